/*
 * Starts server requests that fill shared lists in Variables after login: the user's classes and
 * the news menu, both parsed with JsonParser.getNewsMenuList. A failure is only logged and the
 * field is not assigned, so the previous list stays in place. Also sends a broadcast limited to
 * this app's package so the home screen reloads the head picture.
 */
package com.selvabex.tools;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.wcf.loading.WcfLoader;
import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;

/**
 * 登录后(和启动恢复登录后)需要的数据
 */
public class InitUtils {
	private static final String TAG = InitUtils.class.getSimpleName();
	private static final String BJ = "bjTask";
	private static final String MENU = "menuTask";
	private static final String bjMethod = "getbj";// 用户的班级
	private static final String menuMethod = "getmenu";// 新闻栏目
	private static final String HEAD_PIC_ACTION = "update_head_pic";

	/**
	 * 获取用户的班级，放入 Variables.bjList
	 */
	public static void getBj() {
		// Reads the session key from Variables.userInfo, so this may run only after login has set
		// it.
		Object[] params = { Variables.userInfo.getSession_key() };
		WcfLoader.execute(new ParamsTask(params, bjMethod, BJ), new WcfLoader.Callback() {

			@Override
			public boolean onSuccess(String result, WcfTask task) {
				Variables.bjList = JsonParser.getNewsMenuList(result);
				return false;
			}

			@Override
			public void onError(WcfTask task) {
				Log.e(TAG, "获取班级失败");
			}
		});
	}

	/**
	 * 获取新闻栏目，放入 Variables.schoolMenuList
	 */
	public static void initAdminNewsMenu() {
		// The menu request needs no session and sends the fixed argument "02".
		Object[] params = { "02" };
		WcfLoader.execute(new ParamsTask(params, menuMethod, MENU), new WcfLoader.Callback() {

			@Override
			public boolean onSuccess(String result, WcfTask task) {
				Variables.schoolMenuList = JsonParser.getNewsMenuList(result);
				return false;
			}

			@Override
			public void onError(WcfTask task) {
				Log.e(TAG, "获取新闻栏目失败");
			}
		});
	}

	/**
	 * 通知首页更新头像
	 */
	public static void homeHeadPic(Context context) {
		Intent intent = new Intent(HEAD_PIC_ACTION);
		// 只发给本应用(首页的接收器不对外)
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
