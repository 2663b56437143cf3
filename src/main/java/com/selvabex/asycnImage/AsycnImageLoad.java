/*
 * Returns the ImageLoader singleton, setting it up with the library's default configuration on
 * first use against the application context, so any caller's Context may be passed.
 */
package com.selvabex.asycnImage;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局图片加载器，第一次取时初始化
 */
public class AsycnImageLoad {

	public static ImageLoader getDefaultImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}
}
