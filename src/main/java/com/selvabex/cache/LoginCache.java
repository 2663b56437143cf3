/*
 * Stores the last login's account, password and user type in private shared preferences, and can
 * wipe them.
 */
package com.selvabex.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息缓存：账号、密码、用户类型
 */
public class LoginCache {
	private static final String PREF_NAME = "login_cache";
	private static final String[] KEYS = { "account", "password", "userType" };

	/**
	 * info must hold at least three values, in the order of KEYS; any extra entries are ignored.
	 */
	public static void saveLoginInfo(Context context, String[] info) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < KEYS.length; i++) {
			editor.putString(KEYS[i], info[i]);
		}
		// commit writes synchronously before returning, so a read that follows sees the new
		// values.
		editor.commit();
	}

	/**
	 * 清除登录信息，返回是否成功
	 */
	public static boolean clear(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
