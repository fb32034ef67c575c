package com.vallavio.chat.utils.wavutil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Wraps the recorder's raw PCM (44100 Hz, 16 bit, stereo) into a WAV file.
 */
public class PcmToWav {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int BITS_PER_SAMPLE = 16;

    /**
     * Writes the 44-byte RIFF/WAVE header and the PCM data to destinationPath, then deletes the
     * PCM file when asked; false when the PCM file is missing or a write fails.
     */
    public static boolean makePCMFileToWAVFile(String pcmPath, String destinationPath, boolean deletePcmFile) {
        File pcm = new File(pcmPath);
        if (!pcm.isFile()) {
            return false;
        }
        int dataLength = (int) pcm.length();
        int blockAlign = CHANNELS * BITS_PER_SAMPLE / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) CHANNELS)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * blockAlign).putShort((short) blockAlign).putShort((short) BITS_PER_SAMPLE);
        header.put("data".getBytes()).putInt(dataLength);
        try (InputStream in = new FileInputStream(pcm);
             OutputStream out = new BufferedOutputStream(new FileOutputStream(destinationPath))) {
            out.write(header.array());
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return false;
        }
        if (deletePcmFile) {
            pcm.delete();
        }
        return true;
    }
}
