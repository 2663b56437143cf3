package com.selvabex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with a checked state. Its drawable state carries state_checked, so a selector
 * (or setStateListDrawable) shows the checked or the unchecked picture.
 */
public class CheckImageView extends ImageView {
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private boolean checked;

	public CheckImageView(Context context) {
		super(context);
	}

	public CheckImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows checked while checked, otherwise unChecked.
	 */
	public void setStateListDrawable(Drawable checked, Drawable unChecked) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(CHECKED_STATE_SET, checked);
		drawable.addState(new int[] {}, unChecked);
		setImageDrawable(drawable);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}

	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	public boolean isChecked() {
		return checked;
	}
}
