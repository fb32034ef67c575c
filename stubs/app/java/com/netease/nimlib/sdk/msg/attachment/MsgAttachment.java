// Stand-in for the IM SDK's message attachment: a custom payload carried as JSON.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
