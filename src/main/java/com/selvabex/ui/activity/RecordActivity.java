/*
 * Records a single AAC clip from the microphone into a file named by the current time under
 * AddNoticeActivity.path and returns it as a Record. The record button toggles between startRecord
 * and stopRecord, and recording again replaces the previous Record with the new one. The Done
 * button first stops any recording in progress and returns RESULT_OK only when a Record exists.
 * Leaving the screen while recording stops the recorder in onDestroy.
 */
package com.selvabex.ui.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gy.record.beans.Record;
import com.selvabex.tools.FileUtils;
import com.selvabex.ui.base.BaseActivity;
import com.selvabex.xiyilu.R;

import java.io.File;
import java.io.IOException;

/**
 * 录音界面：AAC 录音存到通知图片同一文件夹，完成时以 "record" 返回 RESULT_OK
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

	private TextView record_state, record_btn;
	private MediaRecorder recorder;
	/**
	 * True only between a successful start() and the next stopRecord; the button toggle, Done and
	 * onDestroy all go by it.
	 */
	private boolean isRecording;
	private String name, path;
	/**
	 * Last finished clip, or null if nothing has been recorded or the last stop failed.
	 */
	private Record record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (isRecording) {
			stopRecord();
		}
		super.onDestroy();
	}

	private void initViews() {
		setTextViewText(R.id.head_title, "录音");
		TextView right_tv = (TextView) setTextViewText(R.id.right_tv, "完成");
		right_tv.setVisibility(View.VISIBLE);
		record_state = (TextView) findViewById(R.id.record_state);
		record_btn = (TextView) findViewById(R.id.record_btn);
		setOnClickListener(this, R.id.left_rela);
		setOnClickListener(this, right_tv, record_btn);
	}

	private void startRecord() {
		// 文件名为当前毫秒数，与拍照图片同在 AddNoticeActivity.path 下
		name = String.valueOf(System.currentTimeMillis());
		path = AddNoticeActivity.path + name + ".aac";
		FileUtils.createFile(path);
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(path);
		// If prepare throws, the recorder is released and isRecording stays false, so the next tap
		// calls startRecord again.
		try {
			recorder.prepare();
			recorder.start();
			isRecording = true;
			record_state.setText("正在录音...");
			record_btn.setText("停止录音");
		} catch (IOException e) {
			recorder.release();
			recorder = null;
			toastShow("录音失败");
		}
	}

	private void stopRecord() {
		// Cleared first so that onDestroy and the Done button will not stop this recorder a second
		// time.
		isRecording = false;
		record_btn.setText("重新录音");
		try {
			recorder.stop();
			record = new Record(name, path);
			record_state.setText("已录音:" + name);
		} catch (RuntimeException e) {
			// 刚开始就停止时没有录到内容
			new File(path).delete();
			record = null;
			record_state.setText("录音时间太短");
		}
		// Runs after both branches, so the recorder is released whether or not the clip was kept.
		recorder.release();
		recorder = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		case R.id.record_btn:
			if (isRecording) {
				stopRecord();
			} else {
				startRecord();
			}
			break;
		case R.id.right_tv:
			if (isRecording) {
				stopRecord();
			}
			// record is null both before any recording and after a stop that failed.
			if (record == null) {
				toastShow("请先录音");
			} else {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("record", record);
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
