/*
 * Edits the signature from the profile editor through the text screen. Input of only spaces must
 * not finish the screen, and input is capped at 150 characters. Surrounding spaces are trimmed
 * both in the result handed back to the editor and in the saved profile.
 */
package com.vallavio.chat.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEdit;
import com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEditTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityUserInfoEditTextTest extends AppTest {

    @Test
    public void editsTheSignature() {
        ActivityOwnerInfoEdit edit = ActivityOwnerInfoEditTest.open("13800190001");
        edit.findViewById(R.id.ly_edit_sign).performClick();
        Intent ask = shadowOf(edit).getNextStartedActivity();
        ActivityUserInfoEditText text = Robolectric.buildActivity(ActivityUserInfoEditText.class, ask).setup().get();
        assertEquals("编辑个性签名", text(text, R.id.tv_title));
        TextView content = text.findViewById(R.id.et_content);
        // Input of only spaces must be refused, so the screen is expected to stay open.
        content.setText("   ");
        text.findViewById(R.id.tv_complete).performClick();
        assertFalse(text.isFinishing());
        // Setting 160 characters and reading back 150 shows that the field's length limit cuts off
        // the rest.
        content.setText("x".repeat(160));
        assertEquals(150, content.getText().length());

        content.setText(" 喜欢听故事，也喜欢讲故事 ");
        text.findViewById(R.id.tv_complete).performClick();
        // Robolectric does not pass results between activities, so the text screen's result code
        // and intent are delivered to the editor by hand.
        shadowOf(edit).receiveResult(ask, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        assertEquals("喜欢听故事，也喜欢讲故事", text(edit, R.id.tv_sign));
        waitFor(() -> me().get("signature").getAsString().equals("喜欢听故事，也喜欢讲故事"));
    }
}
