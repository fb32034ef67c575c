/*
 * Has a master join a user's order and then sends four custom notices from the master through the
 * test server's IM endpoint. It opens their P2P session and checks each row's text and where a tap
 * on its bubble leads. The join notice opens ActivityFindOwner for the order, and 1003 opens a
 * chat with the sender. A 1004 with the server's link opens ActivityWebView, while one with an ftp
 * link opens nothing. A 1005 shows no click hint and opens nothing.
 */
package com.vallavio.chat.ui.viewholder;

import static com.vallavio.chat.ui.activity.findowner.ActivityFindOwnerTest.imLogin;
import static com.vallavio.chat.ui.activity.findowner.ActivityFindOwnerTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.SessionHelper;
import com.vallavio.chat.ui.activity.ActivityWebView;
import com.vallavio.chat.ui.activity.findowner.ActivityFindOwner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The h1200dp screen is tall enough for all five rows to be laid out at once, which the child
 * count wait needs.
 */
@Config(qualifiers = "h1200dp")
public class MsgViewHolderTextClickTest extends AppTest {

    /**
     * Sends as the master's IM account to the user's, with an attach JSON of type, the sender's
     * account and url; the url goes in unescaped, so it must not contain quotes.
     */
    private static void send(AccountTokenBean from, AccountTokenBean to, int type, String url) {
        JsonObject body = new JsonObject();
        body.addProperty("from", from.getData().getYxAccid());
        body.addProperty("token", from.getData().getYxToken());
        body.addProperty("to", to.getData().getYxAccid());
        body.addProperty("text", "通知");
        body.addProperty("attach", "{\"type\":" + type + ",\"sessionAccId\":\"" + from.getData().getYxAccid() + "\",\"url\":\"" + url + "\"}");
        post("/im/send", body.toString());
    }

    // Taps the bubble of a row; answers the screen it opened, or null
    private static Intent tap(Activity screen, View row) {
        ((ViewGroup) row).getChildAt(0).performClick();
        // Robolectric hands over and forgets the next started intent, giving null when the tap
        // started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void noticesShowByTypeAndOpenWhatTheyName() {
        AccountTokenBean master = loginAs("13800020601", "2");
        AccountTokenBean user = loginAs("13800020602", "1");
        imLogin(user);
        int orderId = order("\"音乐分享\"");
        // The user's login was the last one, so it made the order; saving the master's token makes
        // the confirm call below act as the master.
        RxLoginTool.saveToken(master);
        post("/search/chatMasterConfirmOrder?orderId=" + orderId, "{}");
        send(master, user, 1003, "");
        send(master, user, 1004, server.baseUrl() + "/h5/page");
        send(master, user, 1004, "ftp://files/page");
        send(master, user, 1005, "");

        SessionHelper.startP2PSession(RuntimeEnvironment.getApplication(), master.getData().getYxAccid());
        Activity screen = next(RuntimeEnvironment.getApplication(), P2PMessageActivity.class).get();
        // The content root's first child holds the message list as its second child, so this
        // depends on the session layout's order.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView list = (RecyclerView) root.getChildAt(1);
        // Five rows: the join notice from the confirm call, then the four notices sent above, in
        // sending order.
        waitFor(() -> list.getChildCount() == 5);
        View joined = list.getChildAt(0);
        assertEquals("聊主报名通知", text(joined, R.id.tv_text_title));
        // The master's nickname 用户0601 matches the last four digits of 13800020601, as 用户0001 does
        // for accounts ending in 0001.
        assertEquals("聊主用户0601报名了您的找聊主订单（订单号" + orderId + "）",
                text(joined, R.id.tv_text_des));
        assertEquals(View.VISIBLE, joined.findViewById(R.id.tv_text_click).getVisibility());
        Intent open = tap(screen, joined);
        assertEquals(ActivityFindOwner.class.getName(), open.getComponent().getClassName());
        assertEquals(orderId, open.getIntExtra("orderId", 0));

        open = tap(screen, list.getChildAt(1));
        assertEquals(P2PMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(master.getData().getYxAccid(), open.getStringExtra("account"));
        open = tap(screen, list.getChildAt(2));
        assertEquals(ActivityWebView.class.getName(), open.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/h5/page", open.getStringExtra("url"));
        // The ftp link of the second 1004 notice starts no screen.
        assertNull(tap(screen, list.getChildAt(3)));
        assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.tv_text_click).getVisibility());
        assertNull(tap(screen, list.getChildAt(4)));
    }
}
