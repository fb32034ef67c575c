/*
 * Keeps one static SoundPool for the app and two sound IDs loaded into it, one from
 * R.raw.sendmessage and one from R.raw.dingdanvoice. initSoundPool must run first, because the
 * load and play methods return silently while the pool is null, and each ID stays -1 until its
 * init method loads the resource.
 */
package com.netease.nim.uikit.support.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.netease.nim.uikit.R;

public class RxSoundPoolTool {
    private static SoundPool soundPool;
    /**
     * -1 means no sound has been loaded yet; the init methods overwrite it with the ID returned by
     * SoundPool.load.
     */
    private static int messageSoundId = -1;
    private static int dingdanId = -1;

    public static void initSoundPool() {
        try {
            // Makes repeated calls harmless: a pool that already exists is kept along with its
            // loaded sounds.
            if (soundPool != null)
                return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
                // At most three sounds play at once, and both branches use three streams with the
                // music stream type.
                soundPoolBuilder.setMaxStreams(3);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                soundPoolBuilder.setAudioAttributes(attrBuilder.build());
                soundPool = soundPoolBuilder.build();
                RxLogTool.e("MainActivity Debug Log:soundPool init success");
            } else {
                soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
                RxLogTool.e("MainActivity Debug Log:soundPool init success");
            }
        } catch (Exception e) {
            RxLogTool.e("MainActivity Debug Log:soundPool init failed" + e.toString());
        }

    }

    public static void initMessageVoice(Context context) {
        try {
            // initSoundPool must run first, or no sound is loaded and nothing is logged.
            if (soundPool == null)
                return;
            messageSoundId = soundPool.load(context, R.raw.sendmessage, 1);
            RxLogTool.e("MainActivity Debug Log:initClick success");
        } catch (Exception e) {
            RxLogTool.e("MainActivity Debug Log:initClick failed" + e.toString());
        }

    }

    public static void playMessage() {
        if (soundPool == null)
            return;
        // Full volume on both channels, priority 1, no looping (0) and normal playback rate (1.0).
        soundPool.play(messageSoundId, 1, 1, 1, 0, 1.0f);
    }

    public static void initXinDingdan(Context context) {
        try {
            if (soundPool == null)
                return;
            dingdanId = soundPool.load(context, R.raw.dingdanvoice, 1);
            RxLogTool.e("MainActivity Debug Log:initClick success");
        } catch (Exception e) {
            RxLogTool.e("MainActivity Debug Log:initClick failed" + e.toString());
        }

    }

    public static void playXinDingdan() {
        if (soundPool == null)
            return;
        soundPool.play(dingdanId, 1, 1, 1, 0, 1.0f);
    }

}
