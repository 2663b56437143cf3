package com.selvabex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose left picture can be changed by resource id.
 */
public class DrawableTextView extends TextView {

	public DrawableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableLeft(int res) {
		setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
	}
}
