/*
 * Holds one app-wide wrapper over the private "user_pref" preferences, which reads and writes a
 * single stored password string. init must be called once at start before getInstance is used.
 */
package pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户偏好设置，保存推送id。SchoolApplication 启动时调用 init 传入 context。
 */
public class UserPreferences {
	private static final String PREF_NAME = "user_pref";
	private static final String KEY_PASSWORD = "user_password";

	private static UserPreferences instance;
	private SharedPreferences preferences;

	private UserPreferences(Context context) {
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		// The application context is kept so the singleton does not hold on to any single
		// activity.
		instance = new UserPreferences(context.getApplicationContext());
	}

	/**
	 * Returns null until init has been called.
	 */
	public static UserPreferences getInstance() {
		return instance;
	}

	public void saveUserPassword(String password) {
		// commit writes at once, so a following getUserPassword returns the new value.
		preferences.edit().putString(KEY_PASSWORD, password).commit();
	}

	public String getUserPassword() {
		// Returns the default value when nothing has been saved.
		return preferences.getString(KEY_PASSWORD, "");
	}
}
