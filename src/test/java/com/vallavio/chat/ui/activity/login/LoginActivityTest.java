/*
 * Drives LoginActivity in its login, register, forgot-password, edit-password and bind-phone modes
 * against the test server. sendCode reads verification codes back from a test endpoint, and sure
 * taps the confirm button and expects a given toast. passwordValid asks the server whether a
 * mobile and password log in, which is how a changed password is checked after the screen has
 * closed.
 */
package com.vallavio.chat.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.netease.nim.uikit.support.model.local.TokensRepository;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.home.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends AppTest {

    private static LoginActivity open(int type) {
        Activity from = host();
        LoginActivity.start(from, type);
        // The type passed to start picks the mode; for example, BIND_PHONE hides the password
        // field.
        return next(from, LoginActivity.class).get();
    }

    private static void fill(LoginActivity screen, String phone, String code, String password) {
        ((TextView) screen.findViewById(R.id.edit_login_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.edit_login_code)).setText(code);
        ((TextView) screen.findViewById(R.id.edit_login_password)).setText(password);
    }

    private static String sendCode(LoginActivity screen, String phone) {
        // Only the phone is filled in, and the code and password fields are cleared.
        fill(screen, phone, "", "");
        screen.findViewById(R.id.tv_login_sendcode).performClick();
        // A one-element array lets the lambda keep the last response, since a lambda cannot assign
        // a local variable.
        String[] sent = new String[1];
        // Polls until the server reports a code for the phone; the answer's "data" field is the
        // code returned.
        waitFor(() -> (sent[0] = get("/test/smsCode?mobile=" + phone)).contains("\"code\":0"));
        return JsonParser.parseString(sent[0]).getAsJsonObject().get("data").getAsString();
    }

    private static void sure(LoginActivity screen, String toast) {
        // Toasts are reset first, so an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_login_sure).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean passwordValid(String phone, String password) {
        return post("/register/mobilePwdValid", "{\"mobile\":\"" + phone + "\",\"password\":\"" + password + "\"}")
                .contains("\"code\":0");
    }

    @Test
    public void phoneLoginOpensTheMainScreenOrTheRoleChooser() {
        // Accounts made through loginAs have the password 123456, which the second login attempt
        // relies on.
        loginAs("13800010001", "1");
        loginAs("13800010002", "2");
        RxLoginTool.removeToken();
        LoginActivity screen = open(LoginActivity.LOGIN_TYPE);
        fill(screen, "13800010001", "", "654321");
        // A wrong password is refused with a toast, and the screen stays open for another try.
        sure(screen, "手机号或密码错误");
        fill(screen, "13800010001", "", "123456");
        screen.findViewById(R.id.tv_login_sure).performClick();
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("1", RxLoginTool.getRole());

        screen = open(LoginActivity.LOGIN_TYPE);
        fill(screen, "13800010002", "", "123456");
        screen.findViewById(R.id.tv_login_sure).performClick();
        // The account made with role "2" goes to the role chooser instead of the main screen.
        assertEquals(LoginChooseRoleActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void registerChecksTheFormSendsASignedCodeAndLogsIn() {
        RxLoginTool.removeToken();
        LoginActivity screen = open(LoginActivity.REGISTER_TYPE);
        TextView send = screen.findViewById(R.id.tv_login_sendcode);
        send.performClick();
        // With no phone typed, tapping send shows the phone hint and no code is sent.
        assertEquals(screen.getString(R.string.login_hint_phone), ShadowToast.getTextOfLatestToast());
        while (TokensRepository.getInstance().getToken() != null) {
        }
        String code = sendCode(screen, "13800010003");
        // The countdown starts at 60 seconds as soon as the code is sent.
        assertEquals("60s", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long now = SystemClock.uptimeMillis();
        // A tap during the countdown, sent as touch events, does not restart it. After 5 seconds
        // the label reads 55s, and the server still holds the same code.
        send.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        waitForAnswers();
        assertEquals("55s", send.getText().toString());
        assertTrue(get("/test/smsCode?mobile=13800010003").contains(code));
        // The remaining 55 seconds end the countdown and restore the send label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertEquals("获取验证码", send.getText().toString());

        // A 10-digit phone fails the phone check, and a 5-character password fails the password
        // rule; an 11-digit phone with an 8-character password passes.
        fill(screen, "1380001000", code, "abc12345");
        sure(screen, screen.getString(R.string.login_right_phone));
        fill(screen, "13800010003", code, "abc12");
        sure(screen, screen.getString(R.string.register_password_tip));
        fill(screen, "13800010003", code, "abc12345");
        screen.findViewById(R.id.tv_login_sure).performClick();
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        RxLoginTool.removeToken();
        assertTrue(passwordValid("13800010003", "abc12345"));
    }

    @Test
    public void forgottenAndChangedPasswordsAreUpdated() {
        loginAs("13800010004", "1");
        loginAs("13800010007", "1");
        RxLoginTool.removeToken();
        LoginActivity screen = open(LoginActivity.FOGOT_PASSWORD_TYPE);
        String code = sendCode(screen, "13800010004");
        fill(screen, "13800010004", "", "first123");
        // An empty code is refused with the wrong-or-expired toast.
        sure(screen, "验证码错误或已过期");
        fill(screen, "13800010004", code, "first123");
        sure(screen, "密码修改成功");
        // A successful reset closes the screen.
        assertTrue(screen.isFinishing());

        screen = open(LoginActivity.EDIT_PASSWORD_TYPE);
        code = sendCode(screen, "13800010007");
        fill(screen, "13800010007", code, "second123");
        sure(screen, "密码修改成功");
        // Each account keeps its own new password; changing the second left the first unchanged.
        assertTrue(passwordValid("13800010004", "first123"));
        assertTrue(passwordValid("13800010007", "second123"));
    }

    @Test
    public void bindPhoneMovesTheAccountToTheNewNumber() {
        loginAs("13800010005", "1");
        LoginActivity screen = open(LoginActivity.BIND_PHONE);
        // Bind mode hides the password field, so the password is left empty when filling the form.
        assertEquals(View.GONE, screen.findViewById(R.id.edit_login_password).getVisibility());
        String code = sendCode(screen, "13800010006");
        fill(screen, "13800010006", code, "");
        sure(screen, "手机号绑定成功");
        assertTrue(screen.isFinishing());
        // The new number now logs in with the account's existing password, 123456.
        assertTrue(passwordValid("13800010006", "123456"));
    }
}
