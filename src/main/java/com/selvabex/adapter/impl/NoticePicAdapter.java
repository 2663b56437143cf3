/*
 * Feeds a GridView with the chosen photos followed by one extra cell that shows the add icon.
 * Images load through the shared image loader, from a file path for photos and from a drawable
 * resource for the add cell. initItemSize sets the square cell size that each new cell view takes,
 * and notifyDataSetChanged(List) swaps in a new photo list and redraws.
 */
package com.selvabex.adapter.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvabex.asycnImage.AsycnImageLoad;
import com.selvabex.beans.Photo;
import com.selvabex.tools.ViewUtils;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

public class NoticePicAdapter extends BaseAdapter {
	private List<Photo> photoList=new ArrayList<Photo>();
	/**
	 * Side length in pixels for each new cell; it stays 10 until initItemSize runs, so that call
	 * must come before cells are created.
	 */
	private int itemWidth=10;
	private int mScreenWidth;
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public NoticePicAdapter(Context context,List<Photo> photoList) {
		this.photoList=photoList;
		inflater=LayoutInflater.from(context);
		imageLoader=AsycnImageLoad.getDefaultImageLoader(context);
		
		// Images are cached in memory and on disc and decoded as RGB_565, which takes two bytes
		// per pixel instead of four, with pictures_no shown while loading, for an empty URI or on
		// failure.
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(true) 
		.cacheOnDisc(true)
	    .showStubImage(R.drawable.pictures_no)
	    .showImageForEmptyUri(R.drawable.pictures_no)
	    .showImageOnFail(R.drawable.pictures_no)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		// One more than the photo count; for example, 3 photos give 4 cells, the last being the
		// add button.
		return photoList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no backing photo, so its item is null.
		return (position==getCount()-1)?null:photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewHolder holder=null;
		
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_add_notice_pic, null);
			
			holder.imageView=(ImageView) convertView.findViewById(R.id.add_pic);
			
			ViewGroup.LayoutParams imageParams=holder.imageView.getLayoutParams();
			// The size is applied only when a cell is inflated; reused cells keep the size they
			// were created with.
			imageParams.width=itemWidth;
			imageParams.height=itemWidth;
			holder.imageView.requestLayout();
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		Photo photo;
		if(position==(getCount()-1)){
			photo=new Photo("", String.valueOf(R.drawable.add), "", 0L, false, "drawable",false);
		}else{
			photo=photoList.get(position);
		}
		
		if(photo.getDescription().equals("drawable")){
			imageLoader.displayImage("drawable://"+photo.getPath(), holder.imageView, options);
		}else {
			imageLoader.displayImage("file://"+photo.getPath(), holder.imageView, options);
		}
		
		return convertView;
	}
	private class ViewHolder{
		public ImageView imageView;
	}

	//初始化每个item的大小
	public void initItemSize(GridView view){
		int columnNum=ViewUtils.getNumColumn(view);
		
		// Screen width minus the grid's side paddings and one horizontal spacing, split evenly
		// across the columns; for example, (1080 − 20 − 20 − 20) / 3 = 340 px.
		itemWidth=(mScreenWidth-view.getPaddingLeft()-view.getPaddingRight()-
				ViewUtils.getHorizontalSpacing(view))/columnNum;
	}
	
	public void notifyDataSetChanged(List<Photo> photoList) {
		this.photoList=photoList;
		super.notifyDataSetChanged();
	}
	
}
