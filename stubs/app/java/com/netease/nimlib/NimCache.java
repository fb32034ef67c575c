// Stand-in for the IM SDK's own cache folders (under the app's cache dir) and their size / clean-up.
package com.netease.nimlib;

import com.netease.nimlib.sdk.NIMClient;

import java.io.File;

public final class NimCache {
    public static File dir(String name) {
        return new File(new File(NIMClient.getContext().getCacheDir(), "nim"), name);
    }

    // Sums the sizes of the files under dir last modified in [start, end] (0 leaves a bound open),
    // deleting them when delete is set.
    public static long walk(File dir, long start, long end, boolean delete) {
        File[] files = dir.listFiles();
        long size = 0;
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                size += walk(f, start, end, delete);
            } else if (f.lastModified() >= start && (end == 0 || f.lastModified() <= end)) {
                size += f.length();
                if (delete) {
                    f.delete();
                }
            }
        }
        return size;
    }
}
