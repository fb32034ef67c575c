/*
 * Crypto helpers for the session protocol: random alphanumeric keys, AES in ECB mode keyed
 * directly by a string's bytes, and RSA PKCS#1 v1.5 with a base64 X.509 public key. Ciphertext is
 * returned and read as base64 without line breaks. The AES methods throw checked exceptions, while
 * rsaEncrypt returns null on any failure.
 */
package com.netease.nis.alivedetected.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    public static String randomString(int length) {
        StringBuffer buffer = new StringBuffer();
        // 62 symbols, each picked on its own by SecureRandom, so a 16-character key has 62^16
        // possible values. A length of 0 gives an empty string.
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int range = chars.length();
        SecureRandom random = new SecureRandom();

        for(int i = 0; i < length; ++i) {
            buffer.append(chars.charAt(random.nextInt(range)));
        }

        return buffer.toString();
    }

    public static String aesEncrypt(String plainText, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The string's bytes are the raw key, so init accepts only 16, 24 or 32 bytes. ECB needs
        // no IV, and equal plaintexts give equal ciphertexts.
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // getBytes and aesDecrypt's new String both use the default charset, so the two sides must
        // agree on it.
        byte[] bytes = cipher.doFinal(plainText.getBytes());
        return new String(Base64.encode(bytes, Base64.NO_WRAP));
    }

    public static String rsaEncrypt(String textToEncrypt, String publicKeyBase64) {
        try {
            byte[] publicKeyEncoded = Base64.decode(publicKeyBase64, Base64.NO_WRAP);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyEncoded);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 padding caps the plaintext at the modulus size minus 11 bytes; a 16-byte
            // session key is far below that.
            byte[] bytes = cipher.doFinal(textToEncrypt.getBytes());
            return new String(Base64.encode(bytes, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String aesDecrypt(String aesEncryptedBase64, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "AES");
        // The bare name "AES" leaves mode and padding to the provider's defaults, so decryption
        // works only if those match how the server encrypted.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] encrypted = Base64.decode(aesEncryptedBase64, Base64.NO_WRAP);
        byte[] bytes = cipher.doFinal(encrypted);
        return new String(bytes);
    }
}
