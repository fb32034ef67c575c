/*
 * Covers the order screen a chat master sees for a user's search order. That screen shows the user
 * card from the order and profile and the rating words drawn from past evaluations. It also holds
 * the join button and the ten-minute countdown that ends in an expired state. Orders are created
 * with ActivityFindOwnerTest.order under the saved token. The token is swapped with
 * RxLoginTool.saveToken to act as the other side.
 */
package com.vallavio.chat.ui.activity.findowner;

import static com.vallavio.chat.ui.activity.findowner.ActivityFindOwnerTest.imLogin;
import static com.vallavio.chat.ui.activity.findowner.ActivityFindOwnerTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ActivityFindOwnerGetOrderTest extends AppTest {

    private static ActivityFindOwnerGetOrder open(int orderId) {
        ActivityFindOwnerGetOrder screen = Robolectric.buildActivity(ActivityFindOwnerGetOrder.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        // The nickname filling in marks that the order details have arrived.
        waitFor(() -> text(screen, R.id.tv_nickname).length() > 0);
        return screen;
    }

    @Test
    public void chatMasterSeesTheUserCardAndJoins() {
        AccountTokenBean master = loginAs("13800020401", "2");
        // The master's saved label is one of the two labels the order asks for.
        saveProfile("{\"chatMasterLables\":[\"情感倾诉\"]}");
        loginAs("13800020402", "1");
        int orderId = order("\"情感倾诉\",\"哄睡陪聊\"");
        ActivityFindOwnerGetOrder own = open(orderId);
        // When the ordering user taps join on their own order, the expected toast appears and the
        // screen stays open.
        own.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "您还不是聊主".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(own.isFinishing());

        RxLoginTool.saveToken(master);
        imLogin(master);
        long polled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > polled); // the first poll hands the order over before any screen observes
        // MainActivity is expected to start the order screen for the delivered order, with its id
        // in "orderId".
        Intent told = next(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(orderId, told.getIntExtra("orderId", 0));
        ActivityFindOwnerGetOrder screen = Robolectric.buildActivity(ActivityFindOwnerGetOrder.class, told).setup().get();
        waitFor(() -> text(screen, R.id.tv_nickname).length() > 0);
        assertEquals("用户0402", text(screen, R.id.tv_nickname));
        // The ordering user set no gender or region, so the sex icon is hidden and the region
        // shows the placeholder text.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_sex).getVisibility());
        assertEquals("未设置地区", text(screen, R.id.tv_location));
        assertEquals("非常好", text(screen, R.id.tv_appraise_des));
        // No evaluations have been posted in this test, and the card shows five stars with the top
        // rating word.
        assertEquals(5f, ((RatingBar) screen.findViewById(R.id.rb_star)).getRating(), 0);
        assertEquals("想聊电影", text(screen, R.id.tv_person_wantget));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_skill)).getAdapter().getItemCount());
        // The countdown depends on how long ago the order was made. The pattern accepts 10:00 or
        // anything from 05:00 to 09:59.
        assertTrue(text(screen, R.id.tv_time).matches("10:00|0[5-9]:\\d\\d"));
        screen.findViewById(R.id.tv_sure).performClick();
        waitFor(screen::isFinishing);
        assertEquals("报名成功,需等待对方同意。", ShadowToast.getTextOfLatestToast());
        // Reopening the order after joining shows the joined label on a button that no longer
        // takes taps.
        ActivityFindOwnerGetOrder again = open(orderId);
        assertEquals("已报名", text(again, R.id.tv_sure));
        assertFalse(again.findViewById(R.id.tv_sure).isClickable());
    }

    @Test
    public void ratingWordsFollowTheAverageAndTheCountdownEndsExpired() {
        AccountTokenBean master = loginAs("13800020403", "2");
        AccountTokenBean user = loginAs("13800020404", "1");
        int orderId = order("\"电影剧集\"");
        RxLoginTool.saveToken(master);
        String[] words = {"很差", "不佳", "一般", "好", "非常好"};
        int[][] stars = {{1}, {3}, {5}, {5, 5, 5}, {5}}; // averages 1, 2, 3, 4, 4.1
        int type = 0;
        ActivityFindOwnerGetOrder screen = null;
        // Evaluations accumulate across bands, so each band's average covers every post so far.
        // Band 3 is (1+3+5+5+5+5)/6 = 4, and band 4 is 29/7, about 4.14. ++type gives each post a
        // new type, from 1 to 7.
        for (int band = 0; band < words.length; band++) {
            for (int star : stars[band]) {
                post("/evaluate/saveEvaluate", "{\"uid\":" + user.getData().getUid() + ",\"chatMasterId\":"
                        + master.getData().getUid() + ",\"type\":" + ++type + ",\"stars\":" + star + "}");
            }
            screen = open(orderId);
            assertEquals(words[band], text(screen, R.id.tv_appraise_des));
        }
        // Eleven minutes runs past the countdown on the last screen opened, which then shows 00:00
        // and the expired button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals("00:00", text(screen, R.id.tv_time));
        assertEquals("已过期", text(screen, R.id.tv_sure));
        assertFalse(screen.findViewById(R.id.tv_sure).isClickable());
    }
}
