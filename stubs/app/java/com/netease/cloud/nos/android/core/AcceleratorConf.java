// Stand-in for the NOS SDK's AcceleratorConf: upload settings (chunk size).
package com.netease.cloud.nos.android.core;

import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;

public class AcceleratorConf {
    private int chunkSize = 32768;

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize) throws InvalidChunkSizeException {
        if (chunkSize <= 0) {
            throw new InvalidChunkSizeException("chunk size must be positive: " + chunkSize);
        }
        this.chunkSize = chunkSize;
    }
}
