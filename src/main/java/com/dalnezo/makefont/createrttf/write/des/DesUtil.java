/*
 * Converts strings to and from Base64 text using DES in CBC mode with PKCS5 padding and one fixed
 * IV for both directions. encrypt and decrypt take the key as a string and throw any cipher
 * failure. encryptSafe and decryptSafe supply the same fixed key and turn every exception into an
 * empty string, so text from encryptSafe is read back by decryptSafe.
 */
package com.dalnezo.makefont.createrttf.write.des;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
    /**
     * Must stay 8 bytes, the DES block length, or cipher.init rejects the IV; encrypt and decrypt
     * must share these bytes for a round trip to work.
     */
    private static byte[] IV_BYTES = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};

    public static String decryptSafe(String text) {
        try {
            return decrypt(text, "XXXXXXXX");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any failure, including null input, malformed Base64 or bad padding, so
        // callers cannot tell an error from an empty plaintext.
        return "";
    }

    public static String decrypt(String encryptText, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] textBytes = Base64.decode(encryptText.getBytes(), Base64.DEFAULT);

        IvParameterSpec ivSpec = new IvParameterSpec(IV_BYTES);

        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

        byte[] results = cipher.doFinal(textBytes);
        return new String(results);
    }

    public static String encryptSafe(String text) {
        try {
            return encrypt(text, "XXXXXXXX");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encrypt(String text, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        IvParameterSpec ivSpec = new IvParameterSpec(IV_BYTES);

        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

        // PKCS5 padding always adds 1 to 8 bytes, so a 5-byte input yields 8 cipher bytes and an
        // 8-byte input yields 16.
        byte[] results = cipher.doFinal(text.getBytes());

        // With DEFAULT flags the encoder wraps long output into lines and ends it with a newline,
        // so the returned string carries line breaks.
        return Base64.encodeToString(results, Base64.DEFAULT);
    }
}
