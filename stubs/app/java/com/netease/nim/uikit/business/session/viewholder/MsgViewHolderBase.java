// Stand-in for the IM kit's message row holder: a bubble (left received, right own) around the subclass's content.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected final Context context;
    protected IMMessage message;
    private LinearLayout row;
    private FrameLayout bubble;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.context = adapter.getContext();
    }

    public abstract int getContentResId();

    public abstract void inflateContentView();

    public abstract void bindContentView();

    public void onItemClick() {
    }

    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) row.findViewById(id);
    }

    // Builds the row once per holder: the bubble with the content layout inflated into it.
    public View createView(ViewGroup parent) {
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row = new LinearLayout(context);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bubble = new FrameLayout(context);
        LayoutInflater.from(context).inflate(getContentResId(), bubble, true);
        bubble.setOnClickListener(v -> onItemClick());
        row.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflateContentView();
        return row;
    }

    public void bind(IMMessage message) {
        this.message = message;
        // Received means the sender differs from the current account, and a null sender also
        // counts as received; the kit's own holder decides this from the message's direction
        // instead.
        boolean received = message.getFromAccount() == null || !message.getFromAccount().equals(NimUIKit.getAccount());
        row.setGravity(received ? Gravity.START : Gravity.END);
        bubble.setBackgroundResource(received ? leftBackground() : rightBackground());
        bindContentView();
    }
}
