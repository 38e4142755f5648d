/*
 * Decrypts a Base64 string with AES in CBC mode and PKCS5 padding, using the bytes of one embedded
 * string as both the key and the IV, and returns the plaintext trimmed of surrounding whitespace.
 */
package com.dalnezo.makefont.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    public static String decrypt(String data) {
        String returnData = "";
        try {
            String password = "AES_KEY_16_BYTES";
            SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(password.getBytes("utf-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] decryptData = cipher.doFinal(Base64.decode(data.getBytes(), Base64.NO_WRAP));
            returnData = new String(decryptData);
        } catch (Exception e) {
            // Any failure, such as bad Base64, bad padding or a wrong key, leaves returnData
            // empty, so callers get an empty string instead of an exception.
            e.printStackTrace();
        }
        return returnData.trim();
    }
}
