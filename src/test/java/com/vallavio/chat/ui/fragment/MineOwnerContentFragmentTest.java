/*
 * Logs in a role-2 account and opens the mine tab of MainActivity. It checks the certified status
 * icon, the ¥0.0 balance, the nickname, the total of 0.0 and the role-switch button, plus the
 * screens that the role button and the top view open. The test server's audit endpoint then sets
 * status 3 and event 10007 is posted; after that the status icon changes and the role button is
 * hidden.
 */
package com.vallavio.chat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.home.MainActivity;
import com.vallavio.chat.ui.activity.login.LoginChooseRoleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineOwnerContentFragmentTest extends AppTest {

    @Test
    public void showsTheChatMasterAndDropsTheRoleSwitchWhenNoLongerApproved() {
        int uid = loginAs("13800290001", "2").getData().getUid();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tv_tab_mine).performClick();
        // The tab's views exist only after the tab click, so the lookup is retried until
        // iv_change_role appears.
        waitFor(() -> a.findViewById(R.id.iv_change_role) != null);
        ImageView role = a.findViewById(R.id.iv_change_role), status = a.findViewById(R.id.iv_status);
        waitFor(() -> image(status) == R.mipmap.icon_renzheng && text(a, R.id.tv_jinbi_count).equals("¥0.0"));
        assertEquals("用户0001", text(a, R.id.tv_nick_name));
        assertEquals("0.0", text(a, R.id.tv_leiji_count));
        assertEquals(R.mipmap.button_change_user, image(role));
        role.performClick();
        assertEquals(LoginChooseRoleActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.rl_top_view).performClick();
        // The top view opens the master's page keyed by the logged-in uid.
        assertEquals(uid, shadowOf(a).getNextStartedActivity().getIntExtra("chatMasterId", 0));

        get("/test/audit?uid=" + uid + "&status=3");
        // Posting event 10007 is how the test makes the fragment show the new audit status.
        RxEventBusTool.sendEvents(10007);
        waitFor(() -> image(status) == R.mipmap.icon_shixi);
        assertEquals(View.GONE, role.getVisibility());
    }
}
