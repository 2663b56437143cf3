/*
 * Shows either a login form or the signed-in user's profile, choosing between them by whether the
 * static Variables.userInfo is set. Logging in checks the account and password, asks for teacher
 * or student type in a dialog, then runs a "login" ParamsTask; onSuccess stores the parsed user in
 * DbManager and LoginCache and closes the screen. For a new avatar the user picks camera or album,
 * onActivityResult takes the resulting file path, and uploadPic sends it through an ExtraRunTask
 * whose runnable swaps the path for Base64 content and a file name. Logging out clears the cache
 * and stored user, then shows the login form again.
 */
package com.selvabex.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ExtraRunTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.asycnImage.ImageLoadHepler;
import com.selvabex.beans.Photo;
import com.selvabex.beans.UserInfo;
import com.selvabex.cache.LoginCache;
import com.selvabex.cache.cache.DbManager;
import com.selvabex.data.Variables;
import com.selvabex.dialog.AbstractDialog;
import com.selvabex.dialog.LoadingDialog2;
import com.selvabex.dialog.MyDialog;
import com.selvabex.json.JsonParser;
import com.selvabex.tools.Base64Utils;
import com.selvabex.tools.FileUtils;
import com.selvabex.tools.InitUtils;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.ui.view.ClearEditText;
import com.selvabex.xiyilu.R;

import java.io.File;

import pref.UserPreferences;

public class LoginActivity extends WcfActivity implements View.OnClickListener {
	/**
	 * Task names that onSuccess and onError compare against wcfTask.getName() to tell the login
	 * reply from the avatar upload reply.
	 */
	private static final String LOGIN = "loginTask";// 登录
	private static final String HEADPIC = "headpic";
	private static final String TAG = LoginActivity.class.getSimpleName();

	private MyDialog typeDialog;
	private LinearLayout userinfo_lila;
	private LinearLayout login_lila;
	private TextView headTitle;
	private ClearEditText account_et;
	private ClearEditText password_et;// 输入密码

	private String account;
	private String password;
	private ImageView headPic;
	private TextView username, usertype;// 用户名用户类型

	private MyDialog dialog;// 弹出选择框
	private WcfTask loginTask;// 登录请求
	private WcfTask uploadPicTask;

	private LoadingDialog2 loadingDialog;
	private ExtraRunTask wrapTask;// 包装线程
	/**
	 * Remote method names passed to ParamsTask for the login and avatar requests.
	 */
	private String method = "login";// 登录
	private String headpicMethod = "addphoto";// 头像

	/**
	 * Remembered so that a successful HEADPIC reply can set this local path as the user's head
	 * picture.
	 */
	public String uploadPath;

	private ImageLoadHepler loadHelper;

	public static String path;

	/**
	 * Static, set just before the camera starts and read back in onActivityResult for the CAMERE
	 * request.
	 */
	public static String cameraPath;

	private static final int CAMERE = 1, ALBUM = 2;

	/**
	 * Keeps the key in the static field and also persists it through saveUserPassword, so
	 * startLogin can reload it when the static value is empty.
	 */
	public static void setapp_key(String app_key) {
		LoginActivity.app_key = app_key;
		Log.e("zxx", "JpushSaveService");
		UserPreferences.getInstance().saveUserPassword(app_key);
		Log.e("zxx", "baocun------" + UserPreferences.getInstance().getUserPassword());
	}

	private static String app_key = "";
	static {
		// 设置保存图片的路径
		path = Environment.getExternalStorageDirectory().toString() + "/notice/";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initAll();
	}

	private void initAll() {
		initViews();
		initDialog();
		loadHelper = new ImageLoadHepler(this, R.drawable.default_head_pic);
	}

	@Override
	public void onDestroy() {
		Variables.clearPhotoList();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// reset runs on every resume, so returning from the camera, album or elsewhere shows the
		// form or profile that matches the current login state.
		reset();
		super.onResume();
	}

	/**
	 * With no user the login layout shows and both fields are emptied; otherwise the profile
	 * shows, and a status of "student" gives the student label while any other status gives the
	 * teacher label.
	 */
	private void reset() {
		if (Variables.userInfo == null) {
			login_lila.setVisibility(View.VISIBLE);
			userinfo_lila.setVisibility(View.GONE);
			headTitle.setText("登录");
			password_et.setText("");
			account_et.setText("");
		} else {
			login_lila.setVisibility(View.GONE);
			userinfo_lila.setVisibility(View.VISIBLE);
			headTitle.setText("个人信息");
			UserInfo userInfo = Variables.userInfo;
			updateUserInfo(userInfo);
			username.setText("用户名:\t\t" + userInfo.getName());
			Log.e("zxx", "user------" + Variables.userInfo.getStatus());
			usertype.setText(Variables.userInfo.getStatus().equals("student") ? "类    型:\t\t学生" : "类    型:\t\t老师");
		}
	}

	/**
	 * Loads the head picture into headPic through loadHelper, which initAll created with
	 * default_head_pic as its fallback image.
	 */
	private void updateUserInfo(UserInfo userInfo) {
		if (userInfo.getHeadPic() != null) {
			loadHelper.display(userInfo.getHeadPic(), headPic);
		} else {
			loadHelper.display(userInfo.getHeadPic(), headPic);
		}
	}

	/**
	 * 初始化界面相关的内容
	 */
	private void initViews() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setVisibility(View.VISIBLE);
		login_lila = (LinearLayout) findViewById(R.id.login_lila);
		userinfo_lila = (LinearLayout) findViewById(R.id.userinfo_lila);
		account_et = (ClearEditText) findViewById(R.id.account);
		password_et = (ClearEditText) findViewById(R.id.passwor);
		account_et.setClearIconShow(true);
		password_et.setClearIconShow(true);

		headPic = (ImageView) findViewById(R.id.head_pic);
		username = (TextView) findViewById(R.id.username);
		usertype = (TextView) findViewById(R.id.usertype);

		// All four ids are routed to this activity's onClick.
		setOnClickListener(this, new int[] { R.id.login, R.id.login_out, R.id.upload_headpic, R.id.left_rela });
	}

	/**
	 * 弹出选择框
	 */
	private void initDialog() {
		// typeDialog picks the avatar source and dialog picks the user type; both share one
		// listener, whose switch covers the ids of both layouts.
		typeDialog = new MyDialog(this, R.layout.layout_getpic_type_popup, new int[] { R.id.take_photo, R.id.alnum, R.id.cancle }, new int[] { R.id.take_photo, R.id.alnum,
				R.id.cancle });
		typeDialog.setOnCustomDialogListener(listener);
		typeDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

		dialog = new MyDialog(this, R.layout.layout_login_type_dialog, new int[] { R.id.teacher_tv, R.id.student_tv }, new int[] { R.id.teacher_tv, R.id.student_tv });
		dialog.setOnCustomDialogListener(listener);
		loadingDialog = new LoadingDialog2(this);
	}

	/**
	 * 启动登陆任务
	 */
	private void startLogin() {
		// A missing static key falls back to the value saved earlier by setapp_key.
		if (app_key == null || app_key.length() == 0) {
			app_key = UserPreferences.getInstance().getUserPassword();
			Log.e("zxx", "--Constants.APP_id-null-" + UserPreferences.getInstance().getUserPassword());
		}
		// account and password come from the last isCanLogin call, and Variables.userType from the
		// dialog button pressed just before this runs.
		Object[] params = { account, password, Variables.userType, app_key, "and" };
		loginTask = new ParamsTask(params, method, LOGIN, loadingDialog);
		execute(loginTask);
	}

	/**
	 * 启动上传图片任务
	 */
	private void uploadPic(String path) {
		// The path goes in twice as a placeholder: extraRunnable replaces index 1 with the file
		// content and index 2 with the file name, e.g. [key, "/notice/1234.jpg",
		// "/notice/1234.jpg"] becomes [key, Base64 content, file name].
		Object[] params = { Variables.userInfo.getSession_key(), path, path };
		uploadPicTask = new ParamsTask(params, headpicMethod, HEADPIC, loadingDialog);
		wrapTask = new ExtraRunTask(uploadPicTask);
		wrapTask.setExtraRunnable(extraRunnable);
		execute(wrapTask);
	}

	/**
	 * Trims both inputs and stores them in the fields, so input that is only spaces counts as
	 * empty and shows a prompt.
	 */
	private boolean isCanLogin() {
		account = account_et.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			toastShow("请输入账号");
			return false;
		}
		password = password_et.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			toastShow("请输入密码");
			return false;
		}
		return true;
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		String taskName = wcfTask.getName();
		if (taskName.equals(LOGIN)) {
			if (JsonParser.isSuccess(result)) {
				toastShow("登录成功");
				// The previous user record is removed before the new one is parsed and saved, so
				// the database holds only the latest login.
				DbManager.getInstance(this).clearUserInfo();
				Variables.userInfo = JsonParser.initUserInfo(result, Variables.userType);
				Log.e("zxx", "app_id" + Variables.userInfo.getId());
				DbManager.getInstance(this).saveUserInfo(Variables.userInfo);
				// Account, password and type are cached together for later use by LoginCache.
				String[] info = { account, password, Variables.userType };
				LoginCache.saveLoginInfo(this, info);
				InitUtils.getBj();
				InitUtils.initAdminNewsMenu();
				finish();
			} else {
				toastShow(JsonParser.getErrorCode(result));
			}
		} else if (taskName.equals(HEADPIC)) {
			if (JsonParser.isSuccess(result)) {
				toastShow("头像上传成功");
				Variables.userInfo.setHeadPic(uploadPath);
				updateUserInfo(Variables.userInfo);
			} else {
				toastShow(JsonParser.getErrorCode(result));
			}
		}
		// Returns false for every reply, whichever task it came from.
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		String taskName = wcfTask.getName();
		if (taskName.equals(LOGIN)) {
			toastShow("网络异常,登录失败");
		} else if (taskName.equals(HEADPIC)) {
			toastShow("网络异常,头像上传失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_rela:
				finish();
				break;
			case R.id.login:
				// Valid input only opens the type dialog; the request itself starts when a type is
				// chosen there.
				if (isCanLogin()) {
					dialog.showAtCenter();
				}
				break;
			case R.id.upload_headpic:
				typeDialog.showAtBottom();
				break;
			case R.id.login_out:// 确认退出
				mdialog();
				break;
		}
	}

	protected void mdialog() {// 确定退出？
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Static state and the stored user are cleared only if LoginCache.clear succeeds;
				// on failure the user stays signed in and a retry message shows.
				if (LoginCache.clear(LoginActivity.this)) {
					Variables.clearAll(LoginActivity.this);
					DbManager.getInstance(LoginActivity.this).clearUserInfo();
					toastShow("注销成功");
					reset();
				} else {
					toastShow("注销失败,请重试 ");
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private AbstractDialog.OnCustomDialogListener listener = new AbstractDialog.OnCustomDialogListener() {
		@Override
		public void onClick(View v, AbstractDialog dialog) {
			switch (v.getId()) {
				case R.id.take_photo:
					// 拍照
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 拍照要存到文件夹
					cameraPath = path + System.currentTimeMillis() + ".jpg";
					// The target file is created first and its Uri passed as EXTRA_OUTPUT, so the
					// camera writes the full image to a timestamped name such as path +
					// "1234.jpg".
					FileUtils.createFile(cameraPath);
					File imgFile = new File(cameraPath);
					Uri mOutPutFileUri = Uri.fromFile(imgFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
					startActivityForResult(intent, CAMERE);
					dialog.dismiss();
					break;
				case R.id.alnum:
					// 相册
					intent = new Intent(LoginActivity.this, AlbumOneActivity.class);
					Bundle b = new Bundle();
					b.putInt("position", 0);
					b.putBoolean("single", true);
					intent.putExtras(b);
					startActivityForResult(intent, ALBUM);
					dialog.dismiss();
					break;
				case R.id.cancle:
					dialog.dismiss();
					break;
				case R.id.teacher_tv:
					// userType must be set before startLogin, which reads it into the request
					// parameters: "2" for teacher, "1" for student.
					Variables.userType = "2";
					startLogin();
					dialog.dismiss();
					break;
				case R.id.student_tv:
					Variables.userType = "1";
					startLogin();
					dialog.dismiss();
					break;
			}
		}
	};

	/**
	 * 拍照或选图返回后上传头像
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result uploads anything; a cancelled camera or album leaves the current
		// head picture.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CAMERE:
					uploadPath = cameraPath;
					uploadPic(uploadPath);
					break;
				case ALBUM:
					// The album screen returns its choice through the static
					// Variables.selectedPhotoList rather than the Intent; only the first entry is
					// used, and onDestroy clears the list.
					if (Variables.selectedPhotoList.size() > 0) {
						Photo photo = Variables.selectedPhotoList.get(0);
						uploadPath = photo.getPath();
						uploadPic(uploadPath);
						InitUtils.homeHeadPic(this);
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ExtraRunTask.ExtraRunnable extraRunnable = new ExtraRunTask.ExtraRunnable() {

		@Override
		public Object[] onExecute(Object[] params) {
			// Reads the file path from index 1, writes the Base64 content back there and the file
			// name into index 2, and returns the same array as the request parameters.
			String photoPath = params[1].toString();
			params[1] = Base64Utils.encodeBase64File(photoPath);
			params[2] = FileUtils.getFileName(photoPath);
			return params;
		}
	};

	/**
	 * Only obtains the DbManager instance for this context and does nothing with it.
	 */
	private void otherCache() {
		DbManager.getInstance(this);
	}

}
