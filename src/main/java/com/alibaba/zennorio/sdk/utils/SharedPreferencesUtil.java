/*
 * Reads and writes string values in two private preference files, one for game core data and one
 * for the SDK, keyed by the public constants below. Reads return an empty string when the context
 * or key is missing or the key has no value. Writes are skipped when there is no context and are
 * saved with apply().
 */
package com.alibaba.zennorio.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

public class SharedPreferencesUtil {

	/**
	 * Names of the two preference files; a value saved through one file's setter is not seen by
	 * the other file's getter.
	 */
	private final static String SP_NAME_GAME_CORE = "GAME_CORE_PLUGIN_SP";
	private final static String SP_NAME_ACG_PAAS_SDK = "NAME_ACG_PAAS_SDK";

	public final static String KEY_UUID_FOR_UTDID = "UUID_FOR_UTDID";
	public final static String KEY_ES5_HTML_MD5 = "es5_html_md5";
	public final static String KEY_ES5_JS_MD5 = "es5_js_md5";
	public final static String KEY_PAAS_SDK_VER = "paassdk_ver";
	public final static String KEY_INVALID_HOTFIX_JS_VER = "invalid_hotfix_js_ver"; // 无效的热修复JS版本
	public final static String KEY_PRELOAD_HOTFIX_JS_VER = "preload_hotfix_js_ver"; // 预热的热修复JS版本

	public static String getGameCorePreference(Context context, String key) {
		if (null == context || null == context.getSharedPreferences(SP_NAME_GAME_CORE, Context.MODE_PRIVATE)
				|| TextUtils.isEmpty(key)) {
			return "";
		}
		// The empty-string default keeps callers from getting null for a key that was never saved.
		return context.getSharedPreferences(SP_NAME_GAME_CORE, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveGameCorePreference(Context context, String key, String value) {
		if (null == context) {
			return;
		}
		// apply() queues the disk write without blocking the caller, while later reads in the same
		// process already see the new value.
		context.getSharedPreferences(SP_NAME_GAME_CORE, Context.MODE_PRIVATE).edit().putString(key, value)
				.apply();
	}

	public static String getPaaSSDKPreference(Context context, String key) {
		if (null == context || null == context.getSharedPreferences(SP_NAME_ACG_PAAS_SDK, Context.MODE_PRIVATE)
				|| TextUtils.isEmpty(key)) {
			return "";
		}
		return context.getSharedPreferences(SP_NAME_ACG_PAAS_SDK, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void savePaaSSDKPreference(Context context, String key, String value) {
		if (null == context || null == context.getSharedPreferences(SP_NAME_ACG_PAAS_SDK, Context.MODE_PRIVATE)) {
			return;
		}
		context.getSharedPreferences(SP_NAME_ACG_PAAS_SDK, Context.MODE_PRIVATE).edit().putString(key, value)
				.apply();
	}
}
