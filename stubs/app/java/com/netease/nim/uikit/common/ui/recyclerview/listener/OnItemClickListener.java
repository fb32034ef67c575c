// Stand-in for the IM kit's item-tap listener: a single tap on a row of a BaseQuickAdapter calls onItemClick.
package com.netease.nim.uikit.common.ui.recyclerview.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;

public abstract class OnItemClickListener<T extends BaseQuickAdapter> implements RecyclerView.OnItemTouchListener {
    private GestureDetector detector;

    public abstract void onItemClick(T adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (detector == null) {
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @SuppressWarnings("unchecked")
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View child = rv.findChildViewUnder(ev.getX(), ev.getY());
                    if (child == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
                        return false;
                    }
                    T adapter = (T) rv.getAdapter();
                    int position = rv.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
                    if (position < 0 || position >= adapter.getData().size()) {
                        return false;
                    }
                    onItemClick(adapter, child, position);
                    return true;
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
