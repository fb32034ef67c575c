package com.vallavio.chat.bean;

import java.util.List;

/**
 * Body of /user/applyChatMasterDto when only the album or only the tag names change; unset fields are left out.
 */
public class UserInfoUpdateBean {
    private List<String> chatMasterAblums;
    private List<String> chatMasterLables;

    public void setChatMasterAblums(List<String> chatMasterAblums) { this.chatMasterAblums = chatMasterAblums; }
    public void setChatMasterLables(List<String> chatMasterLables) { this.chatMasterLables = chatMasterLables; }
}
