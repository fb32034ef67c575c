/*
 * Covers the account-binding screen in two phases. First, logging in through the WeChat button
 * yields an account with WeChat bound and no phone, so the security screen hides the password row
 * and the phone-bind row opens its screen with VIEW_TYPE 5. Then a phone account binds WeChat, is
 * asked whether to force the binding, and is bound after answering sure.
 */
package com.vallavio.chat.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.support.utils.RxDialogSureCancelNew;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.login.LoginWxActivity;
import com.vallavio.chat.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivity3Test extends AppTest {

    @Test
    public void bindingTheWeChatOfAnotherAccountAsksToForceIt() {
        ActivityController<LoginWxActivity> login = Robolectric.buildActivity(LoginWxActivity.class).setup();
        login.get().findViewById(R.id.iv_wx_login).performClick();
        // Launching WXEntryActivity is how the test delivers the WeChat reply that the login
        // button waits for.
        weChatAnswers();
        waitFor(login.get()::isFinishing);
        login.destroy();
        SettingsActivity2 security = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        security.findViewById(R.id.rl_account_bind).performClick();
        ActivityController<SettingsActivity3> c = next(security, SettingsActivity3.class);
        waitFor(() -> text(c.get(), R.id.tv_wx).equals("已绑定") && text(c.get(), R.id.tv_phone).equals("未绑定"));
        // Without a bound phone the password-change row stays hidden.
        assertEquals(View.GONE, security.findViewById(R.id.ly_edit_password).getVisibility());
        c.get().findViewById(R.id.ly_bind_phone).performClick();
        assertEquals(5, shadowOf(c.get()).getNextStartedActivity().getIntExtra("VIEW_TYPE", 0));
        c.destroy();

        loginAs("13800320001", "1");
        ActivityController<SettingsActivity3> bind = Robolectric.buildActivity(SettingsActivity3.class).setup();
        SettingsActivity3 a = bind.get();
        waitFor(() -> text(a, R.id.tv_phone).equals("13800320001") && text(a, R.id.tv_wx).equals("未绑定"));
        a.findViewById(R.id.ly_bind_wx).performClick();
        // The WeChat reply is sent exactly as in the first phase, so it names the identity already
        // owned by the account made there, which is what raises the force-bind question.
        weChatAnswers();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RxDialogSureCancelNew);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("此微信已存在账号，是否强制绑定？", ((TextView) ask.findViewById(R.id.tv_des)).getText().toString());
        ask.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> text(a, R.id.tv_wx).equals("已绑定"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        bind.destroy();
    }

    /**
     * Starts the WeChat callback activity from the application context rather than from any
     * screen.
     */
    private static void weChatAnswers() {
        next(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
    }
}
