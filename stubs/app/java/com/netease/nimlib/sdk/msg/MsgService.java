// Stand-in for the IM SDK's MsgService: the custom-attachment parser and the received messages per session.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    private MsgAttachmentParser parser;
    /**
     * Messages are kept in memory only and emptied on logout, where the real SDK keeps message
     * history in a local database.
     */
    private final Map<String, List<IMMessage>> sessions = new HashMap<>();

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    public List<IMMessage> queryMessageList(String sessionId) {
        List<IMMessage> messages = sessions.get(sessionId);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    MsgAttachment parseAttachment(String json) {
        return json == null || parser == null ? null : parser.parse(json);
    }

    void save(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            List<IMMessage> list = sessions.get(message.getSessionId());
            if (list == null) {
                list = new ArrayList<>();
                sessions.put(message.getSessionId(), list);
            }
            list.add(message);
        }
    }

    void clear() {
        sessions.clear();
    }
}
