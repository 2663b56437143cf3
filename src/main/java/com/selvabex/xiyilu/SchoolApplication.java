/*
 * Sets up the app at start: it points WcfLoader at the server address, prepares user preferences
 * and the image loader, and restores the stored user. If a user was stored, it sets the user type
 * and starts loading classes and the admin news menu.
 */
package com.selvabex.xiyilu;

import android.app.Application;

import com.selvabex.asycnImage.AsycnImageLoad;
import com.selvabex.cache.cache.DbManager;
import com.selvabex.data.Variables;
import com.selvabex.tools.InitUtils;
import com.wcf.loading.WcfLoader;

import pref.UserPreferences;

/**
 * 应用启动：服务地址、偏好设置、图片加载器，恢复上次登录的用户
 */
public class SchoolApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		WcfLoader.init(getString(R.string.server_url));
		UserPreferences.init(this);
		AsycnImageLoad.getDefaultImageLoader(this);
		// 上次登录的用户仍保持登录
		Variables.userInfo = DbManager.getInstance(this).getUserInfo();
		if (Variables.userInfo != null) {
			// "student" maps to "1" and any other status maps to "2".
			Variables.userType = Variables.userInfo.getStatus().equals("student") ? "1" : "2";
			InitUtils.getBj();
			InitUtils.initAdminNewsMenu();
		}
	}
}
