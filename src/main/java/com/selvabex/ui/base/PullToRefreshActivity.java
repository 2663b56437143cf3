/*
 * Base for screens with a pull-to-refresh list, whose subclass supplies the list and the time key
 * through getPullToRefreshInfo.
 */
package com.selvabex.ui.base;

import com.selvabex.ui.exafunction.PullToRefreshFunction;

/**
 * 带下拉刷新列表的界面：列表和保存刷新时间的键由 getPullToRefreshInfo() 给出（用到时才取，列表在 setContentView 之后才有）。
 */
public abstract class PullToRefreshActivity extends WcfActivity {

	protected abstract PullToRefreshFunction.PullToRefreshInfo getPullToRefreshInfo();

	/** 记下现在为上次刷新时间，并显示在列表头部 */
	protected void updateRefreshTime() {
		// A fresh helper is built on each call, so the info is read at call time, after the views
		// exist.
		PullToRefreshFunction function = new PullToRefreshFunction(this, getPullToRefreshInfo());
		function.saveLastRefreshTime(System.currentTimeMillis());
		function.initRefreshTime();
	}
}
