// Stand-in for the IM SDK's cache folder kinds.
package com.netease.nimlib.sdk.misc;

import java.util.Locale;

public enum DirCacheFileType {
    AUDIO, THUMB, IMAGE, VIDEO, OTHER;

    public String folder() {
        return name().toLowerCase(Locale.ROOT);
    }
}
