// Stand-in for the IM kit's ListView adapter: the delegate names the view holder class per position.
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TAdapter extends BaseAdapter {
    private final Context context;
    private final List<?> items;
    private final TAdapterDelegate delegate;
    private final List<Class<? extends TViewHolder>> viewTypes = new ArrayList<>();

    public TAdapter(Context context, List<?> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends TViewHolder> type = delegate.viewHolderAtPosition(position);
        if (!viewTypes.contains(type)) {
            viewTypes.add(type);
        }
        return viewTypes.indexOf(type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            try {
                TViewHolder holder = delegate.viewHolderAtPosition(position).getDeclaredConstructor().newInstance();
                convertView = holder.create(context, parent);
                convertView.setTag(holder);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        TViewHolder holder = (TViewHolder) convertView.getTag();
        holder.refresh(getItem(position));
        return convertView;
    }
}
