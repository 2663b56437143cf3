/*
 * Shows news columns as horizontal tabs above a pull-to-refresh list of the selected column's
 * news, paged ten at a time through getnewslist. Column names come from Variables.schoolMenuList,
 * fetched once with getmenu and then shared; building the tabs selects the first one, whose
 * listener stores its column id in no and starts a refresh. Pulling down reloads page 0 and
 * pulling up requests the next page. Replies are matched to the current column by their first
 * parameter, and page and oldPage roll the page counter back when a request fails.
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
import com.selvabex.beans.NewsMenu;
import com.selvabex.beans.SchoolNews;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.ui.exafunction.FunctionProx;
import com.selvabex.ui.exafunction.PullToRefreshFunction;
import com.selvabex.ui.view.HorizontalTabView;
import com.selvabex.ui.view.MyHorizontalTabView;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校新闻：栏目标签 + 选中栏目的新闻分页列表
 */
public class SchoolNesActicity extends WcfActivity implements View.OnClickListener {

	private static final String TAG = SchoolNesActicity.class.getSimpleName();

	/**
	 * Task names routed in onSuccess and onError.
	 */
	private static final String MENU = "menuTask";
	private static final String REFRESH = "refreshTask";
	private static final String LOAD_MORE = "loadMoreTask";

	private MyHorizontalTabView tabView;
	private PullToRefreshListView refresh_lv;
	private AfficheAdapter adapter;
	private List<SchoolNews> schoolNewsList = new ArrayList<SchoolNews>();
	private PullToRefreshFunction pullToRefreshFunction;

	private final String getmenu = "getmenu";
	private final String method = "getnewslist";
	private String no = "";// 当前栏目
	/**
	 * Page most recently requested; loadMore increments it before sending.
	 */
	private int page = 0;
	/**
	 * Page of the last reply accepted for the current column; onError rolls page back to it.
	 */
	private int oldPage = 0;
	private final int size = 10;
	private String search = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_news);
		initViews();
		// Hands the list to the pull-to-refresh helper created in initAddFunction, so that method
		// must already have run by this point.
		pullToRefreshFunction.getPullToRefreshInfo().refresh_lv = refresh_lv;
		// 栏目已取过则直接用
		if (Variables.schoolMenuList == null) {
			execute(new ParamsTask(new Object[] { "02" }, getmenu, MENU));
		} else {
			initTabs();
		}
	}

	@Override
	protected void initAddFunction(FunctionProx functionProx) {
		super.initAddFunction(functionProx);
		PullToRefreshFunction.PullToRefreshInfo pullToRefreshInfo = new PullToRefreshFunction.PullToRefreshInfo();
		// The helper's stored refresh time is named after this activity through TAG.
		pullToRefreshInfo.timePrefName = TAG;
		pullToRefreshFunction = new PullToRefreshFunction(this, pullToRefreshInfo);
		functionProx.addFunction(pullToRefreshFunction);
	}

	private void initViews() {
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setVisibility(View.VISIBLE);
		headTitle.setText("新闻");
		tabView = (MyHorizontalTabView) findViewById(R.id.tabView);
		tabView.setOnTabCheckedListener(onTabCheckedListener);
		refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		refresh_lv.setOnItemClickListener(onItemClickListener);
		refresh_lv.setOnRefreshListener(onRefreshListener);
		adapter = new AfficheAdapter(this, schoolNewsList);
		refresh_lv.setAdapter(adapter);
		setOnClickListener(this, R.id.left_rela);
	}

	/**
	 * 栏目名做标签，setTabs 会选中第一个并刷新
	 */
	private void initTabs() {
		// An empty column list leaves the tabs unset, so no refresh is started.
		if (Variables.schoolMenuList.size() == 0) {
			toastShow("暂无新闻栏目");
			return;
		}
		List<String> names = new ArrayList<String>();
		for (NewsMenu menu : Variables.schoolMenuList) {
			names.add(menu.getPrograma_name());
		}
		tabView.setTabs(names);
	}

	private HorizontalTabView.OnTabCheckedListener onTabCheckedListener = new HorizontalTabView.OnTabCheckedListener() {

		@Override
		public void onTabChecked(int position) {
			no = Variables.schoolMenuList.get(position).getPrograma_id();
			// Jumps the list back to the top before loading the new column.
			refresh_lv.getRefreshableView().setSelection(0);
			autoRefresh();
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 列表头部占一个位置
			int factPos = position - 1;
			Intent intent = new Intent(SchoolNesActicity.this, NewsDetailActivity.class);
			Bundle b = new Bundle();
			b.putString("newsId", schoolNewsList.get(factPos).getNews_id());
			b.putString("newsUrl", schoolNewsList.get(factPos).getNews_info_detailed());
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

	private void autoRefresh() {
		// Ends any refresh still showing; setRefreshing then triggers the pull-down listener,
		// which calls refresh().
		refresh_lv.onRefreshComplete();
		refresh_lv.setRefreshing();
	}

	private void refresh() {
		// Page is reset to 0, and the whole list is replaced when the reply arrives.
		page = 0;
		Object[] params = new Object[] { no, page, size, search };
		execute(new ParamsTask(params, method, REFRESH));
	}

	private void loadMore() {
		// Incremented before sending; for example, after pages 0 and 1 have loaded, this asks for
		// page 2.
		page++;
		Object[] params = new Object[] { no, page, size, search };
		execute(new ParamsTask(params, method, LOAD_MORE));
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		String taskName = wcfTask.getName();
		if (taskName.equals(MENU)) {
			Variables.schoolMenuList = JsonParser.getNewsMenuList(result);
			initTabs();
			return false;
		}
		// 切换栏目后，旧栏目的回复不再显示
		if (!no.equals(wcfTask.getParams()[0])) {
			return false;
		}
		refresh_lv.onRefreshComplete();
		// Records which page this reply was for. For example, page 2 loads, pull-up sets page to
		// 3, that call fails, page returns to 2, and the next pull-up asks for 3 again.
		oldPage = (Integer) wcfTask.getParams()[1];
		List<SchoolNews> list = JsonParser.getSchoolNewsList(result);
		// 不足一页说明没有更多
		if (list.size() < size) {
			// With fewer than 10 results only pull-down stays on. A full page of 10 keeps pull-up
			// on, so a column with exactly 10 items costs one extra request that comes back empty.
			refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
		}
		if (taskName.equals(REFRESH)) {
			// Replaces the list object; the adapter receives the new list at the end.
			schoolNewsList = list;
			if (list.size() == 0) {
				toastShow("此栏目暂无新闻");
			}
			// Only refreshes update the stored time that the helper shows.
			pullToRefreshFunction.saveLastRefreshTime(System.currentTimeMillis());
			pullToRefreshFunction.initRefreshTime();
		} else {
			schoolNewsList.addAll(list);
			if (list.size() < size) {
				toastShow("全部加载完毕");
			}
		}
		adapter.notifyDataSetChanged(schoolNewsList);
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		String taskName = wcfTask.getName();
		if (taskName.equals(MENU)) {
			toastShow("网络异常,获取新闻栏目失败");
			return;
		}
		// Menu failures return above, so only list requests reach this line; restoring the last
		// accepted page lets the next pull-up continue from the rows still shown.
		page = oldPage;
		refresh_lv.onRefreshComplete();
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
		}
	}

}
