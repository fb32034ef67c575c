// Stand-in for the NOS SDK's UploadTaskExecutor: the handle of a running upload.
package com.netease.cloud.nos.android.core;

public class UploadTaskExecutor {
}
