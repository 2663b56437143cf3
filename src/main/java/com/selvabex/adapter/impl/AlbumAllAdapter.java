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
import com.selvabex.beans.Photo;
import com.selvabex.beans.PhotoAlbum;
import com.selvabex.xiyilu.R;

import java.util.List;

/**
 * 相册列表：封面(第一张)、相册名、张数；第0个是最近相片
 */
public class AlbumAllAdapter extends AbstractAdapter<PhotoAlbum> {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public AlbumAllAdapter(Context context, List<PhotoAlbum> albumList) {
		super(context, albumList);
		imageLoader = AsycnImageLoad.getDefaultImageLoader(context);
		// Memory cache on, RGB_565 bitmaps at two bytes per pixel, and decoding downscaled by an
		// integer sample factor.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.album_default_loading_pic)
		.showImageForEmptyUri(R.drawable.album_default_loading_pic)
		.showImageOnFail(R.drawable.album_default_loading_pic)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}

	@Override
	public void renderData(int position, DataViewHolder viewHolder, List<PhotoAlbum> dataList) {
		List<Photo> photoList = dataList.get(position).photoList;
		TextView album_name = viewHolder.getView(TextView.class, R.id.album_name);
		ImageView album_cover = viewHolder.getView(ImageView.class, R.id.album_cover);
		if (position == 0) {
			album_name.setText("最近相片");
		} else {
			// Reads photoList.get(0) before the size check below, so any album past position 0
			// needs at least one photo.
			album_name.setText(photoList.get(0).getAlbumName());
		}
		viewHolder.getView(TextView.class, R.id.album_count).setText("(" + photoList.size() + ")");
		if (photoList.size() > 0) {
			imageLoader.displayImage("file://" + photoList.get(0).getPath(), album_cover, options);
		} else {
			// A null URI makes the loader show the empty-URI placeholder; for example an empty
			// album shows "(0)" with the default cover.
			imageLoader.displayImage(null, album_cover, options);
		}
	}

	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo = new ResInfo();
		resInfo.layout = R.layout.item_album_all;
		resInfo.initIds = new int[] {
				R.id.album_cover,
				R.id.album_name,
				R.id.album_count,
		};
		return resInfo;
	}
}
