// Stand-in for the IM SDK's MiscService: measures and clears its cache folders in the background.
package com.netease.nimlib.sdk.misc;

import com.netease.nimlib.NimCache;
import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

public class MiscService {
    public InvocationFuture<Long> getSizeOfDirCache(List<DirCacheFileType> types, long startTime, long endTime) {
        InvocationFuture<Long> future = new InvocationFuture<>();
        new Thread(() -> {
            try {
                future.success(walk(types, startTime, endTime, false));
            } catch (RuntimeException e) {
                future.exception(e);
            }
        }).start();
        return future;
    }

    public InvocationFuture<Void> clearDirCache(List<DirCacheFileType> types, long startTime, long endTime) {
        InvocationFuture<Void> future = new InvocationFuture<>();
        new Thread(() -> {
            try {
                walk(types, startTime, endTime, true);
                future.success(null);
            } catch (RuntimeException e) {
                future.exception(e);
            }
        }).start();
        return future;
    }

    private static long walk(List<DirCacheFileType> types, long startTime, long endTime, boolean delete) {
        long size = 0;
        for (DirCacheFileType type : types) {
            size += NimCache.walk(NimCache.dir(type.folder()), startTime, endTime, delete);
        }
        return size;
    }
}
