// Stand-in for the NOS SDK's InvalidChunkSizeException: an unusable upload chunk size.
package com.netease.cloud.nos.android.exception;

public class InvalidChunkSizeException extends Exception {
    public InvalidChunkSizeException(String message) {
        super(message);
    }
}
