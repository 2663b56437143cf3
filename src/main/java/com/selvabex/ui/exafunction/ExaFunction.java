package com.selvabex.ui.exafunction;

import android.app.Activity;

/**
 * 挂在界面上的附加功能，随界面的生命周期被调用。
 */
public abstract class ExaFunction {

	protected Activity activity;

	public ExaFunction(Activity activity) {
		this.activity = activity;
	}

	/** 界面 onCreate 时（setContentView 之前） */
	public void onCreate() {
	}

	/** 界面 onDestroy 时 */
	public void onDestroy() {
	}
}
