package com.vallavio.chat.bean;

/**
 * Answer of the picture/voice upload store: code 200 means uploaded, url is where the file is served.
 */
public class UploadImageResponse {
    private int code;
    private String message;
    private String url;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getUrl() { return url; }
}
