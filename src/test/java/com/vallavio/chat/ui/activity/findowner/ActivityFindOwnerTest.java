/*
 * Covers the user's matching screen for a search order and holds two helpers other tests import.
 * order creates a search order over HTTP as the account whose token is saved, and imLogin logs an
 * account into NimUIKit. The test plays both sides by swapping saved tokens. The master confirms
 * the order, the user's screen lists that master, and a row opens the master's page. Stopping
 * cancels the search after a confirm dialog.
 */
package com.vallavio.chat.ui.activity.findowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.home.MainActivity;
import com.vallavio.chat.ui.activity.mine.MinePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ActivityFindOwnerTest extends AppTest {

    /** A new search order of the saved account; answers its id. */
    public static int order(String labels) {
        // labels is spliced into a JSON array as is, so it must be already-quoted strings
        // separated by commas, e.g. "\"a\",\"b\"".
        String body = post("/search/searchOrderSave", "{\"lables\":[" + labels + "],\"remarks\":\"想聊电影\"}");
        // The greedy ".*" keeps the last "data": number, e.g. {"code":0,"data":57} gives 57. With
        // no match the whole body is left, and parseInt throws NumberFormatException.
        return Integer.parseInt(body.replaceAll(".*\"data\":(\\d+).*", "$1"));
    }

    /** Logs the account into the IM relay as the login screens do. */
    public static void imLogin(AccountTokenBean a) {
        // The callback ignores the result; success is judged by the current account instead.
        NimUIKit.login(new LoginInfo(a.getData().getYxAccid(), a.getData().getYxToken()), new RequestCallbackWrapper<LoginInfo>() {
            @Override
            public void onResult(int code, LoginInfo result, Throwable exception) {
            }
        });
        waitFor(() -> a.getData().getYxAccid().equals(NimUIKit.getAccount()));
    }

    @Test
    public void showsMatchesReloadsOnJoinAndStops() {
        AccountTokenBean master = loginAs("13800020101", "2");
        AccountTokenBean user = loginAs("13800020102", "1");
        imLogin(user);
        Robolectric.buildActivity(MainActivity.class).setup();
        int orderId = order("\"情感倾诉\"");
        ActivityFindOwner screen = Robolectric.buildActivity(ActivityFindOwner.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        TextView title = screen.findViewById(R.id.tv_title), stop = screen.findViewById(R.id.tv_complete);
        RecyclerView list = screen.findViewById(R.id.rv_person);
        // The stop button turns visible once the search has started, and until a master confirms,
        // the list stays hidden.
        waitFor(() -> stop.getVisibility() == View.VISIBLE);
        assertEquals("正在为您匹配聊主", title.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        RxLoginTool.saveToken(master);
        // The confirm is posted as the master, then the user's token is restored so the screen's
        // later requests run as the user.
        post("/search/chatMasterConfirmOrder?orderId=" + orderId, "{}");
        RxLoginTool.saveToken(user);
        // The confirm reaches the open screen with no action here, and one row means one matched
        // master.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("为您匹配到1个聊主", title.getText().toString());
        View row = list.getChildAt(0);
        assertEquals("用户0101", text(row, R.id.tv_name));
        // Row coordinates are relative to the list, which is the view the touch is sent to, so the
        // 9-pixel offset lands inside the row. The tap is a down and up pair 50 ms apart.
        float x = row.getX() + 9, y = row.getY() + 9;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MinePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(master.getData().getUid(), home.getIntExtra("chatMasterId", 0));

        stop.performClick();
        // Cancelling the dialog leaves the search running; only confirming it stops the search.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.VISIBLE, stop.getVisibility());
        stop.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitFor(() -> stop.getVisibility() == View.GONE);
        // After stopping, the server is expected to report no order in progress.
        assertTrue(post("/search/getInProgressOrder", "{}").contains("\"data\":null"));
    }
}
