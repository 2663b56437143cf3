package com.selvabex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A scrollable row of tabs made from a list of names; one tab is checked at a time.
 * setTabs builds the tabs and checks the first, a tap checks another; each check is reported
 * to the OnTabCheckedListener (set it before setTabs). Subclasses style the tabs in
 * initTextViews and show the checked state in itemChecked.
 */
public abstract class HorizontalTabView extends HorizontalScrollView {
	private LinearLayout tabLayout;
	private int checkedPosition = -1;
	private OnTabCheckedListener listener;

	public HorizontalTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** shows the checked state of a tab */
	protected abstract void itemChecked(TextView tv, boolean checked);

	/** called once for each new tab; lists are all the tab names */
	protected abstract void initTextViews(TextView tv, List<String> lists);

	public void setTabs(List<String> names) {
		tabLayout.removeAllViews();
		checkedPosition = -1;
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < names.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(names.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setPadding(padding, 0, padding, 0);
			final int position = i;
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setChecked(position);
				}
			});
			tabLayout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			initTextViews(tv, names);
			itemChecked(tv, false);
		}
		setChecked(0);
	}

	/**
	 * Checks the tab at position (a tap on the checked tab is ignored) and tells the listener.
	 */
	public void setChecked(int position) {
		if (position == checkedPosition) {
			return;
		}
		checkedPosition = position;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			itemChecked((TextView) tabLayout.getChildAt(i), i == position);
		}
		if (listener != null) {
			listener.onTabChecked(position);
		}
	}

	public void setOnTabCheckedListener(OnTabCheckedListener listener) {
		this.listener = listener;
	}

	public interface OnTabCheckedListener {
		void onTabChecked(int position);
	}
}
