/*
 * Binds a system-message list row: inflate looks up the views once and installs a single click
 * listener, and refresh binds each new message. The listener reads the message field at tap time,
 * so a recycled row reports the message it was last refreshed with. A message carrying a
 * TextClickAttachment shows the attachment's title and text. Any other message shows its plain
 * content with an empty title and no tap hint.
 */
package com.vallavio.chat.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.extension.TextClickAttachment;
import com.vallavio.chat.utils.TimeFormatUtil;

/**
 * A row of the system message list: a notice's title, text and time, with the tap hint for the
 * notice types that lead somewhere (1001-1004). Taps go to the listener.
 */
public class SystemMessageViewHolder extends TViewHolder {

    public interface SystemMessageListener {
        void onItemClick(IMMessage message);
    }

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTime;
    private TextView tvClick;
    private IMMessage message;
    /**
     * Optional; a tap with no listener set does nothing.
     */
    private SystemMessageListener listener;

    public void setListener(SystemMessageListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getResId() {
        return R.layout.nim_message_item_text_click;
    }

    @Override
    protected void inflate() {
        tvTitle = findView(R.id.tv_text_title);
        tvContent = findView(R.id.tv_text_des);
        tvTime = findView(R.id.tv_text_time);
        tvClick = findView(R.id.tv_text_click);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(message);
            }
        });
    }

    @Override
    protected void refresh(Object item) {
        // Stored for the click listener that inflate installs.
        message = (IMMessage) item;
        tvTime.setText(TimeFormatUtil.getTextTime(message.getTime()));
        if (message.getAttachment() instanceof TextClickAttachment) {
            TextClickAttachment notice = (TextClickAttachment) message.getAttachment();
            tvTitle.setText(notice.getTitle());
            tvContent.setText(notice.getContent());
            // The hint is shown only for types 1001 to 1004; type 1005 or any other number hides
            // it.
            tvClick.setVisibility(notice.getType() >= 1001 && notice.getType() <= 1004 ? View.VISIBLE : View.GONE);
        } else {
            tvTitle.setText("");
            tvContent.setText(message.getContent());
            tvClick.setVisibility(View.GONE);
        }
    }
}
