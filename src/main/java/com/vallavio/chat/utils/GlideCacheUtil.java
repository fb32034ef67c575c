package com.vallavio.chat.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.support.utils.PathConstant;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Sizes and clears the picture (Glide) and recorder caches shown on the settings screen.
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /**
     * Bytes in Glide's disk cache folder.
     */
    public long getPicCacheSize(Context context) {
        return folderSize(Glide.getPhotoCacheDir(context));
    }

    /**
     * Bytes in the recorder's PCM and audio folders.
     */
    public long getAudioCacheSize() {
        return folderSize(new File(PathConstant.APP_PCM_PATH)) + folderSize(new File(PathConstant.APP_AUDIO_PATH));
    }

    /**
     * Called on the main thread: empties Glide's memory cache there and its disk cache off it, as Glide requires.
     */
    public void clearImageAllCache(Context context) {
        Glide glide = Glide.get(context);
        glide.clearMemory();
        new Thread(glide::clearDiskCache).start();
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    /**
     * Bytes as text with two decimals and the largest unit under 1024: "0.00 B", "1.50 KB", "3.25 MB", "1.00 GB".
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return BigDecimal.valueOf(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + " " + units[unit];
    }
}
