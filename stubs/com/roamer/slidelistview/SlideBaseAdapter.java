// Stands in for the com.roamer.slidelistview library (adapter of a list whose rows have back views).
package com.roamer.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 行由前视图和左右两侧的后视图组成；这里后视图直接排在前视图两边，其中的按钮随时可点。
 */
public abstract class SlideBaseAdapter extends BaseAdapter {

	private Context context;

	public SlideBaseAdapter(Context context) {
		this.context = context;
	}

	/** 前视图的布局 */
	public abstract int getFrontViewId(int position);

	/** 左侧后视图的布局，0 表示没有 */
	public abstract int getLeftBackViewId(int position);

	/** 右侧后视图的布局，0 表示没有 */
	public abstract int getRightBackViewId(int position);

	/** 按 position 的布局建一行：左后视图、前视图（占满余下宽度）、右后视图 */
	protected View createConvertView(int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int left = getLeftBackViewId(position);
		if (left != 0) {
			row.addView(inflater.inflate(left, row, false), backParams());
		}
		View front = inflater.inflate(getFrontViewId(position), row, false);
		row.addView(front, new LinearLayout.LayoutParams(0, front.getLayoutParams().height, 1));
		int right = getRightBackViewId(position);
		if (right != 0) {
			row.addView(inflater.inflate(right, row, false), backParams());
		}
		return row;
	}

	/** 后视图：按内容宽，和行一样高 */
	private LinearLayout.LayoutParams backParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}
}
