/*
 * The same wait dialog, showing a submitting message instead of the default text.
 */
package com.selvabex.dialog;

import android.content.Context;

/**
 * 提交（登录、上传头像）时的等待框。
 */
public class LoadingDialog2 extends LoadingDialog {

	public LoadingDialog2(Context context) {
		super(context, "正在提交...");
	}
}
