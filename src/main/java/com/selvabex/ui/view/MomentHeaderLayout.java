/*
 * A pull-to-refresh header that only inflates the moment header layout and pins its inner part to
 * the bottom edge. Every state hook is empty, so pulling, releasing and refreshing leave the view
 * unchanged.
 */
package com.selvabex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.selvabex.xiyilu.R;

public class MomentHeaderLayout extends LoadingLayout {

	private LinearLayout mInnerLayout;

	public MomentHeaderLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header_moment, this);
		mInnerLayout = (LinearLayout) findViewById(R.id.innerLayout);

		// The cast relies on the inner layout's parent being a FrameLayout, which LoadingLayout
		// is.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout
				.getLayoutParams();

		lp.gravity = Gravity.BOTTOM;
	}

	@Override
	public int getContentSize() {
		// Reports the inner layout's height, which is 0 until it has been laid out.
		return mInnerLayout.getHeight();
	}

	@Override
	protected int getDefaultDrawableResId() {
		// A resource id of 0 names no drawable, so there is no default loading image.
		return 0;
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
	}

	@Override
	protected void pullToRefreshImpl() {
	}

	@Override
	protected void refreshingImpl() {
	}

	@Override
	protected void releaseToRefreshImpl() {
	}

	@Override
	protected void resetImpl() {
	}

	@Override
	protected boolean isDefined() {
		return true;
	}

}
