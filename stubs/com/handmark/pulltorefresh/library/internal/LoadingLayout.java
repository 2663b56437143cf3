// Stands in for the customised com.handmark.pulltorefresh library (base of a pull header view).
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉头部的基类：子类填入自己的内容，并实现各状态的处理。
 */
public abstract class LoadingLayout extends FrameLayout {

	public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		// The mode, orientation and attributes are ignored here and nothing is inflated. The
		// library's constructor builds the header's image and text views from them.
		super(context);
	}

	/** 头部内容的高度 */
	public abstract int getContentSize();

	/** 默认加载图的资源，0 表示没有 */
	protected abstract int getDefaultDrawableResId();

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	/** 拉动中，scaleOfLayout 为拉动距离与头部高度之比 */
	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();

	/** 是否自定义的头部（自带内容） */
	protected abstract boolean isDefined();
}
