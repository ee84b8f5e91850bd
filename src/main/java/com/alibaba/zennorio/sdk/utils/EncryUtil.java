/*
 * Static wrappers that build a new DES from the given key on every call and delegate to its plain
 * or Base64 variant. Each wrapper turns any exception into null, so callers must null-check and
 * cannot tell a bad key from bad input.
 */
package com.alibaba.zennorio.sdk.utils;

public class EncryUtil {


    public static String encrypt(String value, String secretKey){
        try {
            DES des = new DES(secretKey);
            return des.encrypt(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptBase64(String value, String secretKey){
        try {
            DES des = new DES(secretKey);
            return des.encryptBase64(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String cipherText, String sectetKey) {
        try {
            DES des = new DES(sectetKey);
            return des.decrypt(cipherText);
        } catch (Exception e) {
            return null;
        }

    }

    public static String decryptBase64(String value, String secretKey){
        try {
            DES des = new DES(secretKey);
            return des.decryptBase64(value);
        } catch (Exception e) {
            return null;
        }
    }
}
