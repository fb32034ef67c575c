/*
 * Records microphone audio as 16-bit stereo PCM at 44100 Hz into a .pcm file, converts it to a
 * .wav file on a background thread, and plays that .wav back through an AudioTrack. Recording and
 * playback share one status field: startRecord sets STATUS_START and a writer thread loops until
 * stopRecord resets it, while start sets STATUS_PLAYING and a single-thread executor streams the
 * file until stop or end of data. startRecord must run before the path getters or playback, since
 * both build paths from the file name it stores. An optional listener hears of finished conversion
 * and playback on worker threads.
 */
package com.vallavio.chat.utils.wavutil;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.netease.nim.uikit.support.utils.PathConstant;
import com.netease.nim.uikit.support.utils.RxLogTool;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * android 录音并转换为wav格式
 */
public class AudioRecorderManager {

    /**
     * Created on first use and nulled by release, which makes the next startRecord build a new
     * one.
     */
    private AudioRecord audioRecord;
    /**
     * Minimum buffer size reported for the recording format, also used as the size of each read
     * chunk.
     */
    private int bufferSizeInBytes = 0;
    private String fileName;
    /**
     * Volatile because the caller's thread changes it while the writer and player threads poll it
     * to decide when to stop.
     */
    private volatile Status status = Status.STATUS_NONE;

    private static final int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
    private static final int AUDIO_SAMPLE_RATE = 44100;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Stereo 16-bit at 44100 Hz gives 44100 × 2 channels × 2 bytes = 176400 bytes of PCM per
     * second.
     */
    private static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_STEREO;
    public boolean isRecordReady = false;

    private static final int PLAYER_CHANNEL = AudioFormat.CHANNEL_OUT_STEREO;
    public boolean isPlayerReady = false;
    public boolean hasWavFile = false;
    private AudioListener audioListener;

    private void createDefaultAudio() {
        // Rebuilds when the flag is false or the recorder was released; release nulls the field
        // but leaves the flag true.
        if (!isRecordReady || audioRecord == null) {
            bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING);
            audioRecord = new AudioRecord(AUDIO_INPUT, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING, bufferSizeInBytes);
            isRecordReady = true;
        }
    }

    /**
     * 开始录音 录音前对filename进行赋值，这样可以根据需要来设置
     * 录音采样频率为44100Hz的pcm格式，AudioFormat.CHANNEL_IN_STEREO则声道数为2
     */
    public void startRecord(String fileName) {
        if (!isRecordReady || audioRecord == null) {
            createDefaultAudio();
        }

        // Checked after setup, so a second call while recording throws before starting another
        // writer thread.
        if (this.status == Status.STATUS_START) {
            throw new IllegalStateException("正在录音");
        }

        this.fileName = fileName;
        Log.d("AudioRecorder", "===startRecord===" + audioRecord.getState());
        audioRecord.startRecording();
        // The status turns to STATUS_START before the writer thread starts, so a stopRecord or a
        // second startRecord right after this one sees it.
        this.status = Status.STATUS_START;
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeDataTOFile();
            }
        }).start();
    }

    public void stopRecord() {
        Log.d("AudioRecorder", "===stopRecord===");
        // Also throws during playback, because status is then STATUS_PLAYING rather than
        // STATUS_START.
        if (!isRecordReady || this.status != Status.STATUS_START) {
            throw new IllegalStateException("录音尚未开始");
        }
        // Clearing status ends the writer loop at its next check, after which that thread closes
        // the file and starts the conversion.
        this.status = Status.STATUS_NONE;
        audioRecord.stop();
    }

    /**
     * Frees both recorder and player and clears status and hasWavFile; the ready flags stay set,
     * but the null fields make the next startRecord or start rebuild what they need.
     */
    public void release() {
        Log.d("AudioRecorder", "===release===");
        this.status = Status.STATUS_NONE;
        this.hasWavFile = false;

        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }

        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * 将音频信息写入文件
     */
    private void writeDataTOFile() {
        // One chunk sized to the recorder's minimum buffer, reused for every read.
        byte[] audiodata = new byte[bufferSizeInBytes];
        // Kept for this recording, so a release that clears the field leaves the loop a recorder
        // that answers reads with an error.
        AudioRecord recorder = audioRecord;
        FileOutputStream fos = null;
        int readsize = 0;
        try {
            File file = new File(getPcmFileAbsolutePath());
            // A previous recording under the same name is removed before writing starts.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);// 建立一个可存取字节的文件
        } catch (IllegalStateException e) {
            Log.e("AudioRecorder", e.getMessage());
            throw new IllegalStateException(e.getMessage());
        } catch (FileNotFoundException e) {
            Log.e("AudioRecorder", e.getMessage());
        }
        while (this.status == Status.STATUS_START) {
            readsize = recorder.read(audiodata, 0, bufferSizeInBytes);
            // If the file could not be opened, fos stays null and the data read is dropped, but
            // the loop still runs until stopped. Only the bytes read are written.
            if (readsize > 0 && fos != null) {
                try {
                    fos.write(audiodata, 0, readsize);
                } catch (IOException e) {
                    Log.e("AudioRecorder", e.getMessage());
                }
            }
        }
        // Conversion runs only if the PCM file was opened; a failed open ends the recording
        // without a .wav or a listener call.
        if (fos != null) {
            try {
                fos.close();// 关闭写入流
                // 将录制的pcm信息转换为wav格式的文件
                makePCMFileToWAVFile();
            } catch (IOException e) {
                Log.e("AudioRecorder", e.getMessage());
            }
        }
    }

    /**
     * 将pcm转换为wave文件
     */
    private void makePCMFileToWAVFile() {

        // recordComplete fires on this thread, not the caller's; if conversion fails, the
        // failure is logged and the listener is not called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean makeSuccess = PcmToWav.makePCMFileToWAVFile(getPcmFileAbsolutePath(),
                        getWavFileAbsolutePath(), true);

                if (!makeSuccess) {
                    Log.e("AudioRecorder", "makePCMFileToWAVFile fail");
                    return;
                }
                // Set only after a successful conversion, so it tells callers a playable .wav
                // exists.
                hasWavFile = true;
                if (audioListener != null) {
                    audioListener.recordComplete();
                }
            }
        }).start();
    }

    public Status getStatus() {
        return this.status;
    }

    /**
     * Player state, created lazily by createAudioTrack and released by release.
     */
    private AudioTrack mAudioTrack;
    private int mBufferSizeInBytes = 0;

    /**
     * A single thread makes later playback requests wait for the one before to finish.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor(); //单线程线程池

    private void createAudioTrack() throws IllegalStateException {
        if (!isPlayerReady || mAudioTrack == null) {
            // 获得构建对象的最小缓冲区大小
            mBufferSizeInBytes = AudioTrack.getMinBufferSize(AUDIO_SAMPLE_RATE, PLAYER_CHANNEL, AUDIO_ENCODING);
            // A non-positive size is an error code from getMinBufferSize, so no track is built.
            if (mBufferSizeInBytes <= 0) {
                throw new IllegalStateException("AudioTrack is not available " + mBufferSizeInBytes);
            }

            // 构建对象 设置采样率，通道，编码方式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android M 及以上使用Builder构造方法创建
                mAudioTrack = new AudioTrack.Builder()//设置音频属性
                        .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                .build())//设置音频格式
                        .setAudioFormat(new AudioFormat.Builder().setEncoding(AUDIO_ENCODING)//采样位数
                                .setSampleRate(AUDIO_SAMPLE_RATE)//采样率
                                .setChannelMask(PLAYER_CHANNEL)//通道数
                                .build())//与上面的音频设置相匹配
                        .setTransferMode(AudioTrack.MODE_STREAM)//流模式
                        .setBufferSizeInBytes(mBufferSizeInBytes)//最小缓冲区大小
                        .build();
            } else {
                mAudioTrack = new AudioTrack(
                        AudioManager.STREAM_MUSIC,
                        AUDIO_SAMPLE_RATE,
                        PLAYER_CHANNEL,
                        AUDIO_ENCODING,
                        mBufferSizeInBytes,
                        AudioTrack.MODE_STREAM);
            }

            isPlayerReady = true;
        }
    }

    public void start() throws IllegalStateException {
        if (!isPlayerReady || mAudioTrack == null) {
            createAudioTrack();
        }

        // Only a running playback blocks this; if recording is in progress, switching status to
        // STATUS_PLAYING also ends the writer loop.
        if (status == Status.STATUS_PLAYING) {
            throw new IllegalStateException("正在播放...");
        }
        status = Status.STATUS_PLAYING;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    playAudioData();
                } catch (IOException e) {
                    RxLogTool.e("播放出错");
                    status = Status.STATUS_NONE;
                }
            }
        });
    }

    /**
     * 播放wav文件
     */
    private void playAudioData() throws IOException {
        DataInputStream dis = null;
        try {
            RxLogTool.e("播放开始");
            String filePath = getWavFileAbsolutePath(); //获取文件路径
            FileInputStream fis = new FileInputStream(filePath);//根据文件路径构建文件输入流
            dis = new DataInputStream(new BufferedInputStream(fis));

            // Chunks match the track's minimum buffer size.
            byte[] data = new byte[mBufferSizeInBytes];
            int i = 0;
            mAudioTrack.play();
            // The read happens before the status check, so after stop one chunk is read and
            // dropped before the loop exits.
            while ((i = dis.read(data)) != -1 && status == Status.STATUS_PLAYING) {
                //持续的读取数据，直到数据读完或停止播放
                mAudioTrack.write(data, 0, i);
            }
            RxLogTool.e("播放结束");

            // Reached both at end of file and after stop, so playComplete fires in either case.
            status = Status.STATUS_NONE;
            if (audioListener != null) {
                audioListener.playComplete();
            }
        } finally {
            if (dis != null) {
                dis.close();
            }
        }
    }

    public void stop() throws IllegalStateException {
        if (!isPlayerReady || this.status != Status.STATUS_PLAYING) {
            throw new IllegalStateException("播放尚未开始");
        }
        // Halts the track at once; the worker thread leaves its loop on its next status check.
        mAudioTrack.stop();
        status = Status.STATUS_NONE;
    }

    /**
     * AudioRecord获得的音频是原始的裸音频，需要加入头信息才能播放。
     *
     * @return 返回存储原音频的文件绝对路径
     */
    public String getPcmFileAbsolutePath() {
        // For example "voice" becomes APP_PCM_PATH + "voice.pcm", while "voice.pcm" is kept as is.
        String suffix = "";
        if (!fileName.endsWith(".pcm")) {
            suffix = ".pcm";
        }
        // Creates the directory if missing, so callers can open the returned path directly.
        File file = new File(PathConstant.APP_PCM_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return PathConstant.APP_PCM_PATH + fileName + suffix;
    }

    public String getWavFileAbsolutePath() {
        String suffix = "";
        // For example "voice" gives "voice.wav", and "voice.pcm" gives "voice.pcm.wav", since only
        // a .wav ending is recognized.
        if (!fileName.endsWith(".wav")) {
            suffix = ".wav";
        }
        File file = new File(PathConstant.APP_AUDIO_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return PathConstant.APP_AUDIO_PATH + fileName + suffix;
    }

    public void setListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * Both callbacks run on worker threads: recordComplete on the conversion thread, playComplete
     * on the executor thread.
     */
    public interface AudioListener {
        void recordComplete();

        void playComplete();

    }

    public enum Status {
        // 未开始
        STATUS_NONE,
        // 录音开始
        STATUS_START,
        // 播放开始
        STATUS_PLAYING,
    }

    /**
     * Acts only while idle; it forgets the name and the .wav flag without touching files on disk,
     * and later paths are built from the empty name.
     */
    public void deleteFile() {
        if (this.status == Status.STATUS_NONE) {
            this.hasWavFile = false;
            this.fileName = "";
        }
    }

}
