// Stand-in for the NOS SDK's UploadTaskExecutor: a running upload, which may be cancelled.
package com.netease.cloud.nos.android.core;

public class UploadTaskExecutor {
    volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }
}
