/*
 * Drives two views from one Android countdown: each tick rewrites the time label, and the finish
 * callback sets it to zero and greys out the confirm view. The context argument is not kept.
 */
package com.vallavio.chat.inner;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.vallavio.chat.R;

import java.util.Locale;

/**
 * Counts an order's remaining time down as "mm:ss"; at the end shows "00:00" and turns the
 * confirm button into the disabled final text.
 */
public class MyCountDownTimerForOrder extends CountDownTimer {

    private final TextView tvTime;
    private final TextView tvSure;
    private final String finishText;

    public MyCountDownTimerForOrder(long millisInFuture, long countDownInterval, Context context, TextView tvTime, TextView tvSure, String finishText) {
        super(millisInFuture, countDownInterval);
        this.tvTime = tvTime;
        this.tvSure = tvSure;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up so the label shows 00:01 rather than 00:00 during the last second; e.g. 125400
        // ms gives (125400 + 999) / 1000 = 126 s, shown as 02:06.
        long seconds = (millisUntilFinished + 999) / 1000;
        // Locale.US keeps ASCII digits in any device language; minutes are not capped, so 6000 s
        // shows as 100:00.
        tvTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        tvTime.setText("00:00");
        tvSure.setText(finishText);
        tvSure.setClickable(false);
        tvSure.setBackgroundResource(R.drawable.red_ed4c5f_51corner);
        tvSure.setAlpha(0.3f);
    }
}
