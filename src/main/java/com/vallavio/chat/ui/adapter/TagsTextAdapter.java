/*
 * Supplies item_tags_text rows for a list of arbitrary objects in the given RecyclerView. convert
 * binds no data, so each row shows only what its layout defines, whatever the item holds.
 */
package com.vallavio.chat.ui.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.vallavio.chat.R;

import java.util.List;

public class TagsTextAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public TagsTextAdapter(RecyclerView recyclerView, @Nullable List<Object> data) {
        super(recyclerView, R.layout.item_tags_text, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position, boolean isScrolling) {

    }
}
