// Stand-in for the IM kit's list adapter delegate: which view holder class shows each position.
package com.netease.nim.uikit.common.adapter;

public interface TAdapterDelegate {
    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);
}
