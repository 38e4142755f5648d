/*
 * Computes the MD5 digest of the text's UTF-8 bytes and returns it as 32 lower-case hex
 * characters; hashString and hashOf return the same value as hash.
 */
package com.dalnezo.makefont.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, used for request signs, tokens and cache ids.
 */
public class HashUtils {

    public static String hash(String text) {
        try {
            // A null text is hashed as the empty string, so null and "" give the same result.
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Writes the high nibble and then the low; masking with 0xF undoes sign extension,
                // so byte 0xAB gives "ab" and 0x05 gives "05".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    public static String hashString(String text) {
        return hash(text);
    }

    public static String hashOf(String text) {
        return hash(text);
    }
}
