/*
 * A wait dialog built in code: a translucent dark box with a spinner above a line of white text.
 */
package com.selvabex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wcf.loading.interf.Dialog;

/**
 * 任务运行时的等待框：转圈和一行字。
 */
public class LoadingDialog extends AbstractDialog implements Dialog {

	public LoadingDialog(Context context) {
		this(context, "请稍候...");
	}

	protected LoadingDialog(Context context, String text) {
		super(context);
		// Taps outside the box do not close it.
		setCanceledOnTouchOutside(false);
		// 20 dp in pixels; at density 2.0 this gives 40.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		// The CC alpha makes the black box about 80% opaque.
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		layout.addView(textView);
		setContentView(layout);
	}
}
