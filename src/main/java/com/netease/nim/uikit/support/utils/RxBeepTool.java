package com.netease.nim.uikit.support.utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.netease.nim.uikit.R;

/**
 * The looping sound played while a search waits for a chat master.
 */
public class RxBeepTool {

    public static MediaPlayer initMediaPlayer(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
        mediaPlayer.setLooping(true);
        try (AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.dingdanvoice)) {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.prepare();
        } catch (Exception e) {
            RxLogTool.e("RxBeepTool initMediaPlayer failed " + e);
        }
        return mediaPlayer;
    }

    public static void playGameBackbround(Activity activity, MediaPlayer mediaPlayer) {
        if (!activity.isFinishing() && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }
}
