/*
 * Base for the app's dialogs. It strips the title and background, caches views by id for typed
 * lookup, carries optional extra objects, and hands clicks to an OnCustomDialogListener.
 * Subclasses set their content first; callers then attach the listener and show the dialog at the
 * bottom or centre.
 */
package com.selvabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

/**
 * 自定义内容的对话框基类：无标题、透明底，可显示在底部或中间，可带附加对象。
 */
public abstract class AbstractDialog extends Dialog {

	/** 找到的控件，按 id 存放 */
	private SparseArray<View> views = new SparseArray<>();
	private List<Object> extraObj;
	protected OnCustomDialogListener onCustomDialogListener;

	public AbstractDialog(Context context) {
		super(context);
		// Must run before any setContentView, which subclasses call after this constructor
		// returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** 找到这些 id 的控件，供 getView 取 */
	protected void findViews(int[] ids) {
		for (int id : ids) {
			views.put(id, findViewById(id));
		}
	}

	public <T extends View> T getView(Class<T> clazz, int id) {
		// Returns null for an id that was not passed to findViews; asking for the wrong class
		// throws ClassCastException.
		return clazz.cast(views.get(id));
	}

	/** 设置监听后即调用它的 init（此时控件已建好） */
	public void setOnCustomDialogListener(OnCustomDialogListener listener) {
		onCustomDialogListener = listener;
		listener.init(this);
	}

	public void setExtraObj(Object... objs) {
		// Arrays.asList gives a fixed-size list backed by the arguments.
		extraObj = Arrays.asList(objs);
	}

	/**
	 * Null until setExtraObj is called.
	 */
	public List<Object> getExtraObj() {
		return extraObj;
	}

	public void showAtBottom() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full screen width, height fitted to the content.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		show();
	}

	public void showAtCenter() {
		getWindow().setGravity(Gravity.CENTER);
		show();
	}

	public static abstract class OnCustomDialogListener {

		public abstract void onClick(View v, AbstractDialog dialog);

		/** 对话框的控件建好后调用一次 */
		public void init(AbstractDialog dialog) {
		}
	}
}
