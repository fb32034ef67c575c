/*
 * Reads a whole asset file into memory, copying it in 8 KiB chunks until read returns -1.
 */
package com.netease.nim.uikit.support.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class RxDataTool {

    /**
     * Text of an asset file read as UTF-8; "" when it cannot be read.
     */
    public static String getJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once after all bytes are in keeps a multi-byte UTF-8 character that
            // straddles a chunk boundary intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            RxLogTool.e("getJson " + fileName + ": " + e);
            // The error is only logged, so callers cannot tell an unreadable file from an empty
            // one.
            return "";
        }
    }
}
