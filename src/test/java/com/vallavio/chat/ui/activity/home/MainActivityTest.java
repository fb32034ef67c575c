/*
 * Checks the home screen's mine tab for both roles. For a user, the tab shows the become-master
 * button and switches it once the audit passes; logout then ends at the login screen. For a chat
 * master, a new matching order rings the order sound and opens the order screen. mineTab sets up
 * MainActivity and switches to the mine tab, which hides the find-owner tab.
 */
package com.vallavio.chat.ui.activity.home;

import static com.vallavio.chat.ui.activity.findowner.ActivityFindOwnerTest.imLogin;
import static com.vallavio.chat.ui.activity.findowner.ActivityFindOwnerTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.netease.nim.uikit.support.utils.RxSoundPoolToolTest;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.findowner.ActivityFindOwnerGetOrder;
import com.vallavio.chat.ui.activity.login.LoginWxActivity;
import com.vallavio.chat.ui.fragment.MineOwnerContentFragment;
import com.vallavio.chat.ui.fragment.MineUserContentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    private static MainActivity mineTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.setup().get();
        assertEquals("找聊主", text(main, R.id.tv_tab_findowner));
        ((TextView) main.findViewById(R.id.tv_tab_mine)).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.tab_findowner).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_mine).getVisibility());
        return main;
    }

    @Test
    public void userTabReloadsOnAuditNoticeThenLogsOut() {
        AccountTokenBean me = loginAs("13800020201", "1");
        imLogin(me);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = mineTab(controller);
        // Which fragment fills the mine area depends on the role; for this account it is the user
        // fragment.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mine_content_fragment) instanceof MineUserContentFragment);
        ImageView role = main.findViewById(R.id.iv_change_role);
        // The role button's image is checked only after outstanding server answers are handled.
        waitForAnswers();
        assertEquals(R.mipmap.button_be_owner, image(role));
        get("/test/audit?uid=" + me.getData().getUid() + "&status=2");
        // Setting the audit to status 2 on the server is expected to change the button without
        // reopening the tab.
        waitFor(() -> image(role) == R.mipmap.button_change_owner);

        MainActivity.logout(main, true);
        // Logout starts an activity whose intent is fed back to MainActivity as a new intent.
        // Handling it starts the login screen with KICK_OUT true and finishes the main screen.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginWxActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("KICK_OUT", false));
        assertTrue(main.isFinishing());
        // Logging out also clears the saved token.
        assertEquals(null, RxLoginTool.getLoginAccountToken());
    }

    @Test
    public void chatMasterTabRingsAndOpensNewOrder() throws Exception {
        AccountTokenBean user = loginAs("13800020202", "1");
        AccountTokenBean master = loginAs("13800020203", "2");
        saveProfile("{\"chatMasterLables\":[\"游戏开黑\"]}");
        imLogin(master);
        MainActivity main = mineTab(Robolectric.buildActivity(MainActivity.class));
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mine_content_fragment) instanceof MineOwnerContentFragment);
        // Sounds already recorded are cleared, so the assert below only sees what the new order
        // plays.
        shadowOf(RxSoundPoolToolTest.pool()).clearPlayed();

        RxLoginTool.saveToken(user);
        // The order asks for the label the master saved, so the master's open main screen receives
        // it and starts the order screen.
        int orderId = order("\"游戏开黑\",\"旅行见闻\"");
        Intent open = next(main);
        assertEquals(ActivityFindOwnerGetOrder.class.getName(), open.getComponent().getClassName());
        assertEquals(orderId, open.getIntExtra("orderId", 0));
        assertTrue(shadowOf(RxSoundPoolToolTest.pool()).wasResourcePlayed(R.raw.dingdanvoice));
    }
}
