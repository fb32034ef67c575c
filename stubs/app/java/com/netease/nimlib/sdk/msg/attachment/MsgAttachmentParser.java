// Stand-in for the IM SDK's custom-attachment parser hook: turns an attachment's JSON back into an object.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
