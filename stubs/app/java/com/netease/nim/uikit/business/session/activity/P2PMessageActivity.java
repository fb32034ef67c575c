// Stand-in for the IM kit's one-to-one session screen: the messages received in this session, kept up to date.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Unlike the kit's session screen, this stub has no input bar. Nothing can be sent from it, and
 * only messages received from others are added after the first query.
 */
public class P2PMessageActivity extends UI {
    private static final String EXTRA_ACCOUNT = "account";
    private String sessionId;
    private RecyclerView messageList;
    private MsgAdapter adapter;

    private final Observer<List<IMMessage>> incoming = messages -> {
        int before = adapter.getItemCount();
        for (IMMessage message : messages) {
            if (message.getSessionId() != null && message.getSessionId().equals(sessionId)) {
                adapter.getData().add(message);
            }
        }
        if (adapter.getItemCount() > before) {
            adapter.notifyItemRangeInserted(before, adapter.getItemCount() - before);
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    };

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(View.generateViewId());
        root.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageList = new RecyclerView(this);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgAdapter(messageList, NIMClient.getService(MsgService.class).queryMessageList(sessionId));
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        NimToolBarOptions options = new NimToolBarOptions();
        options.titleString = sessionId;
        setToolBar(toolbar.getId(), options);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        super.onDestroy();
    }
}
