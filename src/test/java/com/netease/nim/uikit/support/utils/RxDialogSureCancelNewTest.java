/*
 * Checks two dialogs: the sure-or-cancel dialog ignores outside touches and closes on its cancel
 * view, and the sure dialog hides its title until one is set and closes through the listener the
 * test gives it.
 */
package com.netease.nim.uikit.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.R;
import com.vallavio.chat.AppTest;

import org.junit.Test;

public class RxDialogSureCancelNewTest extends AppTest {

    @Test
    public void cancelClosesByDefaultAndTitlesShowOnlyWhenSet() {
        Activity host = host();
        RxDialogSureCancelNew d = new RxDialogSureCancelNew(host);
        d.show();
        // Outside touches do not close this dialog, so the cancel view is its way to close.
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        d.getCancelView().performClick();
        assertFalse(d.isShowing());

        RxDialogSure sure = new RxDialogSure(host, R.style.OptionDialogStyle);
        // The sure click goes to this listener, so the closed check at the end shows that the
        // listener ran.
        sure.setSureListener(v -> sure.dismiss());
        sure.show();
        // The title is found by position as the first child of the sure view's parent, so moving
        // the title elsewhere in the layout breaks this lookup.
        View title = ((ViewGroup) sure.getSureView().getParent()).getChildAt(0);
        assertEquals(View.GONE, title.getVisibility());
        // Setting a title is what turns the hidden title view visible.
        sure.setTitle("提示");
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("确定", sure.getSureView().getText().toString());
        sure.getSureView().performClick();
        assertFalse(sure.isShowing());
    }
}
