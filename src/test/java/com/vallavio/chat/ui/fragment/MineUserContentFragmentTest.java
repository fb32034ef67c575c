/*
 * Logs in a role-1 account and opens the mine tab. It checks the nickname, the two balances, the
 * fixed prefix of the id line, and the buttons for recharge and for becoming a master. The audit
 * endpoint then sets status 2 and event 10007 is posted; after that the role button becomes the
 * switch-to-master button and opens the role chooser.
 */
package com.vallavio.chat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.becomeOwner.ActivityBecomeOwner;
import com.vallavio.chat.ui.activity.home.MainActivity;
import com.vallavio.chat.ui.activity.login.LoginChooseRoleActivity;
import com.vallavio.chat.ui.activity.recharge.ActivityRecharge;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineUserContentFragmentTest extends AppTest {

    @Test
    public void showsTheUserAndOffersTheRoleSwitchOnceApproved() {
        int uid = loginAs("13800280001", "1").getData().getUid();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tv_tab_mine).performClick();
        waitFor(() -> a.findViewById(R.id.iv_change_role) != null);
        ImageView role = a.findViewById(R.id.iv_change_role);
        // the layout shows button_be_owner before the audit status has come
        waitForAnswers();
        // waitForAnswers lets pending answers arrive, so the image checked below follows the audit
        // status and not only the layout.
        assertEquals("用户0001", text(a, R.id.tv_nick_name));
        assertEquals(R.mipmap.button_be_owner, image(role));
        assertEquals("0.0", text(a, R.id.tv_liaodian_count));
        // Only the first four characters are fixed; the rest of the line varies by account.
        assertEquals("想聊号：", text(a, R.id.tv_des).substring(0, 4));
        assertEquals("0.0", text(a, R.id.tv_liaobei_count));
        a.findViewById(R.id.rl_recharge).performClick();
        assertEquals(ActivityRecharge.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        role.performClick();
        assertEquals(ActivityBecomeOwner.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        get("/test/audit?uid=" + uid + "&status=2");
        RxEventBusTool.sendEvents(10007);
        // Status 2 swaps the button image, and the same button now opens LoginChooseRoleActivity
        // instead of ActivityBecomeOwner.
        waitFor(() -> image(role) == R.mipmap.button_change_owner);
        role.performClick();
        assertEquals(LoginChooseRoleActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
