// Stand-in for the device's microphone under the host (Robolectric): a steady tone at the real rate of the format asked, on the app's clock.
package com.vallavio.stub.device;

import android.media.AudioRecord;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(AudioRecord.class)
public class Microphone {
    private static final double TONE_HERTZ = 440;
    private static final double TONE_AMPLITUDE = 8000;

    @RealObject
    private AudioRecord record;
    private volatile boolean recording;
    private long startedAt;
    private long framesHanded;

    /** 50 ms of whole 16-bit frames. */
    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return sampleRate / 20 * channelCount * 2;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        startedAt = SystemClock.uptimeMillis();
        framesHanded = 0;
        recording = true;
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected void native_stop() {
        recording = false;
    }

    /**
     * Waits until the app's clock has run long enough for the whole frames asked, then hands them
     * as a tone; once stopped, a read is an invalid operation.
     */
    @Implementation
    protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) throws InterruptedException {
        int channels = record.getChannelCount(), rate = record.getSampleRate();
        int frames = size / (channels * 2);
        while (recording && (SystemClock.uptimeMillis() - startedAt) * rate / 1000 < framesHanded + frames) {
            Thread.sleep(5);
        }
        if (!recording) {
            return AudioRecord.ERROR_INVALID_OPERATION;
        }
        for (int f = 0; f < frames; f++) {
            short sample = (short) (TONE_AMPLITUDE * Math.sin(2 * Math.PI * TONE_HERTZ * (framesHanded + f) / rate));
            for (int c = 0; c < channels; c++) {
                data[offset + (f * channels + c) * 2] = (byte) sample;
                data[offset + (f * channels + c) * 2 + 1] = (byte) (sample >> 8);
            }
        }
        framesHanded += frames;
        return frames * channels * 2;
    }
}
