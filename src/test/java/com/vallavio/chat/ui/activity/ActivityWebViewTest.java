/*
 * Opens the web-view screen on a stub-served page with its title bar turned off, then checks the
 * loaded URL, that a page alert shows as a toast, and that back finishes the screen.
 */
package com.vallavio.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActivityWebViewTest extends AppTest {

    @Test
    public void showsAnAppPageWithoutTitleBarAndItsAlerts() {
        String url = server.baseUrl() + "/listpage/liaodian/2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class)
                .putExtra("url", url).putExtra("showTitle", false);
        ActivityWebView a = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.rl_title_bar).getVisibility());
        // The WebView is found by position, as the first child of the first child of the ly_web
        // container.
        WebView view = (WebView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.ly_web)).getChildAt(0)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Calls the chrome client's alert hook directly in place of a page script, with a result
        // whose reply does nothing.
        shadowOf(view).getWebChromeClient().onJsAlert(view, url, "已复制", new JsResult(result -> { }));
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
