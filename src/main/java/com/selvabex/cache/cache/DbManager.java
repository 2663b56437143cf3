/*
 * Keeps the logged-in user in a one-table SQLite database so the session can be restored after a
 * restart. One shared instance is created on first use. saveUserInfo replaces whatever row is
 * there, getUserInfo rebuilds a UserInfo from the first row, and clearUserInfo empties the table.
 * The permission list is stored as JSON array text.
 */
package com.selvabex.cache.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvabex.beans.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：保存登录的用户，重启后恢复登录
 */
public class DbManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "school.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_USER = "user_info";

	private static DbManager instance;

	private DbManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DbManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so that the singleton does not hold on to an
			// activity.
			instance = new DbManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. master_info holds the permission list
		// as JSON text, and notice_admin holds 1 or 0, which getUserInfo turns back into a boolean
		// by comparing with 1.
		db.execSQL("CREATE TABLE " + TABLE_USER + " (id TEXT, name TEXT, status TEXT, session_key TEXT, head_pic TEXT, "
				+ "notice_admin INTEGER, master_info TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存用户(只保存一个)
	 */
	public void saveUserInfo(UserInfo userInfo) {
		ContentValues values = new ContentValues();
		values.put("id", userInfo.getId());
		values.put("name", userInfo.getName());
		values.put("status", userInfo.getStatus());
		values.put("session_key", userInfo.getSession_key());
		values.put("head_pic", userInfo.getHeadPic());
		values.put("notice_admin", userInfo.isHasNoticeAdmin() ? 1 : 0);
		// Serialized as a JSON array string, e.g. ["a","b"], and parsed back element by element in
		// getUserInfo.
		values.put("master_info", new JSONArray(userInfo.getMasterInfoList()).toString());
		SQLiteDatabase db = getWritableDatabase();
		// Deleting first keeps the table at one row, so the moveToFirst in getUserInfo lands on
		// the latest saved user.
		db.delete(TABLE_USER, null, null);
		db.insert(TABLE_USER, null, values);
	}

	public void clearUserInfo() {
		getWritableDatabase().delete(TABLE_USER, null, null);
	}

	/**
	 * 保存的用户，没有时为 null
	 */
	public UserInfo getUserInfo() {
		Cursor cursor = getReadableDatabase().query(TABLE_USER, null, null, null, null, null, null);
		UserInfo userInfo = null;
		try {
			// An empty table leaves userInfo null.
			if (cursor.moveToFirst()) {
				userInfo = new UserInfo();
				userInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
				userInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				userInfo.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				userInfo.setSession_key(cursor.getString(cursor.getColumnIndex("session_key")));
				userInfo.setHeadPic(cursor.getString(cursor.getColumnIndex("head_pic")));
				userInfo.setHasNoticeAdmin(cursor.getInt(cursor.getColumnIndex("notice_admin")) == 1);
				List<String> masterInfoList = new ArrayList<String>();
				JSONArray array = new JSONArray(cursor.getString(cursor.getColumnIndex("master_info")));
				for (int i = 0; i < array.length(); i++) {
					masterInfoList.add(array.getString(i));
				}
				userInfo.setMasterInfoList(masterInfoList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return userInfo;
	}
}
