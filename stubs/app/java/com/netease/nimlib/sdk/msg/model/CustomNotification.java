// Stand-in for the IM SDK's custom notification: a JSON content string sent to this account.
package com.netease.nimlib.sdk.msg.model;

public class CustomNotification {
    private final String content;

    public CustomNotification(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
