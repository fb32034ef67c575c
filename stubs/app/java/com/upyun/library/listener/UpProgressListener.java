// Stand-in for UpYun's UpProgressListener: bytes sent so far.
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
