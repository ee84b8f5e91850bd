/*
 * Reads and writes string, int and boolean values in private SharedPreferences files. Every call
 * resolves its file through sp, so the base file and any per-bizId file never share keys.
 */
package com.alibaba.zennorio.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage over SharedPreferences. The bizId variants keep each business in a file of
 * its own.
 */
public class StorageTools {

    /**
     * The base file name; a per-bizId file name is this name followed by "_" and the bizId.
     */
    private static final String SP_NAME = "zennorio_storage";

    private static SharedPreferences sp(Context context, String bizId) {
        // A null bizId selects the base file; bizId "a1" selects "zennorio_storage_a1".
        return context.getSharedPreferences(bizId == null ? SP_NAME : SP_NAME + "_" + bizId, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, String value) {
        savePreference(context, null, key, value);
    }

    public static void savePreference(Context context, String bizId, String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so an
        // immediate read sees the new value.
        sp(context, bizId).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key never saved.
     */
    public static String getPreference(Context context, String key) {
        return getPreference(context, null, key);
    }

    public static String getPreference(Context context, String bizId, String key) {
        return sp(context, bizId).getString(key, "");
    }

    /**
     * The int and boolean variants always use the base file, whatever business calls them.
     */
    public static void savePreferenceInt(Context context, String key, int value) {
        sp(context, null).edit().putInt(key, value).apply();
    }

    public static int getPreferenceInt(Context context, String key) {
        // A key never saved reads as 0.
        return getPreferenceInt(context, key, 0);
    }

    public static int getPreferenceInt(Context context, String key, int defValue) {
        return sp(context, null).getInt(key, defValue);
    }

    public static void savePreferenceBoolean(Context context, String key, boolean value) {
        sp(context, null).edit().putBoolean(key, value).apply();
    }

    public static boolean getPreferenceBoolean(Context context, String key, boolean defValue) {
        return sp(context, null).getBoolean(key, defValue);
    }
}
