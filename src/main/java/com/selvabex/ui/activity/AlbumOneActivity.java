/*
 * Shows the photos of one album in a grid for selection, using the albums cached in
 * Variables.allPhotoAlbumList. If that is still null, it scans them with PhotouUpAlbumHelper and
 * builds the grid in OnEnd. Selections live in the shared Variables.selectedPhotoList, and the
 * button label and total file size are recomputed from it after each check change and on resume.
 * The back area opens AlbumAllActivity to switch albums. Its result either swaps the grid's photo
 * list or, for a negative position, closes this screen with RESULT_OK.
 */
package com.selvabex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvabex.adapter.impl.AlbumOneAdapter;
import com.selvabex.beans.Photo;
import com.selvabex.beans.PhotoAlbum;
import com.selvabex.data.Variables;
import com.selvabex.localphoto.PhotouUpAlbumHelper;
import com.selvabex.tools.FileUtils;
import com.selvabex.tools.ViewUtils;
import com.selvabex.ui.base.BaseActivity;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 相册图片选择
 * 
 */
public class AlbumOneActivity extends BaseActivity implements View.OnClickListener,PhotouUpAlbumHelper.OnEndListenner,AlbumOneAdapter.CheckedListenner{

	private RelativeLayout left_rela;
	private ImageView left_image;
	private TextView left_tv,head_title,pic_total_size,ok_tv,clear_tv;
	private GridView pic_gridview;
	
	private ArrayList<Photo> photoList;
	private int position;
	private AlbumOneAdapter adapter;
	
	/**
	 * Read from the "single" extra and passed to each adapter; false when the extra is absent.
	 */
	private boolean single;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_one);
		initViews();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		photoSelectedNum();
	}
	
	private void initViews() {
		getData();
		left_rela = (RelativeLayout) findViewById(R.id.left_rela);
		head_title = (TextView) findViewById(R.id.head_title);
		left_image = (ImageView) findViewById(R.id.left_image);
		left_tv = (TextView) findViewById(R.id.left_tv);
		pic_gridview = (GridView) findViewById(R.id.pic_gridview);
		pic_total_size = (TextView) findViewById(R.id.pic_total_size);
		ok_tv = (TextView) findViewById(R.id.ok_tv);
		clear_tv = (TextView) findViewById(R.id.clear_tv);
		
		left_image.setImageDrawable(ViewUtils.newSelector(this, R.drawable.back2, 50));
		left_tv.setText("相册");
		
		setOnClickListener(this, new View[]{left_rela,ok_tv,clear_tv});
		
		head_title.setVisibility(View.VISIBLE);
		
		startAdaterTask();
	}
	
	/**
	 * 获取Intent数据
	 */
	private void getData(){
		Bundle b = getIntent().getExtras();
		if(b!=null){
			// Defaults to 0 when absent; index 0 is shown with the recent-photos title, and any
			// other album takes its name from its first photo.
			position = b.getInt("position");
			if(b.containsKey("single")){
				single = b.getBoolean("single");
			}
		}
	}
	
	private void startAdaterTask(){
		if(Variables.allPhotoAlbumList!=null){
			// position indexes the cached album list, so it must be within that list's size.
			photoList = Variables.allPhotoAlbumList.get(position).photoList;
			adapter = new AlbumOneAdapter(this,photoList,single);
			adapter.initItemSize(pic_gridview);
			if(position==0){
				head_title.setText("最近相片");
			}else{
				// Needs a non-empty album, as the title comes from photo 0.
				head_title.setText(photoList.get(0).getAlbumName());
			}
			pic_gridview.setAdapter(adapter);
			adapter.setCheckedListenner(this);
		}else{
			PhotouUpAlbumHelper helper = new PhotouUpAlbumHelper(this);
			helper.setOnEndListenner(this);
			helper.execute(false);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ok_tv:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.clear_tv:
			// Clears each photo's own selected flag before emptying the shared list, so the grid
			// drops its checks on the next redraw.
			Iterator<Photo> it = Variables.selectedPhotoList.iterator();
			while (it.hasNext()) {
				Photo photo = it.next();
				photo.setSelected(false);
			}
			Variables.selectedPhotoList.clear();
			pic_total_size.setText("已选0B");
			ok_tv.setText("确定(0)");
			// The adapter is built only once the albums are scanned.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.left_rela:
			// Album switching is only possible once the albums have been scanned.
			if(Variables.allPhotoAlbumList!=null){
				intent = new Intent(AlbumOneActivity.this, AlbumAllActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
			}
			break;
		case R.id.right_tv:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnEnd(ArrayList<PhotoAlbum> photoAlbumList) {
		Variables.allPhotoAlbumList = photoAlbumList;
		
		// Stores the scan result globally so later visits and AlbumAllActivity reuse it without
		// scanning again.
		photoList = Variables.allPhotoAlbumList.get(position).photoList;
		adapter = new AlbumOneAdapter(this,photoList,single);
		if(position==0){
			head_title.setText("最近相片");
		}else{
			head_title.setText(photoList.get(0).getAlbumName());
		}
		adapter.initItemSize(pic_gridview);
		pic_gridview.setAdapter(adapter);
		adapter.setCheckedListenner(this);
		
	}

	@Override
	public void onChecked(View v) {
		photoSelectedNum();
	}

	/**
	 * 选中图片统计
	 */
	private void photoSelectedNum() {
		if (Variables.selectedPhotoList.size() >= 0) {
			ok_tv.setText("确定(" + Variables.selectedPhotoList.size() + ")");
			long size = 0;
			Iterator<Photo> it = Variables.selectedPhotoList.iterator();
			while (it.hasNext()) {
				Photo photo = it.next();
				// The total is the sum of each selected file's size, then formatted for the label
				// by convertBytesToOther.
				size += FileUtils.getFileSize(photo.getPath());
			}
			StringBuilder sb = new StringBuilder();
			sb.append("已选");
			sb.append(FileUtils.convertBytesToOther(size));
			pic_total_size.setText(sb.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			Bundle b = data.getExtras();
			int position = b.getInt("position");
			// A negative position comes from AlbumAllActivity's back button; this screen then also
			// closes with RESULT_OK so the caller can read the selection.
			if(position<0){
				setResult(RESULT_OK);
				finish();
			}else{
				photoList = Variables.allPhotoAlbumList.get(position).photoList;
				
				// Reuses the existing adapter, giving it the newly chosen album's photos.
				adapter.notifyDataSetChanged(photoList);
				if(position==0){
					head_title.setText("最近相片");
				}else{
					head_title.setText(photoList.get(0).getAlbumName());
				}
			}
			break;
		default:
			break;
		}
	}
	
}
