/*
 * Displays single pictures through the ImageLoader from AsycnImageLoad, with one default resource
 * shown while loading, for an empty address and on failure. Options are built once per helper and
 * reused by both display methods.
 */
package com.selvabex.asycnImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 头像等单张图片的显示，地址为空或加载失败时显示默认图
 */
public class ImageLoadHepler {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImageLoadHepler(Context context, int defaultRes) {
		imageLoader = AsycnImageLoad.getDefaultImageLoader(context);
		// RGB_565 uses two bytes per pixel, and IN_SAMPLE_INT shrinks the decoded bitmap by a
		// whole-number sample factor, so each picture takes less memory.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(defaultRes)
		.showImageForEmptyUri(defaultRes)
		.showImageOnFail(defaultRes)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}

	/**
	 * 网络地址或本机文件路径(刚上传的头像)
	 */
	public void display(String url, ImageView imageView) {
		if (url != null && url.startsWith("/")) {
			url = "file://" + url;
		}
		imageLoader.displayImage(url, imageView, options);
	}

	public void display(int res, ImageView imageView) {
		imageLoader.displayImage("drawable://" + res, imageView, options);
	}
}
