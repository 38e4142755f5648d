package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the app-server stand-in ({@link AppServer}): encrypts the login answer's user id the way the app's
 * AesDecryptor reads it (AES/CBC/PKCS5, the same 16 bytes as key and IV, Base64 without wrapping). The key is a
 * setting shared with the app: appserver.aesKey, by default the key that AesDecryptor holds.
 */
final class Aes {
    private Aes() {
    }

    static String encrypt(String plain) {
        try {
            byte[] key = System.getProperty("appserver.aesKey", "AES_KEY_16_BYTES").getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
