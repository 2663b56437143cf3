/*
 * Collects a news title, body, target column and photos, and sends them with uploadnews. Columns
 * are the shared school menu followed by the user's classes; either list that is missing at start
 * is fetched, and each column reply rebuilds the spinner. Photos live in
 * Variables.selectedPhotoList, shared with the album and ShowPicActivity2 screens, and are cleared
 * when this screen is destroyed. Before the upload is sent, an ExtraRunTask fills two empty
 * parameter slots with a zipped Base64 form of the photos and their names.
 */
package com.selvabex.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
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
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传新闻：标题、正文、栏目（学校栏目和所在班级）、图片
 */
public class UploadNewsActivity extends WcfActivity implements View.OnClickListener {

	private static final String TAG = UploadNewsActivity.class.getSimpleName();

	private static final String MENU = "menuTask";
	private static final String BJ = "bjTask";
	private static final String UPLOAD = "uploadTask";

	/**
	 * Request codes for onActivityResult; only CAMERE adds a photo, while ALBUM and SHOW_PIC only
	 * cause a redraw.
	 */
	private static final int CAMERE = 0x03;
	private static final int ALBUM = 0x04;
	private static final int SHOW_PIC = 0x06;

	private final String getmenu = "getmenu";
	private final String getbj = "getbj";
	private final String method = "uploadnews";

	private EditText title_et, content_et;
	private Spinner column_sp;
	private GridView gridView;
	private NoticePicAdapter adapter;
	private List<NewsMenu> columnList;
	private LoadingDialog loadingDialog;
	private MyDialog typeDialog;
	/**
	 * Path the camera is asked to write to; read back in onActivityResult when the camera returns
	 * RESULT_OK.
	 */
	private String temp_path;

	/**
	 * Taken from the global user info when the activity object is built, before onCreate runs.
	 */
	private String session_key = Variables.userInfo.getSession_key();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_news);
		initViews();
		// Runs now with whatever is already cached, and again after each column reply.
		initColumns();
		// 栏目或班级还没取到时先取
		if (Variables.schoolMenuList == null) {
			execute(new ParamsTask(new Object[] { "02" }, getmenu, MENU));
		}
		// Checked for emptiness rather than null, so bjList must already be a list here; a class
		// list that came back empty is fetched again next time.
		if (Variables.bjList.size() == 0) {
			execute(new ParamsTask(new Object[] { session_key }, getbj, BJ));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清掉本页选的图片
		Variables.clearPhotoList();
	}

	private void initViews() {
		TextView head_title = (TextView) findViewById(R.id.head_title);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("上传新闻");
		TextView right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("上传");
		title_et = (EditText) findViewById(R.id.title_et);
		content_et = (EditText) findViewById(R.id.content_et);
		column_sp = (Spinner) findViewById(R.id.column_sp);

		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new NoticePicAdapter(this, Variables.selectedPhotoList);
		gridView.setAdapter(adapter);
		adapter.initItemSize(gridView);
		gridView.setOnItemClickListener(onItemClickListener);

		loadingDialog = new LoadingDialog(this);
		// Popup for choosing where a picture comes from, shown from the last grid cell; its clicks
		// go to onCustomDialogListener.
		typeDialog = new MyDialog(this, R.layout.layout_getpic_type_popup,
				new int[] { R.id.take_photo, R.id.alnum, R.id.cancle },
				new int[] { R.id.take_photo, R.id.alnum, R.id.cancle });
		typeDialog.setOnCustomDialogListener(onCustomDialogListener);
		typeDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		setOnClickListener(this, R.id.left_rela);
		setOnClickListener(this, right_tv);
	}

	/**
	 * 学校栏目在前，班级在后
	 */
	private void initColumns() {
		// Builds a new list each time, so a rebuild after a second reply does not duplicate
		// columns; the school menu may still be null and is then skipped.
		columnList = new ArrayList<NewsMenu>();
		if (Variables.schoolMenuList != null) {
			columnList.addAll(Variables.schoolMenuList);
		}
		columnList.addAll(Variables.bjList);
		List<String> names = new ArrayList<String>();
		for (NewsMenu menu : columnList) {
			names.add(menu.getPrograma_name());
		}
		ArrayAdapter<String> columnAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		columnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		column_sp.setAdapter(columnAdapter);
	}

	private void upload() {
		String title = title_et.getText().toString().trim();
		String content = content_et.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			toastShow("标题不能为空");
		} else if (TextUtils.isEmpty(content)) {
			toastShow("正文不能为空");
		} else if (columnList.size() == 0) {
			toastShow("请选择栏目");
		} else if (!Base64Utils.canUpload(Variables.selectedPhotoList)) {
			toastShow("内存不足,请减少图片");
		} else {
			// The spinner position indexes columnList directly, which holds because the names were
			// built from columnList in the same order.
			String programa_id = columnList.get(column_sp.getSelectedItemPosition()).getPrograma_id();
			// 4、5 位在 extraRunnable 中换成图片压缩包和图片名
			Object[] params = new Object[] { session_key, programa_id, title, content, "", "" };
			// Wrapped so that extraRunnable rewrites the parameters when the task runs, not on the
			// click.
			ExtraRunTask wrapTask = new ExtraRunTask(new ParamsTask(params, method, UPLOAD, loadingDialog));
			wrapTask.setExtraRunnable(extraRunnable);
			execute(wrapTask);
		}
	}

	private ExtraRunTask.ExtraRunnable extraRunnable = new ExtraRunTask.ExtraRunnable() {

		@Override
		public Object[] onExecute(Object[] params) {
			// 压缩图片
			params[4] = Base64Utils.getZipBase64Str(Variables.selectedPhotoList);
			params[5] = Base64Utils.getZipTitle2(Variables.selectedPhotoList);
			return params;
		}
	};

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		String taskName = wcfTask.getName();
		if (taskName.equals(MENU)) {
			Variables.schoolMenuList = JsonParser.getNewsMenuList(result);
			initColumns();
		} else if (taskName.equals(BJ)) {
			Variables.bjList = JsonParser.getNewsMenuList(result);
			initColumns();
		} else if (JsonParser.isSuccess(result)) {
			toastShow("上传成功");
			// Finishing leads to onDestroy, which empties the shared photo list.
			finish();
		} else {
			toastShow(JsonParser.getErrorCode(result));
		}
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		String taskName = wcfTask.getName();
		// Both column fetches share one failure message.
		if (taskName.equals(UPLOAD)) {
			toastShow("网络异常,上传新闻失败");
		} else {
			toastShow("网络异常,获取栏目失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		case R.id.right_tv:
			upload();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERE) {
				// A camera result adds the file written at temp_path, with its size read from
				// disk; the preview screen edits the shared list itself.
				Variables.selectedPhotoList.add(new Photo("", temp_path, "", FileUtils.getFileSize(temp_path), false));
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
				// Named by the current time in the same folder the recorder uses, and created
				// before the camera writes to it.
				temp_path = AddNoticeActivity.path + System.currentTimeMillis() + ".jpg";
				FileUtils.createFile(temp_path);
				take_photo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(temp_path)));
				startActivityForResult(take_photo, CAMERE);
				break;
			case R.id.alnum:
				Intent album = new Intent(UploadNewsActivity.this, AlbumOneActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				album.putExtras(bundle);
				startActivityForResult(album, ALBUM);
				break;
			}
			// Dismissed after any button, cancel included.
			myDialog.dismiss();
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 最后一格为添加图片，其余为预览
			if (position == adapter.getCount() - 1) {
				typeDialog.showAtBottom();
			} else {
				Intent show_pic = new Intent(UploadNewsActivity.this, ShowPicActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				show_pic.putExtras(bundle);
				startActivityForResult(show_pic, SHOW_PIC);
			}
		}
	};

}
