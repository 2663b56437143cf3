/*
 * Collects a name, contact, mail and message and submits them as one "words" request, using the
 * logged-in user's session key or a fixed fallback when no user is set. Submission runs only after
 * isCanSend has trimmed the inputs into fields and confirmed that name and content are non-empty;
 * send then reads those fields. Success shows a pending-review message and closes the screen,
 * while failure leaves the entered text in place.
 */
package com.selvabex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.data.Variables;
import com.selvabex.dialog.LoadingDialog;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

/**
 * 留言编辑界面
 * 
 */
public class LetterEditActivity extends WcfActivity implements View.OnClickListener {

	private TextView head_title;
	private TextView right_tv;
	private EditText name_et;
	private EditText contact_way_et;
	private EditText mail_et;
	private EditText content_et;

	// 数据
	private ParamsTask leaveLetterTask;
	private String session_key;
	private LoadingDialog loadingDialog;
	private String method = "words";
	// 选项数据
	private String name, mail, contact_way, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letter_edit);
		initData();
		initViews();
	}

	private void initData() {
		if (Variables.userInfo == null) {
			// With no logged-in user, a fixed session key is sent instead.
			session_key = "gus0";
		} else {
			session_key = Variables.userInfo.getSession_key();
		}

	}

	private void initViews() {
		// xml
		right_tv = (TextView) findViewById(R.id.right_tv);
		head_title = (TextView) findViewById(R.id.head_title);
		name_et = (EditText) findViewById(R.id.name_et);
		contact_way_et = (EditText) findViewById(R.id.contact_way_et);
		mail_et = (EditText) findViewById(R.id.mail_et);
		content_et = (EditText) findViewById(R.id.content_et);
		// 逻辑
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("留言编辑");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("提交");

		// Back closes through left_image here.
		setOnClickListener(this, R.id.left_image);
		right_tv.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		// The submission is the only task this screen sends, so any success is treated as a sent
		// message.
		toastShow("留言成功,请等待审核");
		finish();
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		toastShow("网络异常,留言失败");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.right_tv:// 提交
			if (isCanSend()) {
				send();
			}
			break;
		}

	}

	private void send() {
		// Parameter order is session_key, name, mail, contact_way, content; mail comes before
		// contact_way.
		Object[] params = new Object[] { session_key, name, mail, contact_way,
				content };
		// The empty task name is never checked, and loadingDialog is given to the task.
		leaveLetterTask = new ParamsTask(params, method, "", loadingDialog);
		execute(leaveLetterTask);
	}

	private boolean isCanSend() {
		// Name is checked before content, so with both empty only the name prompt appears; contact
		// and mail are optional and may be empty strings.
		name = name_et.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			toastShow("请输入姓名");
			return false;
		}
		content = content_et.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			toastShow("请输入留言内容");
			return false;
		}

		contact_way = contact_way_et.getText().toString().trim();
		mail = mail_et.getText().toString().trim();
		return true;
	}

}
