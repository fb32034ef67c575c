/*
 * Binds each reward option's image, name and price into an item_dashang row and keeps one chosen
 * option. setChooseData stores the choice and redraws every row, so convert gives the matching row
 * a highlighted border and all other rows the plain background.
 */
package com.netease.nim.uikit.business.session.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.support.utils.GetAllRewardConfig;

import java.util.List;

public class DashangAdapter extends BaseQuickAdapter<GetAllRewardConfig.DataBean, BaseViewHolder> {
    public DashangAdapter(RecyclerView recyclerView, @Nullable List<GetAllRewardConfig.DataBean> data) {
        super(recyclerView, R.layout.item_dashang, data);
    }
    /**
     * The selected option, compared against each row with DataBean.equals; it stays null until
     * setChooseData runs.
     */
    private GetAllRewardConfig.DataBean chooseData;

    public GetAllRewardConfig.DataBean getChooseData() {
        return chooseData;
    }

    public void setChooseData(GetAllRewardConfig.DataBean chooseData) {
        this.chooseData = chooseData;

        // Redraws all rows so that both the previously and the newly selected rows update their
        // backgrounds.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, GetAllRewardConfig.DataBean t, int position, boolean isScrolling) {
        View viewBg = holder.getView(R.id.view_bg);
        ImageView ivPic = holder.getView(R.id.iv_pic);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvPrice = holder.getView(R.id.tv_price);
        
        if (t.equals(chooseData)) {
            viewBg.setBackgroundResource(R.drawable.white_ffb23e_biankuang_16dp);
        } else {
            viewBg.setBackgroundResource(R.drawable.white_corner_16dp);
        }
        Glide.with(mContext).asBitmap().load(t.getImg()).into(ivPic);
        tvName.setText(t.getName());
        // The price is the coin amount with a fixed unit label appended, so 10 shows as "10聊贝".
        tvPrice.setText(t.getChatCoin() + "聊贝");
    }
}
