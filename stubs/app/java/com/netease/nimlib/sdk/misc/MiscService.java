// Stand-in for the IM SDK's MiscService: measures and clears its cache folders in the background.
package com.netease.nimlib.sdk.misc;

import com.netease.nimlib.NimCache;
import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;
import java.util.function.Supplier;

public class MiscService {
    public InvocationFuture<Long> getSizeOfDirCache(List<DirCacheFileType> types, long startTime, long endTime) {
        return inBackground(() -> walk(types, startTime, endTime, false));
    }

    public InvocationFuture<Void> clearDirCache(List<DirCacheFileType> types, long startTime, long endTime) {
        return inBackground(() -> {
            walk(types, startTime, endTime, true);
            return null;
        });
    }

    private static <T> InvocationFuture<T> inBackground(Supplier<T> work) {
        InvocationFuture<T> future = new InvocationFuture<>();
        new Thread(() -> {
            try {
                future.success(work.get());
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
