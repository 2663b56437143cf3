/*
 * Registers a broadcast receiver for one action while the activity exists. Registration happens
 * when the activity's functions get onCreate and removal when they get onDestroy. The action and
 * receiver come from BroadcastInfo and must be set before the activity is created.
 */
package com.selvabex.ui.exafunction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 界面存在期间接收 action 广播。
 */
public class BroadcaseFunction extends ExaFunction {

	private BroadcastInfo broadcastInfo;

	public BroadcaseFunction(Activity activity, BroadcastInfo broadcastInfo) {
		super(activity);
		this.broadcastInfo = broadcastInfo;
	}

	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter(broadcastInfo.action);
		// From API 33 on, a receiver registered at runtime has to say whether other apps may reach
		// it. Here it is marked not exported.
		if (Build.VERSION.SDK_INT >= 33) {
			// 新系统要求注明：只收本应用的广播
			activity.registerReceiver(broadcastInfo.broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(broadcastInfo.broadcastReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(broadcastInfo.broadcastReceiver);
	}

	public static class BroadcastInfo {
		public String action;
		public BroadcastReceiver broadcastReceiver;
	}
}
