/*
 * Drives the role chooser after a phone login. An account is registered with role "2" and its
 * token is cleared, so the chooser starts signed out. Tapping the second option must finish the
 * screen, open the main screen, store role "1" and sign in again as the same uid.
 */
package com.vallavio.chat.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.home.MainActivity;

import org.junit.Test;

public class LoginChooseRoleActivityTest extends AppTest {

    @Test
    public void aChatMasterLogsInByPhoneAsAPlainUser() {
        int uid = loginAs("13800010009", "2").getData().getUid();
        // With the token cleared, the uid check at the end can only pass if the chooser itself
        // signed in again.
        RxLoginTool.removeToken();
        Activity from = host();
        LoginChooseRoleActivity.start(from, "13800010009", "123456", null);
        LoginChooseRoleActivity screen = next(from, LoginChooseRoleActivity.class).get();
        screen.findViewById(R.id.iv_choose_2).performClick();
        waitFor(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", RxLoginTool.getRole());
        assertEquals(uid, RxLoginTool.getLoginAccountToken().getData().getUid());
    }
}
