// Stand-in for the IM kit's entry point: init, IM login/logout, the session screen and its message view holders.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

public final class NimUIKit {
    private static String account;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    public static void init(Context context) {
        NIMClient.init(context);
    }

    public static Context getContext() {
        return NIMClient.getContext();
    }

    public static String getAccount() {
        return account;
    }

    public static void login(LoginInfo info, final RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                account = param.getAccount();
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
        account = null;
    }

    public static void startP2PSession(Context context, String account) {
        P2PMessageActivity.start(context, account);
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(Class<?> attach) {
        // This stub matches only the exact attachment class, so a subclass of a registered
        // attachment gets null. The kit's factory also tries superclasses.
        return viewHolders.get(attach);
    }
}
