// Stand-in for the NOS SDK's CallRet: the outcome of an upload.
package com.netease.cloud.nos.android.core;

public class CallRet {
    private final Object fileParam;
    private final String uploadContext;
    private final int httpCode;
    private final String response;

    public CallRet(Object fileParam, String uploadContext, int httpCode, String response) {
        this.fileParam = fileParam;
        this.uploadContext = uploadContext;
        this.httpCode = httpCode;
        this.response = response;
    }

    public Object getFileParam() {
        return fileParam;
    }

    public String getUploadContext() {
        return uploadContext;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getResponse() {
        return response;
    }
}
