/*
 * Slides a menu view in a LinearLayout open or shut over 300 ms by animating its bottom margin;
 * the direction is chosen from the margin at construction. A margin of 0 means open, so it
 * animates to minus the view's height and ends GONE; any other margin animates to 0 and leaves the
 * view VISIBLE.
 */
package com.selvabex.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 列表项菜单的展开/收起动画：收起的菜单(GONE，底边距为负的高度)展开，展开的菜单收起
 */
public class ViewExpandAnimation extends Animation {
	private View mAnimationView;
	private LinearLayout.LayoutParams mViewLayoutParams;
	private int mMarginStart, mMarginEnd;
	private boolean mIsVisibleAfter;

	public ViewExpandAnimation(View view) {
		setDuration(300);
		mAnimationView = view;
		mViewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		// 底边距为0表示已展开，动画后收起
		mIsVisibleAfter = mViewLayoutParams.bottomMargin != 0;
		mMarginStart = mViewLayoutParams.bottomMargin;
		// For example, height 120 and margin 0 gives an end of -120, and halfway the margin is
		// -60. The view must already be measured, or the end is 0.
		mMarginEnd = mIsVisibleAfter ? 0 : -view.getHeight();
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// The last frame sets the exact end value, so integer truncation leaves no gap.
		if (interpolatedTime < 1.0f) {
			mViewLayoutParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
		} else {
			mViewLayoutParams.bottomMargin = mMarginEnd;
			if (!mIsVisibleAfter) {
				mAnimationView.setVisibility(View.GONE);
			}
		}
		mAnimationView.requestLayout();
	}
}
