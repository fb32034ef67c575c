/*
 * Opens the about screen and checks the shown version. Then it follows the service-terms row to
 * the web screen, which must show its title bar and load the terms page URL.
 */
package com.vallavio.chat.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.ActivityWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTest {

    @Test
    public void showsTheVersionAndOpensTheServiceTerms() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", text(a, R.id.tv_version));
        a.findViewById(R.id.ly_fuwu).performClick();
        ActivityWebView web = next(a, ActivityWebView.class).get();
        assertEquals(View.VISIBLE, web.findViewById(R.id.rl_title_bar).getVisibility());
        // The WebView is the first child of the first child of the web container.
        WebView view = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(R.id.ly_web)).getChildAt(0)).getChildAt(0);
        assertEquals("https://www.app-host.example/article/detail/0526820064", shadowOf(view).getLastLoadedUrl());
    }
}
