/*
 * Shows a paged, pull-to-refresh list of comments in one of two modes chosen by the "isMy" intent
 * extra. In one mode the list shows the user's own comments, and tapping a row opens its news
 * item. In the other mode the list shows comments to manage, and tapping a row expands a menu to
 * preview, publish or withhold, or delete the comment. Each request is a ParamsTask named after
 * its purpose, and onSuccess and onError dispatch on that name. The isRefreshing flag is shared by
 * list loads and manage actions so requests do not overlap, and curPosition holds the row a manage
 * action targets until its reply arrives.
 */
package com.selvabex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.adapter.impl.ManageCommentAdapter;
import com.selvabex.animation.ViewExpandAnimation;
import com.selvabex.beans.Comment;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.base.PullToRefreshActivity;
import com.selvabex.ui.exafunction.PullToRefreshFunction;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论管理页面
 */
@SuppressWarnings("deprecation")
public class ManageCommentActivity extends PullToRefreshActivity implements
		View.OnClickListener {
	private final static String TAG = ManageCommentActivity.class
			.getSimpleName();
	private TextView headTitle;
	// 评论列表
	private PullToRefreshListView refresh_lv;
	private ManageCommentAdapter adapter;
	private List<Comment> commentList = new ArrayList<Comment>();
	private boolean isRefreshing;
	/**
	 * Page number of the last list request that succeeded, taken from the task's params; onError
	 * restores page from it.
	 */
	private int oldPage;
	private WcfTask refreshTask;
	private WcfTask loadMoreTask;
	private WcfTask releaseTask;
	private WcfTask forbidTask;
	private WcfTask deleteTask;
	/**
	 * Read when the activity object is constructed, so Variables.userInfo must already be set
	 * before this activity starts.
	 */
	private String session_key = Variables.userInfo.getSession_key();
	private int page = 0;
	private int size = 10;
	private final String myMethod = "getMyComment";
	private final String adminMethod = "getAdmComment";
	/**
	 * One server method serves all three manage actions; the third parameter picks the action,
	 * "1", "0" or "2".
	 */
	private final String manageMethod = "installCommentStatus";
	/**
	 * Index in commentList of the row targeted by the pending release, forbid or delete request;
	 * onSuccess applies the reply at this index.
	 */
	private int curPosition;
	private AbstractAdapter<Comment>.DataViewHolder holderTag;// 当前展开菜单的条目
	private boolean myIsSelected = true; // 是否选择我的评论，true为我的评论，false为管理评论

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_comment);
		// initData must run first because initViews and reset both read myIsSelected.
		initData();
		initViews();
		initListView();
		initWcf();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("isMy")) {
				myIsSelected = b.getBoolean("isMy");
			}
		}
	}

	/**
	 * 初始化WCF
	 */
	private void initWcf() {
		// reset builds refreshTask before autoRefreshing triggers it.
		reset();
		autoRefreshing();
	}

	private void autoRefreshing() {
		// Ending any pending refresh state first lets setRefreshing start a new one; setRefreshing
		// calls onPullDownToRefresh, which runs refresh() and executes refreshTask.
		refresh_lv.onRefreshComplete();
		refresh_lv.setRefreshing(); // 自动刷新
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setVisibility(View.VISIBLE);
		if (myIsSelected) {
			headTitle.setText("我的评论");

		} else {

			headTitle.setText("管理评论");

		}
		setOnClickListener(this, new int[] { R.id.left_rela });
	}

	/**
	 * 初始化评论列表
	 */
	private void initListView() {
		refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		refresh_lv.setOnRefreshListener(onRefreshListener); // 设置刷新监听
		adapter = new ManageCommentAdapter(this, commentList);
		adapter.setOnAdapterListenner(onAdapterListenner); // 设置适配器监听
		refresh_lv.setAdapter(adapter);
		refresh_lv.setOnItemClickListener(onItemClickListener);
	}

	private void reset() {
		isRefreshing = false;
		page = 0;
		// Scrolls back to the first row so the new first page is shown from the top.
		refresh_lv.getRefreshableView().setSelection(0);
		// The params array captures page 0 now, and refresh() reuses this same task for every
		// later pull-down.
		Object[] params = { session_key, page, size };
		if (myIsSelected) {
			refreshTask = new ParamsTask(params, myMethod, "refreshTask");// 传递参数，方法名，刷新标志
		} else {

			refreshTask = new ParamsTask(params, adminMethod, "refreshTask");// 传递参数，方法名，刷新标志
		}
		adapter.setMyIsSelected (myIsSelected);
	}

	/*
	 * 下拉刷新 与上拉加载更多
	 */
	private void refresh() {
		// If a request is already in flight, only the pull indicator is stopped and no second
		// request starts.
		if (isRefreshing) {
			refresh_lv.onRefreshComplete();
			return;
		}
		page = 0;
		isRefreshing = true;
		execute(refreshTask);
	}

	private void loadMore() {
		if (isRefreshing) {
			refresh_lv.onRefreshComplete();
			return;
		}
		isRefreshing = true;
		// page advances before the request; onSuccess steps it back on a short page and onError
		// restores it from oldPage.
		page++;
		Object[] params = { session_key, page, size };
		if (myIsSelected) {
			loadMoreTask = new ParamsTask(params, myMethod, "loadMoreTask");// 传递参数，方法名，刷新标志
		} else {
			loadMoreTask = new ParamsTask(params, adminMethod, "loadMoreTask");// 传递参数，方法名，刷新标志

		}
		execute(loadMoreTask);
	}

	/*
	 * 返回按钮的点击事件
	 */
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

	/*
	 * 后台数据加载成功
	 */
	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {

		Log.e(TAG, result);
		// A student's own comments are shown; for managing, the result is not applied to the list.
		if (!myIsSelected && Variables.userInfo.getStatus().equals("student")) {
			toast("你没有管理权限！");
			refresh_lv.onRefreshComplete();
			isRefreshing = false;
		} else {
			String taskName = wcfTask.getName();
			Object[] params = wcfTask.getParams();
			if (taskName.equals("refreshTask")) { // 下拉刷新
				oldPage = (Integer) params[1];
				List<Comment> list = JsonParser.getCommentList(result); // 获取评论列表
				// Replaces the reference rather than the contents, which is why the list is handed
				// to the adapter again at the end.
				commentList = list;
				// Fewer than size items marks the last page, so only pull-down stays enabled
				// (for example, 7 of 10).
				if (list.size() < size) {
					refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

				} else {
					refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
				}
				updateRefreshTime(); // 更新刷新时间

			} else if (taskName.equals("loadMoreTask")) { // 加载更多
				oldPage = (Integer) params[1];
				List<Comment> list = JsonParser.getCommentList(result);
				commentList.addAll(list);
				if (list.size() < size) {
					// A short page is the last one, so pull-up is turned off.
					page--;
					refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					toastShow("没有更多了");
				} else {
					refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);

				}
			} else if (taskName.equals("releaseTask")) { // 发布评论
				if (result.equals("true")) {
					// Only the local copy's status changes; notifyDataSetChanged below redraws the
					// row.
					commentList.get(curPosition).setStatus("1");
				} else
					toastShow("发布评论失败");
			} else if (taskName.equals("forbidTask")) { // 禁止评论
				if (result.equals("true")) {
					commentList.get(curPosition).setStatus("0");
				} else
					toastShow("禁止评论失败");
			} else if (taskName.equals("deleteTask")) { // 删除评论
				if (result.equals("true")) {
					// Removing shifts later rows up, so the adapter position is set to -1 instead
					// of pointing at whatever row now has this index.
					commentList.remove(curPosition);
					adapter.setPosition (-1);
				} else
					toastShow("删除评论失败");
			}

			// Every task branch, failed manage actions included, ends here and clears the busy
			// flag so the next pull or action can start.
			refresh_lv.onRefreshComplete(); // 刷新完毕
			isRefreshing = false;
			// The list is passed because a refresh may have replaced commentList with a new
			// object.
			adapter.notifyDataSetChanged(commentList);

		}
		return false;

	}

	/*
	 * 刷新失败或者加载更多失败 恢复页标号
	 */
	@Override
	public void onError(WcfTask wcfTask) {
		String taskName = wcfTask.getName();
		if (taskName.equals("loadMoreTask")) {
			// Restores the page of the last successful request. For example, after page 2 loaded
			// and page 3 failed, page returns to 2 and the next pull-up asks for page 3 again.
			page = oldPage;
			toastShow("网络 异常，加载评论列表失败");
		} else if (taskName.equals("refreshTask")) {
			page = oldPage;
			toastShow("网络 异常，加载评论列表失败");
		} else if (taskName.equals("releaseTask")) {
			toastShow("网络 异常，发布评论失败");
		} else if (taskName.equals("forbidTask")) {
			toastShow("网络 异常，禁止评论失败");
		} else if (taskName.equals("deleteTask")) {
			toastShow("网络 异常，删除评论失败");
		}

		refresh_lv.onRefreshComplete();
		isRefreshing = false;

	}

	@Override
	protected PullToRefreshFunction.PullToRefreshInfo getPullToRefreshInfo() {
		// Gives the base class the list view, with TAG as timePrefName.
		PullToRefreshFunction.PullToRefreshInfo pullToRefreshInfo = new PullToRefreshFunction.PullToRefreshInfo();
		pullToRefreshInfo.timePrefName = TAG;
		pullToRefreshInfo.refresh_lv = refresh_lv;
		return pullToRefreshInfo;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!myIsSelected) { // 管理评论时
				// ListView positions run one ahead of commentList indexes, so a tap at position 3
				// targets index 2.
				adapter.setPosition(position - 1);
				// 对上一个已经展开的View进行折叠
				if (holderTag != null) {
					LinearLayout childrenView = holderTag.getView(
							LinearLayout.class, R.id.pull_menu_lila);
					if (childrenView != null
							&& childrenView.getVisibility() != View.GONE) {
						childrenView
								.startAnimation(new ViewExpandAnimation(
										childrenView));
					}
				}
				// 对当前的View进行展开缩放动画
				holderTag = (AbstractAdapter<Comment>.DataViewHolder) view.getTag();
				LinearLayout childrenView = holderTag.getView(LinearLayout.class,
						R.id.pull_menu_lila);
				// 展开缩放动画
				ViewExpandAnimation expandAnimation = new ViewExpandAnimation(
						childrenView);
				childrenView.startAnimation(expandAnimation);
			} else {
				// Same one-row offset as above, e.g. position 1 is the first comment.
				Comment comment = commentList.get(position - 1);
				Intent intent = new Intent(ManageCommentActivity.this,
						NewsDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("newsUrl", comment.getUrl());
				b.putString("newsId", comment.getNewsId());
				intent.putExtras(b);
				startActivity(intent); // 跳转到新闻详情界面
			}
		}
	};

	/*
	 * 托管观察者的监听方法
	 */
	private AbstractAdapter.OnAdapterListenner<Comment> onAdapterListenner = new AbstractAdapter.OnAdapterListenner<Comment>() {

		@Override
		public void onAdapterClick(View v, int position,
				List<Comment> listData, AbstractAdapter<Comment> adapter,
				AbstractAdapter<Comment>.DataViewHolder holder) {
			// Adapter callbacks pass the list index directly, without the one-row offset used in
			// onItemClick.
			final Comment comment = listData.get(position);
			switch (v.getId()) {
			case R.id.preview_tv: // 预览事件
				Intent intent = new Intent(ManageCommentActivity.this,
						NewsDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("newsUrl", comment.getUrl());
				b.putString("newsId", comment.getNewsId());
				intent.putExtras(b);
				startActivity(intent); // 跳转到新闻详情界面
				break;
			case R.id.release_tv: // 发布事件
				if (!isRefreshing) {
					curPosition = position; // 获取当前位置
					// Set before execute so further taps and pulls are ignored until onSuccess or
					// onError clears it.
					isRefreshing = true;
					// Status "0" toggles to "1", and any other status sends "0". Deletion below
					// uses the same manageMethod with "2".
					if (comment.getStatus().equals("0")) { // 若为0，未发布，则发布事件
						Object[] params = { session_key, comment.getId(), "1" };
						releaseTask = new ParamsTask(params, manageMethod,
								"releaseTask");
						execute(releaseTask);

					} else { // 若评论已经发布，则禁止评论事件
						Object[] params = { session_key, comment.getId(), "0" };
						forbidTask = new ParamsTask(params, manageMethod,
								"forbidTask");
						execute(forbidTask);
					}
				}
				break;
			case R.id.delete_tv: // 删除事件
				if (!isRefreshing) {
					curPosition = position; // 获取当前位置
					isRefreshing = true;
					Object[] params = { session_key, comment.getId(), "2" };
					deleteTask = new ParamsTask(params, manageMethod, "deleteTask");
					execute(deleteTask);
				}
				break;
			default:
				break;
			}

		}
	};

	/*
	 * 下拉刷新 上拉加载更多 监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulls made while a request is pending start nothing here; the pending reply ends the
			// indicator.
			if (!isRefreshing) {
				refresh();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!isRefreshing) {
				loadMore();
			}
		}
	};

}
