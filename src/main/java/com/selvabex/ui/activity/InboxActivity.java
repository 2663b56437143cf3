/*
 * Shows the received-notice list in pages of 10, reloading from page 0 on resume or pull-down and
 * appending the next page on pull-up; tapping a row opens its URL in WebActivity. Requests run as
 * ParamsTasks whose results return to onSuccess, which drops any task that is no longer the
 * current refresh or load-more before touching the list. Users with notice-admin rights also get
 * an outbox button.
 */
package com.selvabex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.impl.ReceiveBoxAdapter;
import com.selvabex.beans.ReceiveNotice;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件箱
 * 
 */
public class InboxActivity extends WcfActivity implements View.OnClickListener {
	private static final String TAG = InboxActivity.class.getSimpleName();

	private static final String REFRESH = "refresh";
	private static final String LOAD_MORE = "loadmore";

	private PullToRefreshListView refresh_lv;
	private TextView head_title;
	private ReceiveBoxAdapter adapter;
	private List<ReceiveNotice> receiveNoticeList = new ArrayList<ReceiveNotice>();

	private TextView right_tv;

	// 数据
	private final int size = 10;
	private int page = 0;
	/**
	 * Page of the last response applied, put back into page when a request fails.
	 */
	private int oldPage = 0;
	/**
	 * Latest task of each kind; onSuccess compares against these by reference to ignore superseded
	 * results.
	 */
	private ParamsTask refreshTask;
	private ParamsTask loadMoreTask;
	private String session_key;
	private final String receive_list = "receive_notice_list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbox);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		autoRefresh();
	}

	private void initViews() {

		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("收件箱");

		refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		adapter = new ReceiveBoxAdapter(this, receiveNoticeList);
		refresh_lv.setAdapter(adapter);
		refresh_lv.setOnItemClickListener(onItemClickListener);
		refresh_lv.setOnRefreshListener(onRefreshListener);

		setOnClickListener(this, R.id.left_rela);

		right_tv = (TextView) findViewById(R.id.right_tv);
		session_key = Variables.userInfo.getSession_key();

		Log.e("zxx", Variables.userInfo.isHasNoticeAdmin() + "");
		// The outbox button is shown only to notice admins.
		right_tv.setVisibility(Variables.userInfo.isHasNoticeAdmin() ? View.VISIBLE
				: View.GONE);

		right_tv.setText("发件箱");
		setOnClickListener(this, right_tv);
	}

	private void autoRefresh() {
		// Starts a pull-down from code, which reaches refresh() through onRefreshListener; it runs
		// on every resume.
		refresh_lv.setCurMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refresh_lv.onRefreshComplete();
		refresh_lv.setRefreshing();
	}

	private void refresh() {
		page = 0;
		// A load-more still pending belongs to the list this refresh replaces.
		loadMoreTask = null;
		Object[] params = new Object[] { session_key, page, size };
		refreshTask = new ParamsTask(params, receive_list, REFRESH);
		execute(refreshTask);
	}

	private void loadMore() {
		// The page advances before the request. For example, after pages 0 and 1 load, a failed
		// pull-up for page 2 has onError set page back to 1.
		++page;
		Object[] params = new Object[] { session_key, page, size };
		loadMoreTask = new ParamsTask(params, receive_list, LOAD_MORE);
		execute(loadMoreTask);
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		// For example, a pull-up for page 3 is pending when the user pulls down. refresh nulls
		// loadMoreTask, so when page 3 arrives it matches neither field and is not appended to the
		// new list.
		if (wcfTask != refreshTask && wcfTask != loadMoreTask) {
			return false;
		}
		refresh_lv.onRefreshComplete();
		String taskName = wcfTask.getName();
		Object[] params = wcfTask.getParams();
		// Every request's params are {session_key, page, size}, so the page is at index 1.
		oldPage = (Integer) params[1];
		List<ReceiveNotice> list = JsonParser.getReceiveNoticeList(result);
		if (taskName.equals(REFRESH)) {
			// A refresh swaps in the new list. Fewer than 10 items leaves only pull-down, and 0
			// items also shows the empty notice.
			receiveNoticeList = list;
			if (list.size() < size) {
				refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
			}

			if (list.size() == 0) {
				toastShow("暂无通知");
			}

		} else {
			// Load-more appends and keeps page as sent even on a short page; pull-up is disabled
			// instead.
			receiveNoticeList.addAll(list);
			if (list.size() < size) {
				toastShow("全部加载完毕");
				refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
		// The list is passed because a refresh replaces receiveNoticeList with a new object.
		adapter.notifyDataSetChanged(receiveNoticeList);
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		refresh_lv.onRefreshComplete();
		String taskName = wcfTask.getName();
		// Both task kinds restore page, since both changed it before sending.
		page = oldPage;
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
		case R.id.right_tv:// 发件箱
			startActivity(new Intent(this, OutboxActivity.class));
			break;
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions are one higher than receiveNoticeList indexes, so row 1 is element 0.
			int factPos = position - 1;
			Intent intent = new Intent(InboxActivity.this, WebActivity.class);
			Bundle b = new Bundle();
			b.putString("url", receiveNoticeList.get(factPos).getUrl());
			b.putString("title", "通知详情");
			intent.putExtras(b);
			startActivity(intent);
		}

	};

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

}
