/*
 * Drives the gift dialog as a user would: fills it with two gifts, taps the second and opens the
 * count chooser. It checks the price text, which item carries the highlight background, the
 * balance line and that the chosen count and amount type follow the third option.
 */
package com.netease.nim.uikit.support.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.vallavio.chat.AppTest;

import org.junit.Test;

import java.util.Arrays;

public class RxDialogDashangTest extends AppTest {

    @Test
    public void picksAGiftAndHowManyToSend() {
        // host comes from AppTest and provides the context the dialog is shown in.
        RxDialogDashang d = new RxDialogDashang(host());
        d.getMdatalist().addAll(Arrays.asList(GsonUtil.getBean(
                "[{\"name\":\"玫瑰\",\"chatCoin\":1},{\"name\":\"跑车\",\"chatCoin\":100}]", GetAllRewardConfig.DataBean[].class)));
        // The list is changed directly, so updateData is needed for the dialog to show the two
        // gifts.
        d.updateData();
        // The balance is shown in float form, so 12 appears as "12.0".
        d.setLiaoBei(12);
        d.show();
        // Running the main looper's pending work lets the list lay out its items before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = d.findViewById(R.id.recycler_view);
        View car = rv.getChildAt(1);
        assertEquals("100聊贝", text(car, R.id.tv_price));
        // A down then up 5 px inside the second item acts as a tap on it.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, car.getLeft() + 5, car.getTop() + 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only the tapped gift gets the highlighted border; the first keeps the plain white
        // background.
        assertEquals(R.drawable.white_ffb23e_biankuang_16dp, background(rv.getChildAt(1)));
        assertEquals(R.drawable.white_corner_16dp, background(rv.getChildAt(0)));
        assertEquals("聊贝: 12.0 | ", ((TextView) d.findViewById(R.id.tv_amount)).getText().toString());

        d.findViewById(R.id.tv_choose_count).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ly_choose_amount).getVisibility());
        // Picking the third count closes the chooser and updates the button text and amount type.
        d.findViewById(R.id.tv_amount3).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.ly_choose_amount).getVisibility());
        assertEquals("送10个", ((TextView) d.findViewById(R.id.tv_choose_count)).getText().toString());
        assertEquals(3, d.getAmountType());
    }
}
