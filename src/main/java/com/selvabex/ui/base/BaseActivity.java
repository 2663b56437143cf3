/*
 * Base of the app's screens, with small helpers for clicks, toasts, logging and view text, and
 * lifecycle hooks for attached extra functions. During onCreate a FunctionProx is created, the
 * subclass adds its functions in initAddFunction, and each function's onCreate then runs. On
 * onDestroy the same functions are told before the activity finishes its own teardown.
 */
package com.selvabex.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvabex.ui.exafunction.FunctionProx;

/**
 * 所有界面的基类：常用小方法，以及附加功能（FunctionProx）的挂接。
 */
public class BaseActivity extends Activity {

	private FunctionProx functionProx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在界面 setContentView 之前挂上附加功能
		functionProx = new FunctionProx();
		// This runs inside the subclass's super.onCreate, before its setContentView, so functions
		// must not touch views in their onCreate.
		initAddFunction(functionProx);
		functionProx.onCreate();
	}

	@Override
	protected void onDestroy() {
		// Functions are torn down before super.onDestroy, while the activity is still usable.
		functionProx.onDestroy();
		super.onDestroy();
	}

	/** 子类在这里添加附加功能 */
	protected void initAddFunction(FunctionProx functionProx) {
	}

	/**
	 * Each id must exist in the current layout, since findViewById is used on it directly.
	 */
	public void setOnClickListener(View.OnClickListener listener, int... ids) {
		for (int id : ids) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	public void setOnClickListener(View.OnClickListener listener, View... views) {
		for (View view : views) {
			view.setOnClickListener(listener);
		}
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same as toast(String); the name matches WcfFragment's helper so callers read alike in both.
	 */
	public void toastShow(String text) {
		toast(text);
	}

	public void elog(String msg) {
		Log.e(getClass().getSimpleName(), msg);
	}

	public TextView setTextViewText(int id, String text) {
		TextView textView = (TextView) findViewById(id);
		textView.setText(text);
		return textView;
	}

	public View setViewVisibility(int id, int visibility) {
		View view = findViewById(id);
		view.setVisibility(visibility);
		return view;
	}
}
