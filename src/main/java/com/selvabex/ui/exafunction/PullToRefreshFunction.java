/*
 * Saves and shows the last refresh time of a pull-to-refresh list in private shared preferences,
 * keyed by timePrefName. A caller first saves the current time and then calls initRefreshTime,
 * which formats the saved time into the list header's last-updated label.
 */
package com.selvabex.ui.exafunction;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 记下列表的上次刷新时间（以 timePrefName 为键）并显示在列表头部。
 */
public class PullToRefreshFunction extends ExaFunction {

	private static final String PREF_NAME = "refresh_time";

	private PullToRefreshInfo pullToRefreshInfo;

	public PullToRefreshFunction(Activity activity, PullToRefreshInfo pullToRefreshInfo) {
		super(activity);
		this.pullToRefreshInfo = pullToRefreshInfo;
	}

	public PullToRefreshInfo getPullToRefreshInfo() {
		return pullToRefreshInfo;
	}

	public void saveLastRefreshTime(long time) {
		// commit writes to disk at once, so the read in initRefreshTime sees the new value.
		getPreferences().edit().putLong(pullToRefreshInfo.timePrefName, time).commit();
	}

	/** 把保存的上次刷新时间显示到列表头部 */
	public void initRefreshTime() {
		// A value of 0 means nothing was saved under this key. In that case the label keeps
		// whatever it showed before.
		long time = getPreferences().getLong(pullToRefreshInfo.timePrefName, 0);
		if (time > 0) {
			String text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
			pullToRefreshInfo.refresh_lv.setLastUpdatedLabel("上次更新：" + text);
		}
	}

	private SharedPreferences getPreferences() {
		return activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Both fields must be set before initRefreshTime is called, and refresh_lv only after
	 * setContentView.
	 */
	public static class PullToRefreshInfo {
		public String timePrefName;
		public PullToRefreshListView refresh_lv;
	}
}
