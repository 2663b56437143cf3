/*
 * Adds a clear icon to the right of an EditText. The icon shows only when enabled and the field is
 * not empty. A text watcher re-evaluates the icon after each change, and a touch that ends over
 * the icon empties the field. The left, top and bottom drawables are kept as they are.
 */
package com.selvabex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selvabex.xiyilu.R;

/**
 * EditText with a clear icon on the right while it holds text (once setClearIconShow(true));
 * tapping the icon empties the field.
 */
public class ClearEditText extends EditText {
	private Drawable clearIcon;
	private boolean clearIconShow;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearIcon = getResources().getDrawable(R.drawable.w_clear);
		// setCompoundDrawables draws a drawable at its own bounds, so the icon needs bounds set
		// here or it would have no size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit rechecks the icon, so it appears with the first character and
				// disappears when the text becomes empty.
				updateClearIcon();
			}
		});
	}

	public void setClearIconShow(boolean show) {
		clearIconShow = show;
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		// For example, with showing enabled and the text "a", the icon is set; after deleting the
		// last character, length is 0 and it is removed.
		Drawable right = (clearIconShow && length() > 0) ? clearIcon : null;
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}

	/**
	 * A touch counts as a tap on the icon if it ends within the icon's width from the right
	 * padding edge. For example, with a width of 400, right padding of 10 and an icon width of 40,
	 * any release at x of 350 or more clears the text.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// a tap on the icon clears the text
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
			// Emptying the text fires the watcher, which then hides the icon again.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
