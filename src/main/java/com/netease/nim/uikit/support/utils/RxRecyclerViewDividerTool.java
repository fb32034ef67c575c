/*
 * Item decoration that reserves the same left, top, right and bottom gap, in pixels, around each
 * item.
 */
package com.netease.nim.uikit.support.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the same spacing on each side, in pixels.
 */
public class RxRecyclerViewDividerTool extends RecyclerView.ItemDecoration {
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public RxRecyclerViewDividerTool(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Gaps of neighbours add up: with top and bottom 8, two stacked items sit 16px apart; note
        // the constructor order (left, right, top, bottom) differs from Rect.set's.
        outRect.set(left, top, right, bottom);
    }
}
