/*
 * Screen for posting homework: choose a class from Variables.bjList (the first is preselected),
 * enter a title and content, and attach photos. Photos live in the shared static
 * Variables.selectedPhotoList, and the grid shows them with an add cell last. The camera, album
 * and preview screens return through onActivityResult, which redraws the grid. Submitting first
 * checks the input, then sends a task whose extraRunnable fills in the zipped photos and their
 * names. A successful reply closes the screen with RESULT_OK.
 */
package com.selvabex.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ExtraRunTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.impl.NoticePicAdapter;
import com.selvabex.beans.NewsMenu;
import com.selvabex.beans.Photo;
import com.selvabex.data.Variables;
import com.selvabex.dialog.AbstractDialog;
import com.selvabex.dialog.LoadingDialog;
import com.selvabex.dialog.MyDialog;
import com.selvabex.json.JsonParser;
import com.selvabex.tools.Base64Utils;
import com.selvabex.tools.FileUtils;
import com.selvabex.tools.InitUtils;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

import java.io.File;

/**
 * 布置作业：选班级，填标题、内容，可附图片，经 "add_homework" 提交后等待审核
 */
public class AddHomeworkActivity extends WcfActivity implements View.OnClickListener {

	private static final String TAG = AddHomeworkActivity.class.getSimpleName();

	/**
	 * Request codes for the camera, album and preview screens; only CAMERE is handled separately
	 * in onActivityResult.
	 */
	private static final int CAMERE = 0x03;
	private static final int ALBUM = 0x04;
	private static final int SHOW_PIC = 0x06;

	private final String method = "add_homework";

	private EditText title_et, content_et;
	private TextView class_tv;
	private GridView gridView;
	private NoticePicAdapter adapter;
	private MyDialog typeDialog;
	private LoadingDialog loadingDialog;

	private NewsMenu bj; // 选中的班级
	private String title, content;
	/**
	 * Set just before the camera starts and read when it returns, to add the new photo from this
	 * path.
	 */
	private String temp_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_homework);
		initViews();
		initDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 已选图片是共享的静态数据，离开时清空
		Variables.clearPhotoList();
	}

	private void initViews() {
		setTextViewText(R.id.head_title, "布置作业");
		TextView right_tv = (TextView) setTextViewText(R.id.right_tv, "提交");
		right_tv.setVisibility(View.VISIBLE);
		title_et = (EditText) findViewById(R.id.title_et);
		content_et = (EditText) findViewById(R.id.content_et);
		class_tv = (TextView) findViewById(R.id.class_tv);
		// 默认选第一个班级
		if (Variables.bjList.size() > 0) {
			// bj stays null when bjList is empty, and isSend then refuses to submit until a class
			// is chosen.
			bj = Variables.bjList.get(0);
			class_tv.setText(bj.getPrograma_name());
		}

		gridView = (GridView) findViewById(R.id.gridView);
		// The adapter gets the shared list, so photos changed by other screens appear after
		// notifyDataSetChanged.
		adapter = new NoticePicAdapter(this, Variables.selectedPhotoList);
		gridView.setAdapter(adapter);
		adapter.initItemSize(gridView);
		gridView.setOnItemClickListener(onItemClickListener);

		setOnClickListener(this, R.id.left_rela);
		setOnClickListener(this, right_tv, class_tv);
	}

	private void initDialog() {
		typeDialog = new MyDialog(this, R.layout.layout_getpic_type_popup,
				new int[] { R.id.take_photo, R.id.alnum, R.id.cancle },
				new int[] { R.id.take_photo, R.id.alnum, R.id.cancle });
		typeDialog.setOnCustomDialogListener(onCustomDialogListener);
		typeDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		case R.id.right_tv:
			send();
			break;
		case R.id.class_tv:
			selectClass();
			break;
		default:
			break;
		}
	}

	/**
	 * 从 Variables.bjList（登录时获取）中选班级
	 */
	private void selectClass() {
		// The class list is loaded at login. When it is empty, a reload is started and the user
		// must tap again once it arrives.
		if (Variables.bjList.size() == 0) {
			InitUtils.getBj();
			toastShow("正在获取班级,请稍后再试");
			return;
		}
		String[] names = new String[Variables.bjList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = Variables.bjList.get(i).getPrograma_name();
		}
		new AlertDialog.Builder(this).setTitle("选择班级")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes names, which was built in bjList order, so it maps
						// straight back to the class.
						bj = Variables.bjList.get(which);
						class_tv.setText(bj.getPrograma_name());
					}
				}).show();
	}

	private void send() {
		if (isSend()) {
			// 4、5 两项由 extraRunnable 在后台换成图片压缩包和文件名
			Object[] params = new Object[] { Variables.userInfo.getSession_key(), bj.getPrograma_id(), title, content, "", "" };
			ParamsTask sendTask = new ParamsTask(params, method, "", loadingDialog);
			ExtraRunTask wrapTask = new ExtraRunTask(sendTask);
			wrapTask.setExtraRunnable(extraRunnable);
			execute(wrapTask);
		}
	}

	private ExtraRunTask.ExtraRunnable extraRunnable = new ExtraRunTask.ExtraRunnable() {

		@Override
		public Object[] onExecute(Object[] params) {
			// 压缩图片
			params[4] = Base64Utils.getZipBase64Str(Variables.selectedPhotoList);
			// Names come from the same list, in the same order, as the zip entries. With no
			// photos, both slots become "".
			params[5] = Base64Utils.getZipTitle2(Variables.selectedPhotoList);
			return params;
		}
	};

	private boolean isSend() {
		// The trimmed values are kept in fields because send reads them after this check.
		title = title_et.getText().toString().trim();
		content = content_et.getText().toString().trim();
		// The checks run in order and only the first failing one is reported. The last check
		// refuses photos whose zip and Base64 copies would not fit in free heap.
		if (bj == null) {
			toastShow("请选择班级");
		} else if (TextUtils.isEmpty(title)) {
			toastShow("标题不能为空");
		} else if (TextUtils.isEmpty(content)) {
			toastShow("内容不能为空");
		} else if (!Base64Utils.canUpload(Variables.selectedPhotoList)) {
			toastShow("内存不足,请减少图片");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		// Success is decided by JsonParser.isSuccess. Otherwise the server's error code text is
		// shown and the screen stays open.
		if (JsonParser.isSuccess(result)) {
			toastShow("提交成功,请等待审核");
			setResult(RESULT_OK);
			finish();
		} else {
			toastShow(JsonParser.getErrorCode(result));
		}
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		toastShow("网络异常,提交作业失败");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Only the camera result adds a photo, built from temp_path with its size on disk.
			// Album and preview results add nothing here; the grid is just redrawn from the shared
			// list.
			if (requestCode == CAMERE) {
				Photo photo = new Photo("", temp_path, "", FileUtils.getFileSize(temp_path), false);
				Variables.selectedPhotoList.add(photo);
			}
			// 相册、预览、拍照后都按已选列表重绘
			adapter.notifyDataSetChanged(Variables.selectedPhotoList);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private AbstractDialog.OnCustomDialogListener onCustomDialogListener = new AbstractDialog.OnCustomDialogListener() {

		@Override
		public void onClick(View v, AbstractDialog myDialog) {
			switch (v.getId()) {
			case R.id.take_photo:
				Intent take_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Named by the current time in milliseconds under AddNoticeActivity.path, so each
				// shot gets a new file. createFile makes the folders first, and EXTRA_OUTPUT tells
				// the camera to write the image there.
				temp_path = AddNoticeActivity.path + System.currentTimeMillis() + ".jpg";
				FileUtils.createFile(temp_path);
				take_photo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(temp_path)));
				startActivityForResult(take_photo, CAMERE);
				break;
			case R.id.alnum:
				Intent album = new Intent(AddHomeworkActivity.this, AlbumOneActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				album.putExtras(bundle);
				startActivityForResult(album, ALBUM);
				break;
			}
			// Every button, including cancel, closes the sheet.
			myDialog.dismiss();
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 最后一格添加图片，其余格预览
			if (position == adapter.getCount() - 1) {
				typeDialog.showAtBottom();
			} else {
				Intent show_pic = new Intent(AddHomeworkActivity.this, ShowPicActivity2.class);
				Bundle b = new Bundle();
				b.putInt("position", position);
				show_pic.putExtras(b);
				startActivityForResult(show_pic, SHOW_PIC);
			}
		}
	};
}
