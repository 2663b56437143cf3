/*
 * Lists news from the user's class column, with pull-down refresh and pull-up paging. If the
 * shared class list is still empty, it first asks the service for the user's classes and uses the
 * first one's column id. Otherwise it uses that column id straight away. Each request goes through
 * execute and comes back in onSuccess or onError, where the task name picks the branch. The page
 * and oldPage fields track paging so a failed request can roll back.
 */
package com.selvabex.ui.activity.classes;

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
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.activity.NewsDetailActivity;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.ui.exafunction.FunctionProx;
import com.selvabex.ui.exafunction.PullToRefreshFunction;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级圈：用户所在班级栏目的新闻，分页
 */
public class ClassMomentsActivity extends WcfActivity implements View.OnClickListener {

	/**
	 * Also serves as the preferences key under which this list's last refresh time is stored.
	 */
	private static final String TAG = ClassMomentsActivity.class.getSimpleName();

	/**
	 * Task names set on each ParamsTask and read back in onSuccess and onError to tell the replies
	 * apart.
	 */
	private static final String BJ = "bjTask";
	private static final String REFRESH = "refreshTask";
	private static final String LOAD_MORE = "loadMoreTask";

	private PullToRefreshListView refresh_lv;
	private AfficheAdapter adapter;
	private List<SchoolNews> schoolNewsList = new ArrayList<SchoolNews>();
	private PullToRefreshFunction pullToRefreshFunction;

	/**
	 * Service method names: getbj fetches the user's classes and method fetches one page of news
	 * for a column.
	 */
	private final String getbj = "getbj";
	private final String method = "getnewslist";
	/**
	 * Empty until the class list is known, and refresh must not run before it is set.
	 */
	private String no = "";// 班级栏目
	/**
	 * Page index of the request in flight; oldPage holds the page of the last successful news
	 * reply.
	 */
	private int page = 0;
	private int oldPage = 0;
	/**
	 * Both the page size sent to the service and the threshold for "no more pages".
	 */
	private final int size = 10;
	private String search = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_moments);
		initViews();
		// initAddFunction ran inside super.onCreate, before the layout existed, so the list is
		// only handed to the refresh helper here.
		pullToRefreshFunction.getPullToRefreshInfo().refresh_lv = refresh_lv;
		// 班级未取到时先取班级
		if (Variables.bjList.size() == 0) {
			Object[] params = new Object[] { Variables.userInfo.getSession_key() };
			execute(new ParamsTask(params, getbj, BJ));
		} else {
			no = Variables.bjList.get(0).getPrograma_id();
			autoRefresh();
		}
	}

	/**
	 * Called from BaseActivity.onCreate, so the refresh-time helper is registered before this
	 * screen's views exist.
	 */
	@Override
	protected void initAddFunction(FunctionProx functionProx) {
		super.initAddFunction(functionProx);
		PullToRefreshFunction.PullToRefreshInfo pullToRefreshInfo = new PullToRefreshFunction.PullToRefreshInfo();
		pullToRefreshInfo.timePrefName = TAG;
		pullToRefreshFunction = new PullToRefreshFunction(this, pullToRefreshInfo);
		functionProx.addFunction(pullToRefreshFunction);
	}

	private void initViews() {
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setVisibility(View.VISIBLE);
		headTitle.setText("班级圈");
		refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		refresh_lv.setOnItemClickListener(onItemClickListener);
		refresh_lv.setOnRefreshListener(onRefreshListener);
		adapter = new AfficheAdapter(this, schoolNewsList);
		refresh_lv.setAdapter(adapter);
		setOnClickListener(this, R.id.left_rela);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 列表头部占一个位置
			int factPos = position - 1;
			Intent intent = new Intent(ClassMomentsActivity.this, NewsDetailActivity.class);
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

	/**
	 * Clears any refreshing state, then puts the list back into refreshing, which shows the header
	 * and starts a pull-down refresh.
	 */
	private void autoRefresh() {
		refresh_lv.onRefreshComplete();
		refresh_lv.setRefreshing();
	}

	/**
	 * A pull-down always restarts at page 0, so the reply replaces the whole list.
	 */
	private void refresh() {
		page = 0;
		Object[] params = new Object[] { no, page, size, search };
		execute(new ParamsTask(params, method, REFRESH));
	}

	private void loadMore() {
		// The page is advanced before the request; onError sets it back if the request fails.
		page++;
		// The page must stay at index 1 because onSuccess reads it back from the task params.
		Object[] params = new Object[] { no, page, size, search };
		execute(new ParamsTask(params, method, LOAD_MORE));
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		String taskName = wcfTask.getName();
		if (taskName.equals(BJ)) {
			// The class list is kept in shared state, so later screens skip the getbj request.
			Variables.bjList = JsonParser.getNewsMenuList(result);
			if (Variables.bjList.size() == 0) {
				toastShow("暂无班级");
			} else {
				no = Variables.bjList.get(0).getPrograma_id();
				autoRefresh();
			}
			return false;
		}
		refresh_lv.onRefreshComplete();
		// Records the page that actually succeeded, read from the task's own params rather than
		// from the page field.
		oldPage = (Integer) wcfTask.getParams()[1];
		List<SchoolNews> list = JsonParser.getSchoolNewsList(result);
		// 不足一页说明没有更多
		if (list.size() < size) {
			refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
		}
		if (taskName.equals(REFRESH)) {
			// A refresh replaces the list object itself, so the adapter is handed the new list at
			// the end.
			schoolNewsList = list;
			if (list.size() == 0) {
				toastShow("暂无班级新闻");
			}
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

	/**
	 * A failed class request leaves the news list untouched, so its page state needs no rollback.
	 */
	@Override
	public void onError(WcfTask wcfTask) {
		String taskName = wcfTask.getName();
		if (taskName.equals(BJ)) {
			toastShow("网络异常,获取班级失败");
			return;
		}
		// For example, if page 2 succeeded and a load-more for page 3 fails, page returns to 2 so
		// the next pull-up asks for page 3 again. A failed refresh likewise keeps the page of the
		// list still on screen.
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
