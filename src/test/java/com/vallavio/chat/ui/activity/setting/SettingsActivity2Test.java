/*
 * Logs in with a phone and checks the security screen. Once the password row is visible, it opens
 * the next screen with VIEW_TYPE 4 and that phone as mobile. The account-binding row opens
 * SettingsActivity3.
 */
package com.vallavio.chat.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivity2Test extends AppTest {

    @Test
    public void offersThePasswordChangeForTheBoundPhone() {
        loginAs("13800310001", "1");
        SettingsActivity2 a = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        View edit = a.findViewById(R.id.ly_edit_password);
        waitFor(() -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(4, next.getIntExtra("VIEW_TYPE", 0));
        assertEquals("13800310001", next.getStringExtra("mobile"));
        a.findViewById(R.id.rl_account_bind).performClick();
        assertEquals(SettingsActivity3.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
