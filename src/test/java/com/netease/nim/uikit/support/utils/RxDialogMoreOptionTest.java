/*
 * Shows the more-options dialog on a plain host screen and checks its window fills the width at
 * the bottom, its delete-chat-history label, and that a click on its root view dismisses it.
 */
package com.netease.nim.uikit.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.Gravity;
import android.view.WindowManager;

import com.netease.nim.uikit.R;
import com.vallavio.chat.AppTest;

import org.junit.Test;

public class RxDialogMoreOptionTest extends AppTest {

    @Test
    public void opensFullWidthAtTheBottomAndClosesOnTheBackdrop() {
        RxDialogMoreOption d = new RxDialogMoreOption(host());
        d.show();
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        // Masking with the vertical gravity mask keeps any horizontal gravity flags on the window
        // from failing the bottom check.
        assertEquals(Gravity.BOTTOM, lp.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals("删除聊天记录", d.getTv_delete_chatrecord().getText().toString());
        // The root view spans the area around the options, so clicking it stands for a tap on the
        // backdrop.
        d.findViewById(R.id.rl_root).performClick();
        assertFalse(d.isShowing());
    }
}
