// Stand-in for the NOS SDK's WanNOSObject: where an upload goes and its token.
package com.netease.cloud.nos.android.core;

public class WanNOSObject {
    private String nosBucketName;
    private String nosObjectName;
    private String contentType;
    private String uploadToken;

    public String getNosBucketName() {
        return nosBucketName;
    }

    public void setNosBucketName(String nosBucketName) {
        this.nosBucketName = nosBucketName;
    }

    public String getNosObjectName() {
        return nosObjectName;
    }

    public void setNosObjectName(String nosObjectName) {
        this.nosObjectName = nosObjectName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}
