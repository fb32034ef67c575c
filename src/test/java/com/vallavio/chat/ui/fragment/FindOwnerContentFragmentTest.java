/*
 * Drives the find-chat-master tab of MainActivity. It waits for all label chips and checks the
 * toast shown when nothing is picked. After a few taps it leaves one label checked, submits a
 * search and reads the order back from the server. It then checks the banner for the running
 * order, the paid-second-search dialog that turns into a recharge prompt, and the search button.
 * Chips are found by walking the rows under ly_tags, and a chip counts as checked when its text is
 * drawn white.
 */
package com.vallavio.chat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.findowner.ActivityFindOwner;
import com.vallavio.chat.ui.activity.home.ActivitySearch;
import com.vallavio.chat.ui.activity.home.MainActivity;
import com.vallavio.chat.ui.activity.recharge.ActivityRecharge;
import com.vallavio.chat.view.ItemTags;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class FindOwnerContentFragmentTest extends AppTest {

    // The chips of one label (of all for null) over the five rows
    private static List<ItemTags> chips(ViewGroup rows, String name) {
        // Every child of a row is cast to ItemTags, so the rows must hold nothing else.
        List<ItemTags> list = new ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                ItemTags chip = (ItemTags) row.getChildAt(i);
                if (name == null || name.equals(chip.getTagId())) {
                    list.add(chip);
                }
            }
        }
        return list;
    }

    private static long checked(ViewGroup rows, String name) {
        // Takes the chip's second child as its TextView; the asserts below expect 20 for a checked
        // label and 0 otherwise, so every chip of a label changes color together.
        return chips(rows, name).stream().filter(c -> ((TextView) c.getChildAt(1)).getCurrentTextColor() == Color.WHITE).count();
    }

    @Test
    public void picksLabelsStartsASearchThenAsksToPayForASecond() {
        loginAs("13800020301", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewGroup rows = main.findViewById(R.id.ly_tags);
        waitFor(() -> chips(rows, null).size() == 240);
        // Moves the main looper clock on by 200 ms; a scrollX above 0 then shows the scroller
        // around the rows has moved from its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(((View) rows.getParent()).getScrollX() > 0);
        ImageView find = main.findViewById(R.id.iv_find_click);
        find.performClick();
        // With no label chosen, the find button only shows a toast.
        assertEquals("请先选择标签", ShadowToast.getTextOfLatestToast());

        // After these three taps, the second tap on 旅行见闻 (through another of its chips) leaves it
        // unchecked and 游戏开黑 checked, and the order below carries only 游戏开黑.
        chips(rows, "游戏开黑").get(3).performClick();
        chips(rows, "旅行见闻").get(0).performClick();
        assertEquals(20, checked(rows, "旅行见闻"));
        chips(rows, "旅行见闻").get(7).performClick();
        assertEquals(20, checked(rows, "游戏开黑"));
        assertEquals(0, checked(rows, "旅行见闻"));
        // The find button must show the choose image once a label is checked.
        assertEquals(R.mipmap.findowner_choose_button, image(find));
        ((EditText) main.findViewById(R.id.et_content)).setText("  想聊游戏 ");
        find.performClick();
        Intent progress = next(main);
        assertEquals(ActivityFindOwner.class.getName(), progress.getComponent().getClassName());
        int orderId = progress.getIntExtra("orderId", 0);
        // Reads the order back from the server by the orderId handed to ActivityFindOwner; the
        // JSON must hold the trimmed remark and the single label.
        String order = post("/search/getSearchOrderVo?orderId=" + orderId, "{}");
        assertTrue(order, order.contains("\"remarks\":\"想聊游戏\",\"lables\":[\"游戏开黑\"]"));

        // Pausing and resuming is what the test uses to bring up the banner for the running order.
        controller.pause().resume();
        View banner = main.findViewById(R.id.rl_last_order);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("已为您匹配到 0 个聊主", text(main, R.id.tv_finding_count));
        banner.performClick();
        assertEquals(orderId, shadowOf(main).getNextStartedActivity().getIntExtra("orderId", 0));

        // A second search while one is running asks to spend 10 chat points. Confirming with no
        // points turns the same dialog into a recharge prompt, whose sure button opens
        // ActivityRecharge.
        find.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_des) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_des);
        assertEquals("你当前有正在匹配的任务，再发起的另外一个匹配需要消耗10个聊点", content.getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        // The same dialog must stay shown with new text rather than be replaced.
        waitFor(() -> dialog.isShowing() && content.getText().toString().equals("聊点不足，充值聊贝可以赠送聊点"));
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(ActivityRecharge.class.getName(), next(main).getComponent().getClassName());

        main.findViewById(R.id.iv_search).performClick();
        assertEquals(ActivitySearch.class.getName(), next(main).getComponent().getClassName());
    }
}
