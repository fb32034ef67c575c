/*
 * Binds each search-order match row to a shared tile layout showing the avatar, the nickname, and
 * the province followed by the city. Each row is widened to the list's width and given a rounded
 * white background. A member with neither a province nor a city shows the "未设置地区" placeholder
 * instead of the region.
 */
package com.vallavio.chat.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.GetSearchOrderMatchDetailBean;
import com.vallavio.chat.utils.RxImageTool;

import java.util.List;

/**
 * The chat masters who joined a search order: avatar, nickname and region.
 */
public class OwnerAdapter extends BaseQuickAdapter<GetSearchOrderMatchDetailBean.DataBean.RowsBean, BaseViewHolder> {

    public OwnerAdapter(RecyclerView recyclerView, @Nullable List<GetSearchOrderMatchDetailBean.DataBean.RowsBean> data) {
        // Reuses the item_dashang tile layout; its price text view holds the region in this list.
        super(recyclerView, R.layout.item_dashang, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GetSearchOrderMatchDetailBean.DataBean.RowsBean item, int position, boolean isScrolling) {
        // The tile layout is stretched to a full-width row.
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        View viewBg = holder.getView(R.id.view_bg);
        ImageView ivPic = holder.getView(R.id.iv_pic);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvPrice = holder.getView(R.id.tv_price);
        viewBg.setBackgroundResource(R.drawable.white_corner_16dp);
        RxImageTool.loadLogoImage(holder.itemView.getContext(), item.getAvatar(), ivPic);
        tvName.setText(item.getNickName());
        // A null part counts as empty: province "A" with a null city gives "A", and two nulls give
        // "", which selects the placeholder below.
        String region = (item.getProvince() == null ? "" : item.getProvince()) + (item.getCity() == null ? "" : item.getCity());
        tvPrice.setText(TextUtils.isEmpty(region) ? "未设置地区" : region);
    }
}
