/*
 * Helpers for the detector. CopyAssetsThread copies an asset tree in the background and then sets
 * AliveDetector's assetsCopied flag. Also here: logging that is silent unless
 * AliveDetector.isDebug is set, JPEG encoding of OpenCV frames to files, and decoding of the
 * server's digit string into ActionType values.
 */
package com.netease.nis.alivedetected.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nis.alivedetected.ActionType;
import com.netease.nis.alivedetected.AliveDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;

public final class DetectUtils {
    // Recursively copies an asset file or directory to the target path
    static void copyAssets(final Context context, final String assetPath, final String targetPath) {
        try {
            // AssetManager.list returns an empty array for a plain file, so a non-empty result
            // means a directory to recurse into. An empty directory is treated as a file, and its
            // open fails into the catch.
            String[] assets = context.getAssets().list(assetPath);
            if (assets.length > 0) {
                File dir = new File(targetPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                for (int i = 0; i < assets.length; ++i) {
                    String asset = assets[i];
                    copyAssets(context, assetPath + File.separator + asset, targetPath + File.separator + asset);
                }
            } else {
                try (InputStream input = context.getAssets().open(assetPath);
                     FileOutputStream output = new FileOutputStream(new File(targetPath))) {
                    // Copies in 1 KB reads until read returns -1.
                    byte[] data = new byte[1024];

                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
            }
        } catch (Exception e) {
            // Any failure ends this branch with a log entry and nothing is rethrown, so the caller
            // can't tell whether the copy is complete.
            e.printStackTrace();
            Log.e("AliveDetector", "复制文件失败:" + e.toString());
        }

    }

    public static void logDebugTagged(String tag, String msg) {
        if (AliveDetector.isDebug) {
            Log.d(tag, msg);
        }

    }

    public static void logErrorTagged(String tag, String msg) {
        // Errors, like debug output, are logged only when isDebug is set.
        if (AliveDetector.isDebug) {
            Log.e(tag, msg);
        }

    }

    public static boolean saveImage(Mat image, File file) {
        try {
            MatOfByte encoded = new MatOfByte();
            Imgcodecs.imencode(".jpg", image, encoded);
            byte[] bytes = encoded.toArray();
            // If encoding yields no bytes, no file is written but true is still returned; only an
            // IOException gives false.
            if (bytes != null && bytes.length != 0) {
                try (FileChannel channel = new FileOutputStream(file).getChannel()) {
                    channel.write(ByteBuffer.wrap(bytes));
                }
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Splits into one-character strings, e.g. "abc" to ["a","b","c"]; an empty string gives an
     * empty array.
     */
    public static String[] splitChars(String chars) {
        int length = chars.length();
        String[] splitedChars = new String[length];

        for(int i = 0; i < length; ++i) {
            splitedChars[i] = String.valueOf(chars.charAt(i));
        }

        return splitedChars;
    }

    public static ActionType[] parseActionTypes(String actions) {
        if (TextUtils.isEmpty(actions)) {
            return null;
        } else {
           // The array matches the string length. A character outside 0 to 4 leaves null at its
           // index, e.g. "0x3" gives [ACTION_STRAIGHT_AHEAD, null, ACTION_OPEN_MOUTH].
           ActionType[] parsedActions = new ActionType[actions.length()];

            for(int k = 0; k < actions.length(); ++k) {
                if (actions.charAt(k) == '0') {
                    parsedActions[k] = ActionType.ACTION_STRAIGHT_AHEAD;
                } else if (actions.charAt(k) == '1') {
                    parsedActions[k] = ActionType.ACTION_TURN_HEAD_TO_RIGHT;
                } else if (actions.charAt(k) == '2') {
                    parsedActions[k] = ActionType.ACTION_TURN_HEAD_TO_LEFT;
                } else if (actions.charAt(k) == '3') {
                    parsedActions[k] = ActionType.ACTION_OPEN_MOUTH;
                } else if (actions.charAt(k) == '4') {
                    parsedActions[k] = ActionType.ACTION_BLINK_EYES;
                }
            }

            return parsedActions;
        }
    }

    public static void logDebug(String msg) {
        if (AliveDetector.isDebug) {
            Log.d("AliveDetector", msg);
        }

    }

    public static final class CopyAssetsThread extends Thread {
        final Context context;
        final String assetPath;
        final String targetPath;

        public CopyAssetsThread(final Context context, final String assetPath, final String targetPath) {
            this.context = context;
            this.assetPath = assetPath;
            this.targetPath = targetPath;
        }

        @Override
        public void run() {
            DetectUtils.copyAssets(this.context, this.assetPath, this.targetPath);
            // Set after copyAssets returns, whether or not the copy worked, since copyAssets
            // swallows its errors.
            AliveDetector.getInstance().assetsCopied = true;
        }
    }
}
