/*
 * View helpers: a pressed-state selector built from one image, switching a view to software
 * layers, and GridView column counting that also works before layout.
 */
package com.selvabex.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.GridView;

import java.lang.reflect.Field;

/**
 * 视图工具
 */
public class ViewUtils {

	/**
	 * 由一张图生成选择器，按下时按 alpha(0~255) 变暗
	 */
	public static Drawable newSelector(Context context, int res, int alpha) {
		StateListDrawable selector = new StateListDrawable();
		// mutate() gives the pressed copy its own state, so setAlpha does not dim other drawables
		// loaded from the same resource.
		Drawable pressed = context.getResources().getDrawable(res).mutate();
		pressed.setAlpha(alpha);
		Drawable normal = context.getResources().getDrawable(res);
		// StateListDrawable uses the first matching entry, so the pressed state must come before
		// the empty set, which matches every state.
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] {}, normal);
		return selector;
	}

	/**
	 * 关闭硬件加速(模糊效果需要软件绘制)
	 */
	public static void disableHardwareRendering(View view) {
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * 列数；还没布局时取布局里设置的列数
	 */
	public static int getNumColumn(GridView view) {
		int num = view.getNumColumns();
		if (num > 0) {
			return num;
		}
		try {
			// Before layout, getNumColumns can be 0 or less, so the requested count is read by
			// reflection from GridView's private field. Any failure leaves num unchanged, and the
			// result falls back to 1.
			Field field = GridView.class.getDeclaredField("mRequestedNumColumns");
			field.setAccessible(true);
			num = field.getInt(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num > 0 ? num : 1;
	}

	/**
	 * 一行中列与列之间的间距总和
	 */
	public static int getHorizontalSpacing(GridView view) {
		// For example, 3 columns with 10 px spacing give 20 px.
		return view.getRequestedHorizontalSpacing() * (getNumColumn(view) - 1);
	}
}
