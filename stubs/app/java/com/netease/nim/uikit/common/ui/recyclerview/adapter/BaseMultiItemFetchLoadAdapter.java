// Stand-in for the IM kit's base adapter of message lists: the items and the context the row holders use.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected final Context mContext;
    private final List<T> mData;

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.mContext = recyclerView.getContext();
        this.mData = data;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
