/*
 * Shows an administrator's news items for one column in a pull-to-refresh list, paged by pull-up,
 * with preview, publish/forbid and delete actions on each item. setChange stores the column id,
 * reset rebuilds the state and a page-0 refreshTask, and autoRefresh starts the pull-down that
 * leads to refresh. Every request goes through execute as a ParamsTask and comes back in onSuccess
 * or onError, which branch on the task's name. The isRefreshing flag is checked and set before
 * each send and cleared on each answer. isOld drops answers from tasks that reset has let go.
 */
package com.selvabex.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wcf.loading.interf.Dialog;
import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.adapter.impl.FramentManageNewsAdapter;
import com.selvabex.animation.ViewExpandAnimation;
import com.selvabex.beans.AdminNews;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.activity.NewsDetailActivity;
import com.selvabex.ui.base.WcfFragment;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

public class ManageNewsFragment extends WcfFragment {
	private static final String TAG = ManageNewsFragment.class.getSimpleName();
	/**holder对象,主要在于记住上次点过的view*/
	private AbstractAdapter<AdminNews>.DataViewHolder holderTag;
	/**当前的view*/
	private View view;
	/**真正使用的list*/
	private List<AdminNews> adminNewsList = new ArrayList<AdminNews>();
	/**pull下拉的listview*/
	private PullToRefreshListView refresh_lv;
	private FramentManageNewsAdapter adapter;
	private Dialog dialog;
	/**
	 * Held so isOld can match answers by identity; each one is replaced when a new request of that
	 * kind is built.
	 */
	private WcfTask releaseTask,forbidTask,deleteTask,refreshTask,loadMoreTask;
	private boolean isRefreshing;
	/**
	 * Request arguments in server order: session key, column id, page, page size, search text.
	 */
	private Object[] params;
	/**
	 * Read once when the fragment object is created, so Variables.userInfo must be set by then.
	 */
	private String session_key = Variables.userInfo.getSession_key();
	private String no = "";
	/**
	 * Index of the item a publish, forbid or delete request acts on, read back in onSuccess.
	 */
	private int curPosition;
	/**默认为0，load加1*/
	private int page = 0;
	/**分页量*/
	private final int size = 10;
	/**暂无搜索*/
	private final String search = "";
	private final String schoolMethod = "getAdmNews";
	private final String manageMethod = "installNewsStatu";
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_manage_news, null);
		initAll();
		return view;
	}
	/**
	 * 初始化一切
	 */
	private void initAll() {
		initViews();
		getData();
	}
	/**
	 * 从参数中取栏目ID
	 */
	private void getData() {
		Bundle b = getArguments();
		
		if(b.containsKey("programa_id")) {
			setChange(b.getString("programa_id"),true);
		}
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		refresh_lv = (PullToRefreshListView)view.findViewById(R.id.refresh_lv);
		adapter = new FramentManageNewsAdapter(getActivity(), adminNewsList);
		refresh_lv.setAdapter(adapter);
		refresh_lv.setOnRefreshListener(onRefreshListener);
		adapter.setOnAdapterListenner(onAdapterListenner);
		refresh_lv.setOnItemClickListener(onItemClickListener);
	}
	/**
	 * 切换栏目并自动刷新
	 * @param programa_id 栏目ID
	 * @param isSchool
	 */
	public void setChange(String programa_id,boolean isSchool) {
		// no must be set before reset, because reset copies it into the refresh request's
		// parameters.
		no = programa_id;
		reset();
		autoRefresh();
	}
	/**
	 * refresh执行一次时
	 */
	private void refresh() {
		if(!isRefreshing) {
			//重置page
			page = 0;
			isRefreshing = true;
			// refreshTask is built in reset with page 0 already in its params, so a refresh
			// always fetches the first page.
			execute(refreshTask);
		}
	
	}
	/**
	 * load加1执行一次
	 */
	private void loadMore() {
		// page rises before the request is built, and onError lowers it again if the load fails;
		// after page 0, the first pull-up asks for page 1.
		if(!isRefreshing) {
			page += 1;
			isRefreshing = true;
			Object[] params = new Object[]{session_key,no,page,size,search};
			loadMoreTask = new ParamsTask(params,schoolMethod,"loadMoreTask");
			execute(loadMoreTask);
		}
	}
	/**
	 * 重置当前页面
	 */
	private void reset() {
		refresh_lv.getRefreshableView().setSelection(0);
		isRefreshing = false;
		page = 0;
		// A new list object; the shown code hands it to the adapter only through
		// notifyDataSetChanged in onSuccess.
		adminNewsList = new ArrayList<AdminNews>();
		adapter.setPosition(-1);
		params = new Object[]{session_key,no,page,size,search};
		refreshTask = new ParamsTask(params,schoolMethod,"refreshTask");
		// Answers to requests sent before the switch no longer belong to this list.
		loadMoreTask = releaseTask = forbidTask = deleteTask = null;
	}
	/**
	 * 刷新
	 */
	private void autoRefresh() {
		// Ending any running refresh first lets setRefreshing start a new one, which is what
		// reaches onPullDownToRefresh and so refresh.
		refresh_lv.onRefreshComplete();
		refresh_lv.setRefreshing();
	}

	// pull下拉的监听
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(!isRefreshing) {
				refresh();
			}
			
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(!isRefreshing) {
				loadMore();
			}
			
		}
	};
	
	/**
	 * item的点击监听器,点击item时只显示一条并收拢其余item
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 这里之前加过1,这里加回去
			adapter.setPosition(position - 1);
			// 如果上一个holden存在，就收起
			if (holderTag != null) {
				LinearLayout childrenView = holderTag
						.getView(LinearLayout.class, R.id.pull_menu_lila);
				// 当且仅当不为隐藏时才执行收起动画
				if (childrenView != null
						&& childrenView.getVisibility() != View.GONE) {
					childrenView.startAnimation(new ViewExpandAnimation(
							childrenView));
				}
			}
			// 获得当前的holder
			holderTag = (AbstractAdapter<AdminNews>.DataViewHolder) view.getTag();
			// 执行当前holder的展开动画
			LinearLayout childrenView = holderTag.getView(LinearLayout.class,
					R.id.pull_menu_lila);
			ViewExpandAnimation expandAnimation = new ViewExpandAnimation(
					childrenView);
			childrenView.startAnimation(expandAnimation);

		}
	};
	
	/**
	 * 当列表item的监听器
	 */
	private AbstractAdapter.OnAdapterListenner<AdminNews> onAdapterListenner = new AbstractAdapter.OnAdapterListenner<AdminNews>() {

		@Override
		public void onAdapterClick(View v, int position,
				List<AdminNews> list, AbstractAdapter<AdminNews> adapter,
				AbstractAdapter<AdminNews>.DataViewHolder holder) {
			final AdminNews adminNews = list.get(position);
			Intent intent;
			Bundle bundle;
			switch (v.getId()) {
			case R.id.preview_tv:// 预览
				intent = new Intent(getActivity(), NewsDetailActivity.class);
				bundle = new Bundle();
				bundle.putString("newsId", adminNews.getId());
				bundle.putString("newsUrl", adminNews.getUrl());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.forbid_tv:// 发布/禁止
				if(!isRefreshing) {
					curPosition = position;
					isRefreshing = true;
					
					// The third argument is the status to set: an item at "0" is sent "1" as a
					// release, any other status is sent "0" as a forbid, and delete below sends
					// "2".
					if(adminNews.getStatus().equals("0")) {
						Object[] params = new Object[] {session_key,adminNews.getId(),"1"};
						// Status and delete requests pass the dialog field; list requests are
						// built without it.
						releaseTask = new ParamsTask(params, manageMethod, "releaseTask", dialog);
						execute(releaseTask);
					}
					else {
						Object[] params = new Object[] {session_key,adminNews.getId(),"0"};
						forbidTask = new ParamsTask(params, manageMethod, "forbidTask", dialog);
						execute(forbidTask);
					}
				}
				
				break;
			case R.id.delete_tv:// 删除
				if(!isRefreshing) {
					curPosition = position;
					isRefreshing = true;
					Object[] params = new Object[] {session_key,adminNews.getId(),"2"};
					deleteTask = new ParamsTask(params, manageMethod, "deleteTask", dialog);
					execute(deleteTask);
				}
				break;
			default:
				break;
			}

		}

	};
	
	/**
	 * A task sent for a column shown before the last switch.
	 */
	private boolean isOld(WcfTask wcfTask) {
		// Compares by reference, so once reset clears or replaces the fields, answers from earlier
		// requests match none of them and are ignored.
		return wcfTask != refreshTask && wcfTask != loadMoreTask && wcfTask != releaseTask
				&& wcfTask != forbidTask && wcfTask != deleteTask;
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		// A stale answer returns before touching the list or isRefreshing.
		if (isOld(wcfTask)) {
			return false;
		}
		refresh_lv.onRefreshComplete();
		String taskName = wcfTask.getName();
		
		if(taskName.equals("loadMoreTask")||taskName.equals("refreshTask")) {
			List<AdminNews> list = JsonParser.getAdminNewsList(result);
			
			if(taskName.equals("refreshTask")) {
				// A refresh replaces the list outright; the adapter receives it at the end of this
				// method.
				adminNewsList = list;
				
				if(list.size() == 0) {
					toastShow("此栏目暂无新闻");
				}
			}
			else if(taskName.equals("loadMoreTask")){
				adminNewsList.addAll(list);
				
				if(list.size() < size) {
					toastShow("全部新闻加载完成");
				}
			}
			
			// A short page means the last page, so pull-up is turned off. Example: 7 rows with
			// size 10 leaves only pull-down.
			if(list.size() < size) {
				refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			else {
				refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
		else if(taskName.equals("releaseTask")) {
			Log.e(TAG, result);
			
			if(result.equals("true")) {
				// Updates the item at the index saved when the request was sent.
				adminNewsList.get(curPosition).setStatus("1");
			}
			else {
				toastShow("发布新闻失败");
			}
		}
		else if(taskName.equals("forbidTask")) {
			Log.e(TAG, result);

			if(result.equals("true")) {
				adminNewsList.get(curPosition).setStatus("0");
			}
			else {
				toastShow("禁止新闻失败");
			}
		}
		else if(taskName.equals("deleteTask")) {
			if(result.equals("true")) {
				// Removes by the saved index, shifting later items down by one.
				adminNewsList.remove(curPosition);
				// 数据移除后重置选中位置
				adapter.setPosition(-1);
			}
			else {
				toastShow("删除新闻失败");
			}
		}
	
		// Reached by every answer that is not stale, so the flag always reopens the list to new
		// requests and the adapter gets the current list.
		isRefreshing = false;
		adapter.notifyDataSetChanged(adminNewsList);
		
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		if (isOld(wcfTask)) {
			return;
		}
		refresh_lv.onRefreshComplete();
		isRefreshing = false;
		toastShow("网络原因,获取新闻列表失败");
		
		String taskName = wcfTask.getName();
		
		// Rolls back the page raised in loadMore so the next pull-up retries it; e.g. a failed
		// request for page 2 leaves page at 1.
		if(taskName.equals("loadMoreTask")) {
			page -= 1;
		}
	}
}
