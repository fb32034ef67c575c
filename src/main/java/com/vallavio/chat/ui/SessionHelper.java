/*
 * Connects the app's custom messages to the IM kit. init registers a view holder for
 * TextClickAttachment and installs a parser that the message service calls with each custom
 * attachment's JSON. init has to run before such messages arrive, or this parser never sees them.
 * startP2PSession hands an account to the kit's one-to-one chat screen.
 */
package com.vallavio.chat.ui;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.vallavio.chat.ui.extension.TextClickAttachment;
import com.vallavio.chat.ui.viewholder.MsgViewHolderTextClick;

/**
 * Joins the app's notice messages to the IM kit and opens chat sessions.
 */
public class SessionHelper {

    public static void init() {
        NimUIKit.registerMsgItemViewHolder(TextClickAttachment.class, MsgViewHolderTextClick.class);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(SessionHelper::parseAttachment);
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    // The notice attachment carries types 1001..1005; anything else is not one of the app's.
    private static MsgAttachment parseAttachment(String json) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            // A missing type becomes 0, which falls outside the range and yields null.
            int type = object.has("type") ? object.get("type").getAsInt() : 0;
            // Gson maps the whole object, not only type; e.g. a type of 1003 yields an attachment,
            // while 1006 yields null.
            return type >= 1001 && type <= 1005 ? new Gson().fromJson(object, TextClickAttachment.class) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
