/*
 * Runs a MediaStore query off the main thread and groups the images into albums by folder. It then
 * passes the list to the listener, which must be set before execute.
 */
package com.selvabex.localphoto;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.selvabex.beans.Photo;
import com.selvabex.beans.PhotoAlbum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在后台读取本机图片并按文件夹分成相册；第0个相册为最近相片(全部图片，新的在前)。
 * 完成后在主线程回调 OnEndListenner.OnEnd。
 */
public class PhotouUpAlbumHelper extends AsyncTask<Boolean, Void, ArrayList<PhotoAlbum>> {
	private Context context;
	private OnEndListenner onEndListenner;

	public PhotouUpAlbumHelper(Context context) {
		// Only the application context is kept, so a running scan holds no activity.
		this.context = context.getApplicationContext();
	}

	public void setOnEndListenner(OnEndListenner onEndListenner) {
		this.onEndListenner = onEndListenner;
	}

	@Override
	protected ArrayList<PhotoAlbum> doInBackground(Boolean... params) {
		ArrayList<PhotoAlbum> albumList = new ArrayList<PhotoAlbum>();
		PhotoAlbum recentAlbum = new PhotoAlbum();
		albumList.add(recentAlbum);
		// 文件夹ID -> 相册，按第一次出现的顺序
		Map<String, PhotoAlbum> albumMap = new LinkedHashMap<String, PhotoAlbum>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// With no cursor, the result is just the empty recent album.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Indexes 0 to 4 follow the order of columns: id, path, folder id, folder name,
				// size.
				String bucketId = cursor.getString(2);
				Photo photo = new Photo(cursor.getString(0), cursor.getString(1), cursor.getString(3), cursor.getLong(4), false);
				// The same Photo object goes into the recent album and into its folder album, so
				// selecting it in one shows in both.
				recentAlbum.photoList.add(photo);
				PhotoAlbum album = albumMap.get(bucketId);
				if (album == null) {
					album = new PhotoAlbum();
					albumMap.put(bucketId, album);
				}
				album.photoList.add(photo);
			}
			cursor.close();
		}
		albumList.addAll(albumMap.values());
		return albumList;
	}

	@Override
	protected void onPostExecute(ArrayList<PhotoAlbum> result) {
		// Called with no null check, so the listener has to be set before the task runs.
		onEndListenner.OnEnd(result);
	}

	public interface OnEndListenner {
		void OnEnd(ArrayList<PhotoAlbum> photoAlbumList);
	}
}
