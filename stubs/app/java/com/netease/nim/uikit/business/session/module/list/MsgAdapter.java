// Stand-in for the IM kit's message list adapter: rows by the view holder registered per attachment, else plain text.
package com.netease.nim.uikit.business.session.module.list;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {
    private final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data);
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = getItem(position);
        Class<? extends MsgViewHolderBase> type = message.getAttachment() == null ? null
                : NimUIKit.getMsgItemViewHolder(message.getAttachment().getClass());
        if (type == null) {
            // In this stub, messages with no registered holder become a bare text row of their
            // content. The kit shows them with its own holder for unknown messages.
            return 0;
        }
        if (!holderTypes.contains(type)) {
            holderTypes.add(type);
        }
        return holderTypes.indexOf(type) + 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            TextView text = new TextView(mContext);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(text);
        }
        try {
            MsgViewHolderBase holder = holderTypes.get(viewType - 1)
                    .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            BaseViewHolder viewHolder = new BaseViewHolder(holder.createView(parent));
            viewHolder.itemView.setTag(holder);
            return viewHolder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        IMMessage message = getItem(position);
        if (holder.itemView.getTag() instanceof MsgViewHolderBase) {
            ((MsgViewHolderBase) holder.itemView.getTag()).bind(message);
        } else {
            ((TextView) holder.itemView).setText(message.getContent());
        }
    }
}
