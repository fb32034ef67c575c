// Stand-in for the IM SDK's message: a received text with an optional custom attachment.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Only these five values are kept, where the real message also gives a session type, message type,
 * status and uuid.
 */
public class IMMessage {
    private final String sessionId;
    private final String fromAccount;
    private final String content;
    private final MsgAttachment attachment;
    private final long time;

    public IMMessage(String sessionId, String fromAccount, String content, MsgAttachment attachment, long time) {
        this.sessionId = sessionId;
        this.fromAccount = fromAccount;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public long getTime() {
        return time;
    }
}
