/*
 * Lists news for a class or a school with pull-to-refresh, paged load-more and per-item release,
 * forbid and delete. The "type" and "id" intent extras choose the server method and the id sent
 * with it; reset builds the refresh task for that type and loadMore builds a new task per page.
 * Every reply reaches onSuccess, which tells tasks apart by the name given to each ParamsTask,
 * replaces or extends the list, reruns refresh after a successful status change, and hands the
 * list to the adapter. isRefreshing allows one list request at a time; another pull while it is
 * set only stops the spinner.
 */
package com.selvabex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.wcf.loading.interf.Dialog;
import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.adapter.impl.AdminNewListAdapter;
import com.selvabex.beans.AdminNews;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.tools.xlist.XListView;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻管理列表：发布、禁止、删除新闻
 */
public class AdminNewsActivity extends WcfActivity {

	private Activity mActivity = this;
	private XListView refresh_lv;
	private AdminNewListAdapter adapter;
	private List<AdminNews> adminNewsList = new ArrayList<AdminNews>();
	private WcfTask refreshTask, loadMoreTaskclass, loadMoreTaskschool,
			deleteTask, releaseTask, forbidTask;
	private Dialog dialog;
	/**
	 * Set when a list request starts and cleared by onSuccess and onError.
	 */
	private boolean isRefreshing;
	private int curPosition;
	private String type = "";
	private Object[] paramsc, params;
	/**
	 * Read once at construction; every request sends it first.
	 */
	private String session_key = Variables.userInfo.getSession_key();
	/**
	 * Filled from the "id" extra and sent as the second argument of each list request.
	 */
	private String no = "";
	/**
	 * Zero-based page index. It is reset to 0 on refresh, goes up by one per
	 * load-more and goes back down when a load-more fails.
	 */
	private int page = 0;
	/**
	 * Items asked per page, and the threshold for the last-page message.
	 */
	private final int size = 10;
	private final String search = "";
	private final String schoolMethod = "getAdmNews";
	private final String classMethod = "getclassNews";
	/**
	 * Third argument selects the action: "1" release, "0" forbid, "2" delete.
	 */
	private final String manageMethod = "installNewsStatu";
	/**
	 * Values of the "type" extra; a type matching neither builds no list task.
	 */
	private static final String SCHOOL = "school";
	private static final String CLASS = "class";

	private AbstractAdapter<AdminNews>.DataViewHolder holderTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_news);
		refresh_lv = (XListView) findViewById(R.id.refresh_lv);
		getData();
		initListView(savedInstanceState);
		initBar();
	}

	private void initBar() {
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setVisibility(View.VISIBLE);
		title.setText("管理新闻");
		findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private String title = "";

	/**
	 * Re-reads the extras on each call, setting title and no as side effects and returning the
	 * type, or "" when the extra is absent.
	 */
	private String getData() {
		String type = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("title")) {
				title = bundle.getString("title");
			}
			if (bundle.containsKey("id")) {
				no = bundle.getString("id");
			}
			if (bundle.containsKey("type")) {
				elog("title---:" + title + "--no--:" + no + "--type--:"
						+ bundle.getString("type"));
				type = bundle.getString("type");
			}
		}
		return type;
	}

	private void initListView(Bundle savedInstanceState) {
		adapter = new AdminNewListAdapter(mActivity);
		refresh_lv.setAdapter(adapter);
		refresh_lv.setPullLoadEnable(true);
		refresh_lv.setPullRefreshEnable(true);
		refresh_lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				reset();
				refresh();
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		refresh_lv.setAdapter(adapter);
		adapter.setViewonClick(new AdminNewListAdapter.NewsAdapteronClick() {

			@Override
			public void num(int num) {
				Log.e("zxx", "----:" + num);
				final AdminNews adminNews = adminNewsList.get(num);
				// Status "0" sends a release ("1"); any other status sends a forbid ("0").
				if (adminNews.getStatus().equals("0")) {// 发布
					Object[] params = new Object[] { session_key,
							adminNews.getId(), "1" };
					releaseTask = new ParamsTask(params, manageMethod,
							"releaseTask", dialog);
					Log.e("zxxMethod", releaseTask.toString());
					execute(releaseTask);
				} else {// 禁止
					Object[] params = new Object[] { session_key,
							adminNews.getId(), "0" };
					forbidTask = new ParamsTask(params, manageMethod,
							"forbidTask", dialog);
					execute(forbidTask);
				}
			}
		});
		adapter.setNewsAdapterDeleteonClick(new AdminNewListAdapter.NewsAdapterDeleteonClick() {

			@Override
			public void delete(int num) {
				Log.e("zxx", "----:" + num);
				final AdminNews adminNews = adminNewsList.get(num);
				Object[] params = new Object[] { session_key,
						adminNews.getId(), "2" };
				deleteTask = new ParamsTask(params, manageMethod, "deleteTask",
						dialog);
				execute(deleteTask);
			}
		});

		// 跳转
		refresh_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of adminNewsList, so position 1 opens item 0.
				final AdminNews adminNews = adminNewsList.get(position - 1);
				Intent intent = new Intent(mActivity, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("newsId", adminNews.getId());
				bundle.putString("title", adminNews.getTitle());
				bundle.putString("newsUrl", adminNews.getUrl());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// reset must run first so refreshTask exists when refresh executes it.
		reset();
		autoRefresh();
		refresh();
	}

	/**
	 * Executes the task that reset built, whose parameters were fixed with page 0.
	 */
	private void refresh() {
		Log.e("zxz", "addDAta");
		if (isRefreshing) {
			refresh_lv.stopRefresh();
		} else {
			page = 0;
			isRefreshing = true;
			execute(refreshTask);

		}
	}

	/**
	 * page is raised before the request, so page 0 becomes 1 and asks for the second page; onError
	 * lowers it again on failure. Both branches name the task "loadMoreTask", so onSuccess treats
	 * them alike.
	 */
	private void loadMore() {
		if (isRefreshing) {
			refresh_lv.stopLoadMore();
		} else {
			page++;
			isRefreshing = true;
			if (getData().equals(CLASS)) {// 班级新闻
				Object[] params = new Object[] { session_key, no,
						page, size, search };
				loadMoreTaskclass = new ParamsTask(params, classMethod,
						"loadMoreTask");
				Log.e("zxxMethod", loadMoreTaskclass.toString());
				execute(loadMoreTaskclass);
			} else if (getData().equals(SCHOOL)) {
				Object[] params = new Object[] { session_key, no, page,
						size, search };
				loadMoreTaskschool = new ParamsTask(params, schoolMethod,
						"loadMoreTask");
				Log.e("zxxMethod", loadMoreTaskschool.toString());
				execute(loadMoreTaskschool);
			}
		}
	}

	/**
	 * Drops the list and page and rebuilds the refresh task for the current type.
	 */
	private void reset() {
		isRefreshing = false;
		page = 0;
		adminNewsList = new ArrayList<AdminNews>();
		Log.e("zxx", "类型:" + getData());
		if (getData().equals(CLASS)) {
			Log.e("zxx", "初始化类型:" + getData());
			paramsc = new Object[] { session_key, no, page, size,
					search };
			refreshTask = new ParamsTask(paramsc, classMethod, "refreshTask");
		} else if (getData().equals(SCHOOL)) {
			Log.e("zxx", "初始化类型:" + getData());
			params = new Object[] { session_key, no, page, size,
					search };
			refreshTask = new ParamsTask(params, schoolMethod, "refreshTask");
		}
	}

	private void autoRefresh() {

	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		elog(result);
		// Cleared first so refresh, called below after a status change, can start a new request.
		isRefreshing = false;
		String name = wcfTask.getName();
		if (name.equals("loadMoreTask") || name.equals("refreshTask")) {
			List<AdminNews> list = JsonParser.getAdminNewsList(result);
			if (name.equals("refreshTask")) {
				// Refresh replaces the list; load-more appends to it.
				adminNewsList = list;
				if (list.size() == 0) {
					toastShow("此栏目暂无新闻");
				}
			} else if (name.equals("loadMoreTask")) {
				adminNewsList.addAll(list);
				// A page shorter than size is treated as the last page. For example, 7 items
				// where 10 were asked for.
				if (list.size() < size) {
					toastShow("全部新闻加载完成");
				}
			}
		} else if (name.equals("releaseTask")) {// 发布新闻
			// Status calls answer with the plain text "true" on success.
			if (result.equals("true")) {
				refresh();
			} else {
				toastShow("发布新闻失败");
			}
		} else if (name.equals("forbidTask")) {// 禁止新闻
			if (result.equals("true")) {
				refresh();
			} else {
				toastShow("禁止新闻失败");
			}
		} else if (name.equals("deleteTask")) {// 删除新闻
			if (result.equals("true")) {
				refresh();
			} else {
				toastShow("删除新闻失败");
			}
		}
		// Spinners are stopped and the adapter is given the list after every reply, status replies
		// included.
		refresh_lv.stopLoadMore();
		refresh_lv.stopRefresh();
		adapter.setAdminNewsList(adminNewsList);
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		isRefreshing = false;
		refresh_lv.stopLoadMore();
		refresh_lv.stopRefresh();
		toastShow("网络原因,获取新闻列表失败");
		// Only a failed load-more rolls the page back; refresh always restarts from 0.
		if (wcfTask.getName().equals("loadMoreTask")) {
			page--;
		}

	}
}
