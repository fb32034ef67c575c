/*
 * Builds a looping MediaPlayer for a raw sound and starts it only when preparation succeeded.
 * Prepared players are kept in a weak set, so a player that failed to load is never started and
 * discarded players can still be collected. Call initMediaPlayer once, then playGameBackbround
 * whenever the sound should run.
 */
package com.netease.nim.uikit.support.utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.netease.nim.uikit.R;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The looping sound played while a search waits for a chat master.
 */
public class RxBeepTool {

    /** The players whose sound prepared: only those are started. */
    private static final Set<MediaPlayer> prepared = Collections.newSetFromMap(new WeakHashMap<>());

    public static MediaPlayer initMediaPlayer(Activity activity) {
        // The activity's volume keys then control the music stream this player uses.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
        mediaPlayer.setLooping(true);
        // try-with-resources closes the descriptor after setDataSource; on any failure the player
        // is still returned, but never added to prepared.
        try (AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.dingdanvoice)) {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.prepare();
            prepared.add(mediaPlayer);
        } catch (Exception e) {
            RxLogTool.e("RxBeepTool initMediaPlayer failed " + e);
        }
        return mediaPlayer;
    }

    public static void playGameBackbround(Activity activity, MediaPlayer mediaPlayer) {
        // Skipped while the activity finishes, for unprepared players and while already playing.
        if (!activity.isFinishing() && prepared.contains(mediaPlayer) && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }
}
