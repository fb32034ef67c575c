// Stand-in for the IM kit's SpacingDecoration: even gaps between grid or list items.
package com.netease.nim.uikit.common.ui.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int hSpacing;
    private final int vSpacing;
    private final boolean includeEdge;

    public SpacingDecoration(int hSpacing, int vSpacing, boolean includeEdge) {
        this.hSpacing = hSpacing;
        this.vSpacing = vSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = hSpacing - column * hSpacing / spanCount;
            outRect.right = (column + 1) * hSpacing / spanCount;
            outRect.top = position < spanCount ? vSpacing : 0;
            outRect.bottom = vSpacing;
        } else {
            outRect.left = column * hSpacing / spanCount;
            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount;
            outRect.top = position >= spanCount ? vSpacing : 0;
        }
    }
}
