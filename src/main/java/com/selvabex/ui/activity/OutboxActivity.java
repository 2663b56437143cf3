/*
 * Shows the user's sent notices in a paged pull-to-refresh list; a tap opens the notice's URL in
 * WebActivity and the header's right button opens AddNoticeActivity. Each onResume forces a
 * pull-down refresh, so the list reloads on first display and after returning from adding a
 * notice. Pages are requested with send_notice_list as REFRESH or LOAD_MORE tasks. onSuccess
 * dispatches on the task name, and oldPage keeps the last page that loaded for onError to restore.
 */
package com.selvabex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.impl.SendBoxAdapter;
import com.selvabex.beans.SendNotice;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

public class OutboxActivity extends WcfActivity implements View.OnClickListener {
	private static final String TAG = OutboxActivity.class.getSimpleName();
	private TextView head_title;
	private ImageView add_notice;
	private PullToRefreshListView refresh_lv;
	private SendBoxAdapter adapter;
	private List<SendNotice> sendNoticeList = new ArrayList<SendNotice>();

	private ParamsTask refreshTask;
	private ParamsTask loadMoreTask;
	private String session_key = "";
	private final int size = 10;
	private int page = 0;
	private static final String REFRESH = "refresh"; // 刷新
	private static final String LOAD_MORE = "loadmore"; // 加载更多
	private final String send_list = "send_notice_list";
	private int oldPage = page; // 前一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outbox);
		initAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		autoRefresh();
	}

	/**
	 * 自动刷新
	 */
	private void autoRefresh() {
		// Setting the current mode to pull-from-start first makes setRefreshing call
		// onPullDownToRefresh rather than onPullUpToRefresh.
		refresh_lv.setCurMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refresh_lv.onRefreshComplete();
		refresh_lv.setRefreshing();
	}

	private void initAll() {
		// Read in onCreate, before any refresh can run.
		session_key = Variables.userInfo.getSession_key();
		initViews();
		initAbsListView();
	}

	private void initViews() {
		head_title = (TextView) findViewById(R.id.head_title);
		add_notice = (ImageView) findViewById(R.id.right_image);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("发件箱");
		add_notice.setImageResource(R.drawable.add);
		add_notice.setVisibility(View.VISIBLE);
		setOnClickListener(this, new int[] { R.id.left_rela, R.id.right_rela });
	}

	private void initAbsListView() {
		refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		adapter = new SendBoxAdapter(this, sendNoticeList);
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		refresh_lv.getRefreshableView().addFooterView(new View(this));
		refresh_lv.setAdapter(adapter);
		refresh_lv.setOnRefreshListener(onRefreshListener);
		refresh_lv.setOnItemClickListener(onItemClickListener);
	}

	private void refresh() {
		page = 0;
		// Built fresh on each pull, so params always carry the current page.
		Object[] params = { session_key, page, size };
		refreshTask = new ParamsTask(params, send_list, REFRESH);
		execute(refreshTask);
	}

	private void loadMore() {
		// page advances before the request; a failure puts it back from oldPage, e.g. page 2
		// loaded, page 3 fails, page returns to 2.
		page++;
		Object[] params = { session_key, page, size };
		loadMoreTask = new ParamsTask(params, send_list, LOAD_MORE);
		execute(loadMoreTask);
	}

	/**
	 * 下拉刷新 加载更多 监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMore();
		}
	};

	/***
	 * 列表项 点击监听
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtracts one because the refreshable list counts a row before the first notice,
			// e.g. position 1 is index 0.
			int factPos = position - 1;
			Intent intent = new Intent(OutboxActivity.this, WebActivity.class);
			Bundle b = new Bundle();
			b.putString("url", sendNoticeList.get(factPos).getUrl());
			b.putString("title", "通知详情");
			intent.putExtras(b);
			startActivity(intent);
		}
	};

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		refresh_lv.onRefreshComplete();
		String taskName = wcfTask.getName();
		List<SendNotice> list = JsonParser.getSendNoticeList(result);
		// Both task kinds record their page here, so a later failure falls back to it.
		oldPage = (Integer) wcfTask.getParams()[1];
		if (taskName.equals(REFRESH)) {
			sendNoticeList = list;
			// Fewer than size rows, e.g. 6 of 10, means no more pages, so pull-up is disabled.
			if (list.size() < size) {
				refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (list.size() == 0) {
				toastShow("暂无通知");
			}
		} else {
			sendNoticeList.addAll(list);
			// page keeps the short page's number; with pull-up off the next request is a refresh,
			// which resets it to 0.
			if (list.size() < size) {
				toastShow("全部加载完毕");
				refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
		// Passed because a refresh replaces sendNoticeList with a new list object.
		adapter.notifyDataSetChanged(sendNoticeList);
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		refresh_lv.onRefreshComplete();
		String taskName = wcfTask.getName();
		page = oldPage; // 恢复页
		if (taskName.equals(REFRESH)) {
			toastShow("网络异常,刷新失败");
		} else {
			toastShow("网络异常,加载更多失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		case R.id.right_rela:
			startActivity(new Intent(OutboxActivity.this,
					AddNoticeActivity.class));
			break;
		default:
			break;
		}
	}
}
