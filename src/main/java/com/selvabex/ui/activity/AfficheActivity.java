/*
 * Shows a paged list of school announcements with pull-to-refresh. Pulling down, or resuming the
 * screen, calls refresh(), which requests page 0. Pulling up calls loadMore(), which requests the
 * next page. Both send the same remote method with the school code, page, size and search.
 * onSuccess tells them apart by task name and either replaces or appends to schoolNewsList before
 * handing it to the adapter. Tapping a row opens its detail URL in WebActivity.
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
import com.selvabex.adapter.impl.AfficheAdapter;
import com.selvabex.beans.SchoolNews;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.ui.exafunction.FunctionProx;
import com.selvabex.ui.exafunction.PullToRefreshFunction;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

public class AfficheActivity extends WcfActivity implements View.OnClickListener{

	
	private static final String TAG = AfficheActivity.class.getSimpleName();
	private PullToRefreshListView refresh_lv;
	private AfficheAdapter adapter;
	private ParamsTask refreshTask, loadMoreTask;
	private List<SchoolNews> schoolNewsList = new ArrayList<SchoolNews>();

	private PullToRefreshFunction pullToRefreshFunction;
	
	private String no = "021401";//学校代码
	private int page = 0;//页数
	private final int size = 10;//条数
	private String search = "";//查询关键字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_affiche);
		initViews();
		// Depends on initAddFunction having already created pullToRefreshFunction; the list view
		// can only be handed over after initViews has found it.
		pullToRefreshFunction.getPullToRefreshInfo().refresh_lv = refresh_lv;
	}
	@Override
	protected void initAddFunction(FunctionProx functionProx) {
		super.initAddFunction(functionProx);
		PullToRefreshFunction.PullToRefreshInfo pullToRefreshInfo = new PullToRefreshFunction.PullToRefreshInfo();
		pullToRefreshInfo.timePrefName = TAG;
		pullToRefreshFunction = new PullToRefreshFunction(this, pullToRefreshInfo);
		functionProx.addFunction(pullToRefreshFunction);
	}
	
	@Override
	protected void onResume() {
		// Every resume reloads page 0, so returning from an announcement's detail shows fresh
		// data.
		autoRefresh();
		super.onResume();
	}
	
	
	
	private void initViews() {
		TextView headTilte = (TextView) findViewById(R.id.head_title);
		headTilte.setVisibility(View.VISIBLE);
		headTilte.setText("公告");
		refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		refresh_lv.setOnItemClickListener(onItemClickListener);
		refresh_lv.setOnRefreshListener(onRefreshListener);
		refresh_lv.getRefreshableView().addFooterView(new View(this));
		adapter = new AfficheAdapter(this,schoolNewsList);
		refresh_lv.setAdapter(adapter);
		setOnClickListener(this, new int[]{R.id.left_rela});
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 列表头部占一个位置
			int factPos = position-1;
			Intent intent = new Intent(AfficheActivity.this,WebActivity.class);
			Bundle b = new Bundle();
			// The row's detail field is passed as the URL that WebActivity loads.
			b.putString("url", schoolNewsList.get(factPos).getNews_info_detailed());
			b.putString("title", "公告详情");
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
	
	/**
	 * 自动下拉刷新
	 */
	private void autoRefresh() {
		// Ends any refresh still showing before starting a new one; setRefreshing then runs the
		// pull-down listener, and so refresh().
		refresh_lv.onRefreshComplete();
		refresh_lv.setRefreshing();
	}
	
	private void refresh() {
		page = 0;
		// onSuccess reads index 1 back as the page number, so this order must be kept.
		Object[] params = new Object[] { no,page,size,search };
		refreshTask = new ParamsTask(params, method, "refreshTask");
		execute(refreshTask);
	}

	private void loadMore() {
		page++;
		Object[] params = new Object[] { no,page,size,search };
		loadMoreTask = new ParamsTask(params, method, "loadMoreTask");
		execute(loadMoreTask);
	}

	private String method = "getnewslist";//接口名字
	/**
	 * Page number of the last task that succeeded; onError restores page to it.
	 */
	private int oldPage= page;

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		refresh_lv.onRefreshComplete();
		String taskName = wcfTask.getName();
		oldPage = (Integer) wcfTask.getParams()[1];
		List<SchoolNews> currPageList = JsonParser.getSchoolNewsList(result);
		// A short page means nothing more to load: with size 10, a reply of 7 items switches to
		// pull-down only, so pull-up can't ask for another page, while a full 10 re-enables both
		// directions.
		if (currPageList.size() < size) {
			refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
		}
		if (taskName.equals("refreshTask")) {
			// A refresh replaces the list object, so it must be passed to the adapter below rather
			// than relying on the one given in initViews.
			schoolNewsList = currPageList;
			if (currPageList.size() == 0) {
				toastShow("暂无公告");
			}
			pullToRefreshFunction.saveLastRefreshTime(System.currentTimeMillis());
			pullToRefreshFunction.initRefreshTime();
		} else if (taskName.equals("loadMoreTask")) {
			schoolNewsList.addAll(currPageList);
			if (currPageList.size() < size) {
				toastShow("全部加载完毕");
			}
		}
		adapter.notifyDataSetChanged(schoolNewsList);
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		// Undoes loadMore's increment: after page 2 has loaded, a failed request for page 3 sets
		// page back to 2, so the next pull-up asks for page 3 again.
		page = oldPage;
		refresh_lv.onRefreshComplete();
		String taskName = wcfTask.getName();
		if (taskName.equals("refreshTask")) {
			toastShow("网络异常,刷新失败");
		} else if (taskName.equals("loadMoreTask")) {
			toastShow("网络异常,加载更多失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		default:
			break;
		}
	}

}
