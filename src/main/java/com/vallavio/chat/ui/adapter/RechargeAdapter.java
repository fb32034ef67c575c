/*
 * Binds recharge options to selectable tiles that show the coin amount and the price; the tile at
 * selectionPos is drawn with a highlighted border. Callers change the selection through
 * setSelectionPos and must refresh the list themselves, because the setter does not notify the
 * adapter.
 */
package com.vallavio.chat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.GoldCoinBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Recharge options as tiles (coins and price); one of them, the first to begin with, is selected.
 */
public class RechargeAdapter extends BaseQuickAdapter<GoldCoinBean.DataBean, BaseViewHolder> {

    /**
     * Adapter position of the selected option. The default 0 selects the first option, and a value
     * outside the list highlights none.
     */
    private int selectionPos = 0;

    public RechargeAdapter(List<GoldCoinBean.DataBean> data, Context context) {
        super(R.layout.item_dashang, data);
    }

    public int getSelectionPos() {
        return selectionPos;
    }

    public void setSelectionPos(int selectionPos) {
        this.selectionPos = selectionPos;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoldCoinBean.DataBean item) {
        // The selection is compared with the holder's adapter position at bind time.
        boolean selected = helper.getAdapterPosition() == selectionPos;
        helper.getView(R.id.view_bg).setBackgroundResource(selected ? R.drawable.white_ffb23e_biankuang_16dp : R.drawable.white_corner_16dp);
        helper.getView(R.id.iv_pic).setVisibility(View.GONE);
        ((TextView) helper.getView(R.id.tv_name)).setText(plain(item.getRechargeCoin()) + "聊贝");
        ((TextView) helper.getView(R.id.tv_price)).setText("¥" + plain(item.getPrice()));
    }

    // 60.0 as "60", 6.5 as "6.5".
    private static String plain(double value) {
        // valueOf goes through the double's shortest decimal string, so 0.1 stays "0.1" instead of
        // becoming its long binary expansion.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
