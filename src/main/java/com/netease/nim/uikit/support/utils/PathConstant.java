package com.netease.nim.uikit.support.utils;

/**
 * Folders of the recorder's files, each ending in "/".
 */
public class PathConstant {
    public static final String APP_PCM_PATH = RxFileTool.getRootPath() + "/vallavio/pcm/";
    public static final String APP_AUDIO_PATH = RxFileTool.getRootPath() + "/vallavio/audio/";
}
