package com.vallavio.chat.inner;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Shows the seconds left ("59s") on a text view, which takes no taps meanwhile, then the final text.
 */
public class MyCountDownTimer extends CountDownTimer {

    private final TextView textView;
    private final String finishText;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, Context context, TextView textView, String finishText) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        textView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(finishText);
    }
}
