package com.vallavio.chat.ui.extension;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * The app's notice message: a title and text, and what tapping it does by type (1001 open the
 * order, 1002 post bus event 10010, 1003 chat with sessionAccId, 1004 open url, 1005 nothing).
 * Carried as JSON {"type","title","content","orderId","sessionAccId","url"}, read back with Gson.
 */
public class TextClickAttachment implements MsgAttachment {

    private int type;
    private String title;
    private String content;
    private String orderId;
    private String sessionAccId;
    private String url;

    public int getType() { return type; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getOrderId() { return orderId; }
    public String getSessionAccId() { return sessionAccId; }
    public String getUrl() { return url; }

    @Override
    public String toJson(boolean send) {
        return new Gson().toJson(this);
    }
}
