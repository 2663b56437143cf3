/*
 * Lists the user's saved news items from getfavorite, opens one in NewsDetailActivity on tap, and
 * deletes one through delfavorite when the slide adapter reports a click on it. Deletion is
 * serialised by the isDeleting flag: while one delete is outstanding, further taps are ignored,
 * and curPosition remembers which row to drop once the server confirms. Every reply ends by
 * handing favList to the adapter so the view follows the current list.
 */
package com.selvabex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.roamer.slidelistview.SlideListView;
import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.impl.FavSlideAdapter;
import com.selvabex.beans.Favorite;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：列表、打开、删除
 */
public class FavoriteNewsActivity extends WcfActivity implements View.OnClickListener {

	private static final String TAG = FavoriteNewsActivity.class.getSimpleName();

	private static final String REFRESH = "refreshTask";
	private static final String DELETE = "deleteTask";

	private final String getfavorite = "getfavorite";
	private final String delfavorite = "delfavorite";

	private SlideListView fav_lv;
	private FavSlideAdapter adapter;
	private List<Favorite> favList = new ArrayList<Favorite>();
	/**
	 * Taken from the global user info when the activity object is built, before onCreate runs.
	 */
	private String session_key = Variables.userInfo.getSession_key();
	private boolean isDeleting;
	/**
	 * Row of the delete in flight; only meaningful while isDeleting is true.
	 */
	private int curPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_news);
		initViews();
		execute(new ParamsTask(new Object[] { session_key }, getfavorite, REFRESH));
	}

	private void initViews() {
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setVisibility(View.VISIBLE);
		headTitle.setText("我的收藏");
		fav_lv = (SlideListView) findViewById(R.id.fav_lv);
		adapter = new FavSlideAdapter(this, favList);
		adapter.setOnAdapterListenner(onAdapterListenner);
		fav_lv.setAdapter(adapter);
		fav_lv.setOnItemClickListener(onItemClickListener);
		setOnClickListener(this, R.id.left_rela);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position indexes favList directly.
			Favorite fav = favList.get(position);
			Intent intent = new Intent(FavoriteNewsActivity.this, NewsDetailActivity.class);
			Bundle b = new Bundle();
			b.putString("newsId", fav.getNewsId());
			b.putString("newsUrl", fav.getUrl());
			intent.putExtras(b);
			startActivity(intent);
		}
	};

	private FavSlideAdapter.OnAdapterListenner onAdapterListenner = new FavSlideAdapter.OnAdapterListenner() {

		@Override
		public void onAdapterClick(View v, int position, List<Favorite> list) {
			// 一次只删一条
			if (!isDeleting) {
				isDeleting = true;
				curPosition = position;
				// The server deletes by the favourite's own id, not by its news id.
				Object[] params = new Object[] { session_key, list.get(position).getId() };
				execute(new ParamsTask(params, delfavorite, DELETE));
			}
		}
	};

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		String taskName = wcfTask.getName();
		if (taskName.equals(REFRESH)) {
			// A refresh replaces the list object itself, which is why the adapter is handed the
			// list again at the end rather than just told to redraw.
			favList = JsonParser.getFavoriteList(result);
			if (favList.size() == 0) {
				toastShow("暂无收藏");
			}
		} else if (taskName.equals(DELETE)) {
			isDeleting = false;
			if (JsonParser.isSuccess(result)) {
				// Drops the row saved when the delete was sent; for example, deleting row 2 of 5
				// leaves 4 rows, and the rows after it shift up by one.
				favList.remove(curPosition);
				toastShow("删除成功");
			} else {
				toastShow("删除收藏失败");
			}
		}
		// Reached for both task kinds, including a refused delete, where the list is unchanged.
		adapter.notifyDataSetChanged(favList);
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		if (wcfTask.getName().equals(DELETE)) {
			// Clearing the flag on failure lets the user try the delete again.
			isDeleting = false;
			toastShow("网络异常,删除收藏失败");
		} else {
			toastShow("网络异常,获取收藏失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		}
	}

}
