/*
 * Builds a dialog from a layout and routes clicks on the given ids to the custom listener.
 */
package com.selvabex.dialog;

import android.content.Context;
import android.view.View;

/**
 * 用给定布局的对话框：findIds 的控件可用 getView 取，clickIds 的控件点击时交给 OnCustomDialogListener。
 */
public class MyDialog extends AbstractDialog implements View.OnClickListener {

	public MyDialog(Context context, int layoutId, int[] findIds, int[] clickIds) {
		super(context);
		setContentView(layoutId);
		findViews(findIds);
		for (int id : clickIds) {
			// Every click id must exist in the layout, and the listener must be set before any
			// click.
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		onCustomDialogListener.onClick(v, this);
	}
}
