/*
 * Hashes text with MD5 and writes the 16 digest bytes as 32 lowercase hex characters.
 */
package com.netease.nim.uikit.support.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of text.
     */
    public static String MD5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble first; the 0xf mask drops the sign that >> carries, so byte -1 gives
                // "ff" and byte 10 gives "0a" with its leading zero.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
