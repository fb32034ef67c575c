/*
 * Covers two paths through the WeChat login screen. In the first, an account is signed into IM and
 * the main screen is open. The same accid and token then log in again with the web client type,
 * and the main screen hands off to this screen. This screen must show the agreement link, a
 * kickout dialog naming the web client, and a way into phone login. In the second, the WeChat
 * answer is replayed through WXEntryActivity twice. A new account lands on the main screen. After
 * the server marks it approved, the role chooser opens instead, and choosing its first option
 * stores role "2".
 */
package com.vallavio.chat.ui.activity.login;

import static com.vallavio.chat.ui.activity.findowner.ActivityFindOwnerTest.imLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.netease.nim.uikit.support.utils.RxSharedPreferencesUtil;
import com.netease.nimlib.sdk.auth.ClientType;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.base.BuglyApplicationLike;
import com.vallavio.chat.ui.activity.home.MainActivity;
import com.vallavio.chat.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginWxActivityTest extends AppTest {

    @Test
    public void startsOnTheLoginScreenAndNamesTheKickedClient() {
        Application app = RuntimeEnvironment.getApplication();
        // The kickout path runs through the application class, so the test fails at once if
        // Robolectric built a different one.
        assertTrue(app instanceof BuglyApplicationLike);
        AccountTokenBean me = loginAs("13800000901", "1");
        imLogin(me);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A second IM login with the same accid and token but the web client type is what should
        // make the open main screen report a kick.
        post("/im/login", "{\"accid\":\"" + me.getData().getYxAccid() + "\",\"token\":\"" + me.getData().getYxToken()
                + "\",\"clientType\":" + ClientType.Web + "}");
        // The intent the main screen started is delivered back to it through newIntent before the
        // login screen is looked for.
        main.newIntent(next(main.get()));
        LoginWxActivity activity = next(main.get(), LoginWxActivity.class).get();

        assertEquals("注册即表示同意《用户隐私协议》", text(activity, R.id.tv_link));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The expected message is the kickout template with the web-client label filled into its
        // format slot.
        assertEquals(String.format(activity.getString(R.string.kickout_content), "网页端"),
                shadowOf(dialog).getMessage().toString());

        activity.findViewById(R.id.rl_phone_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatLoginOpensTheMainScreenAndOnceApprovedTheRoleChooser() {
        LoginWxActivity login = Robolectric.buildActivity(LoginWxActivity.class).setup().get();
        login.findViewById(R.id.iv_wx_login).performClick();
        // Tapping the WeChat button starts an activity on the application, and that intent is
        // replayed into WXEntryActivity as WeChat's answer.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", RxLoginTool.getRole());
        // The union id is saved during the first login so it can be compared with what the role
        // chooser later receives.
        String union = RxSharedPreferencesUtil.getInstance().getString("WxUnionid");

        get("/test/audit?uid=" + RxLoginTool.getLoginAccountToken().getData().getUid() + "&status=2");
        // once approved, the same WeChat account signs in again
        LoginWxActivity again = Robolectric.buildActivity(LoginWxActivity.class).setup().get();
        // Replaying the same answer signs in the same WeChat identity, so the chooser must carry
        // the union id saved the first time.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        Intent chooser = next(again);
        assertEquals(union, chooser.getStringExtra("wxUnionid"));
        LoginChooseRoleActivity choose = Robolectric.buildActivity(LoginChooseRoleActivity.class, chooser).setup().get();
        choose.findViewById(R.id.iv_choose_1).performClick();
        waitFor(choose::isFinishing);
        assertEquals("2", RxLoginTool.getRole());
        // Finishing the chooser must also have finished the login screen that opened it.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }
}
