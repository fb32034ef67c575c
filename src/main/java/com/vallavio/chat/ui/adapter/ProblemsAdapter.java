package com.vallavio.chat.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.ChatMasterConfigBean;
import com.vallavio.chat.ui.activity.ActivityWebView;

import java.util.List;

/**
 * The common questions about becoming a chat master: each article's title with the tap hint;
 * a tap opens the article's page.
 */
public class ProblemsAdapter extends BaseQuickAdapter<ChatMasterConfigBean.DataBean.ArticleBean, BaseViewHolder> {

    public ProblemsAdapter(RecyclerView recyclerView, @Nullable List<ChatMasterConfigBean.DataBean.ArticleBean> data) {
        super(recyclerView, R.layout.nim_message_item_text_click, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatMasterConfigBean.DataBean.ArticleBean item, int position, boolean isScrolling) {
        // The notice layout is narrower than a list row: stretch it across the list.
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        TextView tvTitle = holder.getView(R.id.tv_text_title);
        tvTitle.setText(item.getTitle());
        holder.getView(R.id.tv_text_des).setVisibility(View.GONE);
        holder.getView(R.id.tv_text_time).setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> ActivityWebView.startActivity(v.getContext(), item.getUrl(), true));
    }
}
