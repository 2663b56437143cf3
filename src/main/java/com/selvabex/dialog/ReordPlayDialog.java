/*
 * A bottom dialog for previewing one recording, with a name row and four text buttons built in
 * code. The record passed to showAtBottom is what play and select act on, and every way of closing
 * the dialog stops playback through the dismiss listener.
 */
package com.selvabex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.record.beans.Record;
import com.selvabex.player.RecordPlayer;
import com.selvabex.xiyilu.R;

/**
 * 试听一段录音：播放、停止、选择（交给 OnInnerClickListener）、取消；关闭时停止播放。
 */
public class ReordPlayDialog extends AbstractDialog implements View.OnClickListener {

	/**
	 * One player per dialog; play stops any earlier sound before it starts.
	 */
	private RecordPlayer player = new RecordPlayer();
	private Record record;
	private TextView name_tv, play_tv, stop_tv, select_tv, cancle_tv;
	private OnInnerClickListener onInnerClickListener;

	public ReordPlayDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		name_tv = addTextView(layout, "");
		name_tv.setTextColor(Color.DKGRAY);
		play_tv = addTextView(layout, "播放");
		stop_tv = addTextView(layout, "停止");
		select_tv = addTextView(layout, "选择");
		// Given a resource id so that a listener can tell the select button apart by v.getId().
		select_tv.setId(R.id.select);
		cancle_tv = addTextView(layout, "取消");
		setContentView(layout);
		// Runs on every dismiss, including cancel, so audio does not outlive the dialog.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				player.stop();
			}
		});
	}

	/** 加一行居中的文字，点击交给 onClick */
	private TextView addTextView(LinearLayout layout, String text) {
		// 14 dp of padding on each side, converted to pixels for the current screen.
		int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setTextSize(16);
		textView.setTextColor(0xFF1E88E5);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(padding, padding, padding, padding);
		textView.setOnClickListener(this);
		layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return textView;
	}

	public void setWindowAnim(int styleId) {
		getWindow().setWindowAnimations(styleId);
	}

	public void setOnInnerClickListener(OnInnerClickListener listener) {
		onInnerClickListener = listener;
	}

	/** 显示在底部，试听 record */
	public void showAtBottom(Record record) {
		// Must be called before the buttons are used; play reads the record's path and fails when
		// no record has been set.
		this.record = record;
		name_tv.setText(record.getName());
		showAtBottom();
	}

	@Override
	public void onClick(View v) {
		if (v == play_tv) {
			player.play(record.getPath());
		} else if (v == stop_tv) {
			player.stop();
		} else if (v == select_tv) {
			// Without a listener, the select button does nothing.
			if (onInnerClickListener != null) {
				onInnerClickListener.onClick(v, this, record);
			}
		} else if (v == cancle_tv) {
			dismiss();
		}
	}

	public interface OnInnerClickListener {
		void onClick(View v, AbstractDialog dialog, Record record);
	}
}
