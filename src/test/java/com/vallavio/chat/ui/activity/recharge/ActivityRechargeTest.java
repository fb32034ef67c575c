/*
 * Tests the recharge screen. It loads six price options with a balance of zero, moves the
 * highlight border to the tapped third option, and pays through WXPayEntryActivity. A pay entry
 * with no result must leave the screen open with a not-completed toast. An entry with type 5 and
 * error code 0 must finish the screen with a success toast and post an event tagged 800037, which
 * the test's own subscriber records.
 */
package com.vallavio.chat.ui.activity.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.support.utils.DataSynEvent;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ActivityRechargeTest extends AppTest {
    /**
     * Holds the tag of every DataSynEvent received while this test is registered on the bus.
     */
    private final List<Integer> tags = new ArrayList<>();

    @Subscribe
    public void onEvent(DataSynEvent event) {
        tags.add(event.getTag());
    }

    @Test
    public void paysForTheChosenOptionAndClosesWhenWeChatSaysPaid() {
        loginAs("13800270001", "1");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ActivityRecharge> c = Robolectric.buildActivity(ActivityRecharge.class).setup();
        ActivityRecharge a = c.get();
        RecyclerView rv = a.findViewById(R.id.rv_price);
        waitFor(() -> rv.getAdapter().getItemCount() == 6 && "0.0".equals(text(a, R.id.tv_liaobei_count)));
        assertEquals("68聊贝", text(rv.getChildAt(2), R.id.tv_name));
        assertEquals("¥68", text(rv.getChildAt(2), R.id.tv_price));
        // The first option starts selected, which shows as the highlighted border background.
        assertEquals(R.drawable.white_ffb23e_biankuang_16dp, background(rv.getChildAt(0)));
        rv.getChildAt(2).performClick();
        waitFor(() -> background(rv.getChildAt(2)) == R.drawable.white_ffb23e_biankuang_16dp);
        assertEquals(R.drawable.white_corner_16dp, background(rv.getChildAt(0)));

        a.findViewById(R.id.iv_recharge).performClick();
        // The pay entry opened by the recharge button carries no result extras, and that must
        // count as an unfinished payment.
        next(app, WXPayEntryActivity.class);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // The test is registered only around the success entry, so only events from it are
        // recorded.
        RxEventBusTool.registerEventBus(this);
        // Type 5 with error code 0 is the result this screen must treat as paid.
        Intent paid = new Intent(app, WXPayEntryActivity.class).putExtra("wx_type", 5).putExtra("wx_err_code", 0);
        Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup();
        RxEventBusTool.unRegisterEventBus(this);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertTrue(tags.contains(800037));
        c.destroy();
    }
}
