/*
 * Shows received notices from item_notice_box_lv with title, content, a formatted date and a
 * read-state icon. The constructor swaps in the app's default image loader and builds the display
 * options that the state icons use.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.asycnImage.AsycnImageLoad;
import com.selvabex.beans.ReceiveNotice;
import com.selvabex.tools.DateUtils;
import com.selvabex.xiyilu.R;

import java.util.List;

public class ReceiveBoxAdapter extends AbstractAdapter<ReceiveNotice> {
	/**
	 * Replaced in the constructor by AsycnImageLoad's default loader.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ReceiveBoxAdapter(Context context, List<ReceiveNotice> dataList) {
		super(context, dataList);
		
		imageLoader=AsycnImageLoad.getDefaultImageLoader(context);
		
		// The loading picture stands in while loading, for an empty URI and on failure; caching is
		// on and bitmaps decode as RGB_565.
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.album_default_loading_pic)
		.showImageForEmptyUri(R.drawable.album_default_loading_pic)
		.showImageOnFail(R.drawable.album_default_loading_pic)
		.cacheInMemory(true) 
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}

	@Override
	public void renderData(int position, DataViewHolder viewHolder,
			List<ReceiveNotice> dataList) {
		ReceiveNotice notice = dataList.get(position);
		
		viewHolder.getView(TextView.class, R.id.title).setText(notice.getTitle());
		viewHolder.getView(TextView.class, R.id.context).setText(notice.getContent());
		// The raw date goes through DateUtils.dateChange before display.
		viewHolder.getView(TextView.class, R.id.date).setText(DateUtils.dateChange(notice.getDate()));
		
		ImageView state_iv=viewHolder.getView(ImageView.class, R.id.state_iv);
		// State "0" (unread) shows notice_unread and any other value notice_read. Both are loaded
		// through the image loader with the options above.
		if(notice.getState().equals("0")){
			imageLoader.displayImage("drawable://" + R.drawable.notice_unread, state_iv, options);
		}else{
			imageLoader.displayImage("drawable://" + R.drawable.notice_read, state_iv, options);
		}
	}

	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo=new ResInfo();
		resInfo.layout=R.layout.item_notice_box_lv;
		
		resInfo.initIds=new int[]{
				R.id.state_iv,
				R.id.title,
				R.id.context,
				R.id.date,
		};
		
		return resInfo;
	}

}
