package com.selvabex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvabex.xiyilu.R;

/**
 * A row of dots, one per page; the selected page's dot is highlighted.
 */
public class DotPointerLayout extends LinearLayout {
	private int selectedItem;

	public DotPointerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setDotNum(int num) {
		removeAllViews();
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < num; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			addView(dot, lp);
		}
		setSelectedItem(selectedItem);
	}

	/**
	 * Kept when there are no dots yet; setDotNum applies it.
	 */
	public void setSelectedItem(int position) {
		selectedItem = position;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(
					i == position ? R.drawable.w_dot_selected : R.drawable.w_dot_normal);
		}
	}
}
