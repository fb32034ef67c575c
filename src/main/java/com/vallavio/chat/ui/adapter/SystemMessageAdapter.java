/*
 * Extends the list adapter so that each row, once the base class inflates or recycles it, has its
 * view holder handed the shared system message listener. With a null listener, rows come back
 * unchanged.
 */
package com.vallavio.chat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.vallavio.chat.ui.viewholder.SystemMessageViewHolder;

import java.util.List;

public class SystemMessageAdapter extends TAdapter {

    private SystemMessageViewHolder.SystemMessageListener systemMessageListener;

    public SystemMessageAdapter(Context context, List<?> items, TAdapterDelegate delegate, SystemMessageViewHolder.SystemMessageListener systemMessageListener) {
        super(context, items, delegate);
        this.systemMessageListener = systemMessageListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        if (systemMessageListener != null) {
            // This cast assumes the base class left a SystemMessageViewHolder in the row's tag.
            // Setting the listener on every call keeps recycled rows wired to it.
            SystemMessageViewHolder viewHolder = (SystemMessageViewHolder) convertView.getTag();
            viewHolder.setListener(systemMessageListener);
        }
        return convertView;
    }

}
