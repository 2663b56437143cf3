/*
 * Supplies MenuLayout with a count taken from a string array, zero when the array is null.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.view.View;

import com.selvabex.ui.view.MenuLayout;

public class HomeworkMenuAdapter extends MenuLayout.MenuAdapter {
	private Context mContext;
	private String[] items;
	
	public HomeworkMenuAdapter(Context mContext, String[] data) {
		this.mContext = mContext;
		this.items = data;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getView(MenuLayout accordionView, View menuView, int position,
			boolean isOpened) {
		return null;
	}

}
