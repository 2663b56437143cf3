/*
 * Composes a notice with a title, body text, recipients, photos and an optional audio record, then
 * uploads it. Recipients, photos and the record come back through onActivityResult from the
 * contacts, camera, album, preview and recording screens, with recipients and photos read from
 * shared lists in Variables rather than from the returned intents. On send, isSend validates the
 * form, and send packs a ten-slot parameter array into a ParamsTask. That task is wrapped in an
 * ExtraRunTask whose runnable replaces the photo and record slots with compressed Base64 data
 * before the call runs. onSuccess closes the screen when the server reports success.
 */
package com.selvabex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gy.record.beans.Record;
import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ExtraRunTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.impl.NoticePicAdapter;
import com.selvabex.beans.ContactMember;
import com.selvabex.beans.Photo;
import com.selvabex.beans.UserInfo;
import com.selvabex.data.Variables;
import com.selvabex.dialog.AbstractDialog;
import com.selvabex.dialog.LoadingDialog;
import com.selvabex.dialog.MyDialog;
import com.selvabex.dialog.ReordPlayDialog;
import com.selvabex.json.JsonParser;
import com.selvabex.tools.Base64Utils;
import com.selvabex.tools.FileUtils;
import com.selvabex.tools.StringUtils;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddNoticeActivity extends WcfActivity implements View.OnClickListener {

	private static final String TAG = AddNoticeActivity.class.getSimpleName();

	private LoadingDialog loadingDialog;

	private EditText title_et, content_et;
	private TextView right_tv, selected_num, record_tv, head_title;

	private GridView gridView;
	private NoticePicAdapter adapter;
	private List<Photo> photoList = new ArrayList<Photo>();

	private Record record;
	private MyDialog typeDialog, recordDialog;
	private ReordPlayDialog recordPlayDialog;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell which
	 * child screen returned.
	 */
	private static final int RECEIVER = 0x02;
	private static final int CAMERE = 0x03;
	private static final int ALBUM = 0x04;
	private static final int RECORD = 0x05;
	private static final int SHOW_PIC = 0x06;

	/**
	 * Read once when the activity is constructed; send takes the session key and sender name from
	 * it.
	 */
	private UserInfo userInfo = Variables.userInfo;

	private String title, content;
	private String receiverid, receiveruser;

	private static final String method = "send_notice";
	private ParamsTask sendTask;

	/**
	 * Camera shots are written here, each under a millisecond-timestamp name such as path +
	 * "<millis>.jpg".
	 */
	public static String path = Environment.getExternalStorageDirectory()
			.toString() + "/notice/";
	/**
	 * Static so the path of the shot in progress is still known when the CAMERE result arrives and
	 * the Photo is built from it.
	 */
	public static String temp_path;

	private ExtraRunTask wrapTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_notice);
		initAll();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy so the add-notice state held in Variables does not outlive this
		// screen.
		Variables.clearAddNotice();
	}

	private void initAll() {
		initViews();
		initAbsListView();
		initDialog();
	}

	private void initViews() {
		head_title = (TextView) findViewById(R.id.head_title);
		right_tv = (TextView) findViewById(R.id.right_tv);
		title_et = (EditText) findViewById(R.id.title_et);
		content_et = (EditText) findViewById(R.id.content_et);
		selected_num = (TextView) findViewById(R.id.selected_num);
		record_tv = (TextView) findViewById(R.id.record_tvs);
		RelativeLayout recordLayout = (RelativeLayout) findViewById(R.id.record_lila);
		
		// The record label and record row start hidden, so the record click cases are only
		// reachable if something shows them.
		record_tv.setVisibility(View.GONE);
		recordLayout.setVisibility(View.GONE);
		
		head_title.setText("通知编辑");
		right_tv.setText("发送");

		head_title.setVisibility(View.VISIBLE);
		// Both registrations use this activity as the listener; onClick dispatches on the view id.
		setOnClickListener(this, new int[] { R.id.receiver_lila, R.id.record_lila, R.id.left_rela });
		setOnClickListener(this, new View[] { right_tv, record_tv });

	}

	private void initAbsListView() {
		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new NoticePicAdapter(this, photoList);
		gridView.setAdapter(adapter);
		// Sized after the adapter is attached, because it measures against this grid.
		adapter.initItemSize(gridView);

		gridView.setOnItemClickListener(onItemClickListener);
	}

	private void initDialog() {
		// Camera/album/cancel picker. Its buttons go to onCustomDialogListener, which recordDialog
		// also uses, so that listener's switch handles ids from both dialogs.
		typeDialog = new MyDialog(this, R.layout.layout_getpic_type_popup,
				new int[] { R.id.take_photo, R.id.alnum, R.id.cancle },
				new int[] { R.id.take_photo, R.id.alnum, R.id.cancle });

		typeDialog.setOnCustomDialogListener(onCustomDialogListener);

		// 录音选择弹窗
		recordDialog = new MyDialog(this, R.layout.layout_record_select_dialog,
				new int[] { R.id.title, R.id.test_listen, R.id.del_current,
						R.id.reselect, R.id.cancle }, new int[] {
						R.id.test_listen, R.id.del_current, R.id.reselect,
						R.id.cancle });
		// 等待框
		loadingDialog = new LoadingDialog(this);

		// 录音播放查看从弹窗
		recordPlayDialog = new ReordPlayDialog(this);

		recordPlayDialog.setWindowAnim(R.style.dialogWindowAnim);
		recordPlayDialog.setOnInnerClickListener(onInnerClickListener);
		typeDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		recordDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		recordDialog.setOnCustomDialogListener(onCustomDialogListener);
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		// The reply is judged by JsonParser; success closes the screen, otherwise the error code
		// taken from the reply is shown.
		if (JsonParser.isSuccess(result)) {
			toastShow("发送成功");
			finish();
		} else {
			toastShow(JsonParser.getErrorCode(result));
		}
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		// A network failure only shows a message; the form stays filled so the user can send
		// again.
		toastShow("网络异常,发送通知失败");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receiver_lila:
			Intent intent = new Intent(this, ContactsActivity.class);
			startActivityForResult(intent, RECEIVER);
			break;
		case R.id.record_lila:
			Intent record_i = new Intent(this, RecordActivity.class);
			startActivityForResult(record_i, RECORD);
			break;
		case R.id.record_tvs:
			// With a record already chosen, the tap opens the listen/delete/reselect sheet;
			// without one it goes straight to recording.
			if (record != null) {
				recordDialog.showAtBottom();
			} else {
				Intent record_select = new Intent(this, RecordActivity.class);
				startActivityForResult(record_select, RECORD);
			}
			break;
		case R.id.left_rela:
			finish();
			break;
		case R.id.right_tv:
			send();
			break;
		}

	}

	private void send() {
		if (isSend()) {
			Log.e("zxx", "Object[]" + userInfo.getName() + "-" + receiverid + "-" + receiveruser + "-" + title + "-" + content + "-" + photoList + "-" + photoList + "-" + record + "-" + record);
			// Slots: 0 session key, 1 sender name, 2 receiver ids, 3 receiver names, 4 title, 5
			// content; 6–9 hold photo and record objects that extraRunnable rewrites into upload
			// data.
			Object[] params = new Object[] { userInfo.getSession_key(), userInfo.getName(), receiverid, receiveruser, title, content, photoList, photoList, record, record };

			sendTask = new ParamsTask(params, method, "", loadingDialog);
			// Wrapping defers the compression in extraRunnable to when the task executes, not this
			// click.
			wrapTask = new ExtraRunTask(sendTask);
			wrapTask.setExtraRunnable(extraRunnable);
			execute(wrapTask);

		}
	}
	
	private ExtraRunTask.ExtraRunnable extraRunnable = new ExtraRunTask.ExtraRunnable() {

		// Rewrites slots in place: 6 and 7 come from Variables.selectedPhotoList, not the passed
		// photoList; 8 becomes the Base64 of the record file and 9 its name plus ".aac^", e.g.
		// "memo" gives "memo.aac^". Without a record both are empty strings, so ten arguments are
		// still sent.
		@Override
		public Object[] onExecute(Object[] params) {
			// 压缩图片
			params[6] = Base64Utils.getZipBase64Str(Variables.selectedPhotoList);
			params[7] = Base64Utils.getZipTitle2(Variables.selectedPhotoList);
			// 压缩音频
			if (params[8] != null) {
				Record record = (Record) params[8];
				params[8] = Base64Utils.getZipBase64Str(record.getPath());
				params[9] = record.getName() + ".aac^";
			} else {
				params[8] = "";
				params[9] = "";
			}
			return params;
		}
	};

	/**
	 * Checks run in order (title, receivers, at least one of text/record/photo, upload size) and
	 * the first failure shows its message and returns false. It also stores the trimmed title and
	 * content in the fields that send reads.
	 */
	private boolean isSend() {
		boolean canSend = false;
		title = title_et.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			toastShow("标题不能为空");
		} else if (TextUtils.isEmpty(receiverid)) {
			toastShow("接收人不能为空");
		} else {
			content = content_et.getText().toString().trim();
			// Photos are counted from Variables.selectedPhotoList while canUpload checks
			// photoList; after any picker result both name the same list.
			if (TextUtils.isEmpty(content) && record == null && Variables.selectedPhotoList.size() == 0) {
				toastShow("正文、图片、录音需至少选择一项");
			} else if (!Base64Utils.canUpload(photoList)) {
				toastShow("内存不足,请减少图片");
			} else {
				canSend = true;
			}
		}
		return canSend;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled child screens change nothing here; super is still called for every result.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RECEIVER:
				// Shows teachers plus students, e.g. 3 + 5 shows "8"; both lists are read from
				// Variables, not from data.
				selected_num.setText("" + (Variables.teaSelectedList.size() + Variables.stuSelectedList.size()));
				List<ContactMember> list = new ArrayList<ContactMember>();
				list.addAll(Variables.teaSelectedList);
				list.addAll(Variables.stuSelectedList);
				receiverid = StringUtils.subIdStr(list);
				receiveruser = StringUtils.subNameStr(list);
				break;
			case CAMERE:
				// Built from temp_path, set when the camera was launched.
				Photo photo = new Photo("", temp_path, "", FileUtils.getFileSize(temp_path), false);
				Variables.selectedPhotoList.add(photo);
				// Rebinds photoList to the shared list, so from here photoList and
				// Variables.selectedPhotoList are one object.
				photoList = Variables.selectedPhotoList;
				adapter.notifyDataSetChanged(photoList);
				break;
			case ALBUM:
				photoList = Variables.selectedPhotoList;
				adapter.notifyDataSetChanged(photoList);
				break;
			case RECORD:
				// Expects a serializable "record" extra from RecordActivity.
				record = (Record) data.getExtras().getSerializable("record");
				record_tv.setText(record.getName());

				// Selected look; the del_current case restores the empty look.
				record_tv.setTextColor(Color.WHITE);
				record_tv.setBackgroundResource(R.drawable.shape_selected_record_bg);
				break;
			case SHOW_PIC:
				photoList = Variables.selectedPhotoList;
				adapter.notifyDataSetChanged(photoList);
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ReordPlayDialog.OnInnerClickListener onInnerClickListener = new ReordPlayDialog.OnInnerClickListener() {

		@Override
		public void onClick(View v, AbstractDialog myDialog,
				Record _record) {
			// Only the select button is handled, and it just closes the dialog.
			switch (v.getId()) {
			case R.id.select:
				// 选择
				myDialog.dismiss();
				break;
			}

		}
	};

	private AbstractDialog.OnCustomDialogListener onCustomDialogListener = new AbstractDialog.OnCustomDialogListener() {

		@Override
		public void onClick(View v, AbstractDialog myDialog) {
			// Shared by typeDialog and recordDialog, so ids from both layouts land here.
			switch (v.getId()) {
			case R.id.test_listen:
				if (record != null) {
					recordPlayDialog.showAtBottom(record);
				}
				break;
			case R.id.del_current:
				record_tv.setText("无");
				record_tv.setBackgroundDrawable(null);
				record_tv.setTextColor(getResources().getColor(R.color.a3_gray));
				// With record null, isSend no longer counts audio and extraRunnable sends empty
				// record slots.
				record = null;
				break;
			case R.id.reselect:
				Intent reselect = new Intent(AddNoticeActivity.this,
						RecordActivity.class);
				startActivityForResult(reselect, RECORD);
				break;
			case R.id.take_photo:
				Intent take_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				temp_path = path + System.currentTimeMillis() + ".jpg";
				// The file is created before the camera starts so the output Uri points at an
				// existing path.
				FileUtils.createFile(temp_path);
				File file = new File(temp_path);
				Uri mOutPutFileUri = Uri.fromFile(file);
				take_photo.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
				startActivityForResult(take_photo, CAMERE);
				break;
			case R.id.alnum:
				Intent album = new Intent(AddNoticeActivity.this,
						AlbumOneActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				album.putExtras(bundle);
				startActivityForResult(album, ALBUM);
			}
			//取消不管是哪个控件都dismiss
			myDialog.dismiss();
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The last cell opens the photo picker; others open the preview at their index. If the
			// adapter reports 4 items, position 3 opens the picker and 0–2 the preview.
			if (position == adapter.getCount() - 1) {
				typeDialog.showAtBottom();
			} else {
				Intent show_pic = new Intent(AddNoticeActivity.this,
						ShowPicActivity2.class);
				Bundle _bundle = new Bundle();
				_bundle.putInt("position", position);
				show_pic.putExtras(_bundle);
				startActivityForResult(show_pic, SHOW_PIC);
			}

		}
	};

}
