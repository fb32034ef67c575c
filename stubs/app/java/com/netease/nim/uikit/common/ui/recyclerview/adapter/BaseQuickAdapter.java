// Stand-in for the IM kit's quick recycler adapter: one row layout bound by convert(), footers, fade-in.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    protected Context mContext;
    private List<T> mData;
    private final RecyclerView recyclerView;
    private final int layoutResId;
    private LinearLayout footerLayout;
    private boolean animate;
    private int lastAnimated = -1;

    public BaseQuickAdapter(RecyclerView recyclerView, int layoutResId, List<T> data) {
        this.recyclerView = recyclerView;
        this.mContext = recyclerView.getContext();
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K holder, T item, int position, boolean isScrolling);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        lastAnimated = -1;
        notifyDataSetChanged();
    }

    // This adapter takes no header views, so data positions start at 0.
    public int getHeaderLayoutCount() {
        return 0;
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(mContext);
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    // Rows fade in the first time they are shown; this stand-in has one animation, whatever the type asked.
    public void openLoadAnimation(int animationType) {
        animate = true;
    }

    @Override
    public int getItemCount() {
        // Counts the data rows plus one row that holds all footers; the library adapter also
        // counts header, load-more and empty-view rows.
        return mData.size() + (footerLayout == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            if (footerLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerLayout.getParent()).removeView(footerLayout);
            }
            return (K) new BaseViewHolder(footerLayout);
        }
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (position < mData.size()) {
            convert(holder, mData.get(position), position, recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        int position = holder.getLayoutPosition();
        if (animate && position < mData.size() && position > lastAnimated) {
            lastAnimated = position;
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
        }
    }
}
