package com.vallavio.chat.base.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * A list row that builds its own view.
 *
 * @param <T> type of the data the row shows
 */
public interface IViewHolder<T> {

    View createItemView(ViewGroup parent);

    void onClick();
}
