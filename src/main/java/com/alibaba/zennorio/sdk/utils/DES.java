/*
 * Encrypts and decrypts UTF-8 strings with DES in ECB mode with PKCS5 padding, giving cipher text
 * either as lowercase hex or as Base64. The constructor builds one encrypting and one decrypting
 * Cipher from the same key, and every later call reuses them.
 */
package com.alibaba.zennorio.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) keyed by the first 8 bytes of a string; text as UTF-8, cipher text as
 * hex or as Base64.
 */
public class DES {

    private final Cipher mEncryptCipher;
    private final Cipher mDecryptCipher;

    public DES(String key) throws Exception {
        // DESKeySpec reads the first 8 bytes of the UTF-8 key and throws InvalidKeyException when
        // the key has fewer than 8 bytes.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
        mEncryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        mEncryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
        mDecryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        mDecryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
    }

    public String encrypt(String value) throws Exception {
        StringBuilder sb = new StringBuilder();
        // doFinal pads the text to whole 8-byte blocks and resets the cipher for the next call, so
        // a 5-byte text gives 8 cipher bytes and 16 hex characters.
        for (byte b : mEncryptCipher.doFinal(value.getBytes(StandardCharsets.UTF_8))) {
            // Masking with 0xff keeps a negative byte positive, so byte -1 prints as "ff", not as
            // a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public String decrypt(String hex) throws Exception {
        // Two hex characters make one byte, so the byte count is half the string length.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Each pair is parsed as base 16, for example "0a" gives 10; a pair that is not hex
            // throws NumberFormatException.
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(mDecryptCipher.doFinal(data), StandardCharsets.UTF_8);
    }

    public String encryptBase64(String value) throws Exception {
        // NO_WRAP keeps the Base64 output on one line.
        return Base64.encodeToString(mEncryptCipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decryptBase64(String value) throws Exception {
        // DEFAULT decoding also accepts Base64 broken into lines.
        return new String(mDecryptCipher.doFinal(Base64.decode(value, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
