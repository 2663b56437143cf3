/*
 * Wraps an ImageLoader as a lazily created singleton and keeps named Displayer slots so callers
 * can share one BitmapDisplayer per name. Only the first getInstance call's loader is kept; later
 * loaders, and the Context in every call, are ignored. Each Displayer keeps the first displayer
 * set on it.
 */
package com.selvabex.asycnImage;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载器的包装：按名字共用显示方式(如 "circle")
 */
public class ImageLoaderPro {
	private static ImageLoaderPro instance;
	private ImageLoader imageLoader;
	private Map<String, Displayer> displayerMap = new HashMap<String, Displayer>();

	private ImageLoaderPro(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public static ImageLoaderPro getInstance(ImageLoader imageLoader, Context context) {
		if (instance == null) {
			instance = new ImageLoaderPro(imageLoader);
		}
		return instance;
	}

	public Displayer getDisplayer(String name) {
		Displayer displayer = displayerMap.get(name);
		// Created on the first request for a name; the same object is returned for that name
		// afterwards.
		if (displayer == null) {
			displayer = new Displayer();
			displayerMap.put(name, displayer);
		}
		return displayer;
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		imageLoader.displayImage(uri, imageView, options);
	}

	/**
	 * 一个名字对应的显示方式，第一次设置的保留下来共用
	 */
	public static class Displayer {
		private BitmapDisplayer bitmapDisplayer;

		/**
		 * For example, setting A returns A, and then setting B still returns A.
		 */
		public BitmapDisplayer setBitmapDisplayer(BitmapDisplayer displayer) {
			if (bitmapDisplayer == null) {
				bitmapDisplayer = displayer;
			}
			return bitmapDisplayer;
		}
	}
}
