package com.vallavio.chat.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.base.BuglyApplicationLike;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginWxActivityTest extends AppTest {

    @Test
    public void startsOnTheLoginScreenAndNamesTheKickedClient() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BuglyApplicationLike);
        Intent intent = new Intent(app, LoginWxActivity.class).putExtra("KICK_OUT", true);
        LoginWxActivity activity = Robolectric.buildActivity(LoginWxActivity.class, intent).setup().get();

        assertEquals("注册即表示同意《用户隐私协议》", ((TextView) activity.findViewById(R.id.tv_link)).getText().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(String.format(activity.getString(R.string.kickout_content), "移动端"),
                shadowOf(dialog).getMessage().toString());

        activity.findViewById(R.id.rl_phone_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
