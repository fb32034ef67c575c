/*
 * Builds the dialog's layout in code: a 280dp white card with rounded corners on a transparent
 * window. The card holds a hidden bold title, the message, a thin divider and a centred sure
 * button. Its views exist as soon as the constructor returns, so the setters can be called before
 * show.
 */
package com.netease.nim.uikit.support.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a title, a message and one "sure" button.
 */
public class RxDialogSure extends RxDialog {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;

    public RxDialogSure(Context context, int themeResId) {
        super(context, themeResId);
        // Both classes have a private initView, so neither overrides the other and both run.
        // RxDialog's runs during super and removes the title bar before setContentView here, which
        // requestWindowFeature requires.
        initView();
    }

    public void setTitle(String title) {
        // The title starts as GONE and appears only once a title is set.
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public TextView getSureView() {
        return mTvSure;
    }

    /**
     * The button has no click action of its own, not even dismiss, so the listener must dismiss
     * the dialog if it should close.
     */
    public void setSureListener(View.OnClickListener onClickListener) {
        mTvSure.setOnClickListener(onClickListener);
    }

    private void initView() {
        Context context = getContext();
        // Converts dp sizes to pixels; at density 2 the corners are 16px and the card is 560px
        // wide.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        root.setBackground(background);
        mTvTitle = text(context, 17, 0xff333333, (int) (20 * dp));
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitle.setVisibility(View.GONE);
        mTvContent = text(context, 15, 0xff666666, (int) (20 * dp));
        mTvSure = text(context, 16, 0xff333333, (int) (12 * dp));
        mTvSure.setText("确定");
        View line = new View(context);
        line.setBackgroundColor(0xffe5e5e5);
        root.addView(mTvTitle);
        root.addView(mTvContent);
        // Math.max keeps the divider at least 1px tall where density is below 1 and (int) dp would
        // be 0.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp)));
        root.addView(mTvSure);
        // A transparent window background lets the card's rounded corners show instead of the
        // window's own rectangle.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, int sp, int color, int padding) {
        TextView view = new TextView(context);
        // The one-argument setTextSize takes sp units.
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
