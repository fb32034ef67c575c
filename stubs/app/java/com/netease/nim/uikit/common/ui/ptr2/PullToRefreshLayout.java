// Stand-in for the IM kit's pull-to-refresh layout around one content view.
package com.netease.nim.uikit.common.ui.ptr2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private final int touchSlop;
    private final float threshold;
    private OnRefreshListener listener;
    private boolean pullUpEnable = true;
    private View content;
    private ProgressBar spinner;
    private float downY;
    private int pulling; // 1 down, -1 up, 0 none

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        spinner = new ProgressBar(getContext());
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pulling = 0;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pulling = direction(e.getY() - downY);
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dy = e.getY() - downY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    pulling = direction(dy);
                }
                if (pulling != 0) {
                    content.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                boolean release = e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > threshold;
                if (release && pulling == 1 && listener != null) {
                    setRefreshing(true);
                    listener.onPullDownToRefresh();
                } else if (release && pulling == -1 && listener != null) {
                    listener.onPullUpToRefresh();
                }
                pulling = 0;
                return true;
        }
        return false;
    }

    private int direction(float dy) {
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -touchSlop && pullUpEnable && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }
}
