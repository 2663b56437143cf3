/*
 * Shows a grid of images given as URI strings, each in a square cell sized from the screen width
 * and the grid's columns. Its options cache on disk as well as in memory. initItemSize must run
 * before cells are inflated, as onceInit sets each new cell's size once and recycled cells keep
 * it.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.asycnImage.AsycnImageLoad;
import com.selvabex.tools.ViewUtils;
import com.selvabex.xiyilu.R;

import java.util.List;

/**
 * 图片网格(作业详情)：按地址显示网络图片，格子为正方形
 */
public class PicShowAdapter extends AbstractAdapter<String> {
	/**
	 * Cell width in pixels; stays 10 if initItemSize is never called.
	 */
	private int itemWidth = 10;
	private int mScreenWidth;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public PicShowAdapter(Context context, List<String> urlList) {
		super(context, urlList);
		imageLoader = AsycnImageLoad.getDefaultImageLoader(context);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.album_default_loading_pic)
		.showImageForEmptyUri(R.drawable.album_default_loading_pic)
		.showImageOnFail(R.drawable.album_default_loading_pic)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 按列数和间距算出格子宽度，要在格子创建前调用
	 */
	public void initItemSize(GridView view) {
		// For example, screen 720, padding 8 and 8, spacing 24, three columns gives (720 - 8 - 8 -
		// 24) / 3 = 226; the column count must be positive.
		int columnNum = ViewUtils.getNumColumn(view);
		itemWidth = (mScreenWidth - view.getPaddingLeft() - view.getPaddingRight()
				- ViewUtils.getHorizontalSpacing(view)) / columnNum;
	}

	@Override
	protected void onceInit(int position, DataViewHolder viewHolder, List<String> dataList) {
		ImageView imageView = viewHolder.getView(ImageView.class, R.id.show_pic);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = itemWidth;
		params.height = itemWidth;
		imageView.setLayoutParams(params);
	}

	@Override
	public void renderData(int position, DataViewHolder viewHolder, List<String> dataList) {
		// The string goes to the loader unchanged; a null or empty one shows the placeholder.
		imageLoader.displayImage(dataList.get(position), viewHolder.getView(ImageView.class, R.id.show_pic), options);
	}

	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo = new ResInfo();
		resInfo.layout = R.layout.item_pic_show;
		resInfo.initIds = new int[] { R.id.show_pic };
		return resInfo;
	}
}
