/*
 * Shows a paged homework list. Pull-down reloads from page 0 and pull-up appends the next page of
 * 10, and each request's result comes back through onSuccess or onError, which branch on the task
 * name. Students get the student list method and open homework details directly. Every other
 * status gets the own-list method, an add button and a bottom dialog for preview or delete. The
 * isRefreshing flag is shared by refresh, load-more and delete, so only one request is in flight
 * at a time, and page and oldPage track which page to ask for next and which to restore after a
 * failure.
 */
package com.selvabex.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.impl.HomeworkAdapter;
import com.selvabex.beans.HomeWork;
import com.selvabex.beans.UserInfo;
import com.selvabex.data.Variables;
import com.selvabex.dialog.AbstractDialog;
import com.selvabex.dialog.LoadingDialog;
import com.selvabex.dialog.MyDialog;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.ui.exafunction.FunctionProx;
import com.selvabex.ui.exafunction.PullToRefreshFunction;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭作业列表界面
 * 
 */
public class HomeworkShowActivity extends WcfActivity implements
		View.OnClickListener {
	private static final String TAG = HomeworkShowActivity.class
			.getSimpleName();

	/**
	 * Task names; onSuccess and onError compare wcfTask.getName() against these to decide how a
	 * result is applied.
	 */
	private static final String REFRESH = "refreshTask";
	private static final String LOADMORE = "loadMoreTask";
	private static final String DELETE = "deleteTask";

	/**
	 * Remote method names passed to ParamsTask; initAll picks myList or stuList once, from the
	 * user's status.
	 */
	private final String myList = "homework_my_list";
	private final String stuList = "homework_stu_list";
	private final String delete = "del_homework";
	private String listMethod;

	private List<HomeWork> homeworkList = new ArrayList<HomeWork>();
	private HomeworkAdapter adapter;
	private PullToRefreshListView refresh_lv;
	private PullToRefreshFunction pullToRefreshFunction;

	private TextView headTitle;
	private MyDialog manageDialog;
	private LoadingDialog loadingDialog;
	private FrameLayout rignt_frala;
	private ParamsTask delTask;
	private ParamsTask refreshTask;
	private ParamsTask loadMoreTask;
	// 更改作业的状态
	private LinearLayout change_state_lila;
	private TextView title;

	private String session_key = "";
	private UserInfo userInfo;

	/**
	 * Set when a refresh, load-more or delete is issued and cleared in onSuccess or onError. While
	 * it is set, refresh and loadMore only end the pull animation and delete does nothing.
	 */
	private boolean isRefreshing;
	/**
	 * Zero-based page of the current or next list request; size is the page length, and a response
	 * shorter than size is taken as the end of the list.
	 */
	private int page = 0;
	private int size = 10;
	/**
	 * Sent only in the non-student request, between session_key and page; nothing in this class
	 * changes it from empty.
	 */
	private String issh = "";
	/**
	 * Page of the last successful list response, copied back into page when a list request fails.
	 */
	private int oldPage = page;
	/**
	 * Row of homeworkList that the pending delete removes on success.
	 */
	private int curPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_show);
		initAll();
		// pullToRefreshFunction is only created in initAddFunction, so that hook must have run by
		// now; the list view is handed over here because initViews creates it.
		pullToRefreshFunction.getPullToRefreshInfo().refresh_lv = refresh_lv;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so the list reloads from page 0 whenever the
		// screen comes back.
		autoRefresh();
	}

	private void initAll() {
		// Variables.userInfo must be non-null here because it is dereferenced directly.
		userInfo = Variables.userInfo;
		session_key = Variables.userInfo.getSession_key();
		// Status "student" selects the student list method; any other status, including an
		// unexpected one, selects the own-list method.
		if (userInfo.getStatus().equals("student")) {
			listMethod = stuList;
		} else {
			listMethod = myList;
		}
		initViews();
		initDialog();
	}

	private void initViews() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setVisibility(View.VISIBLE);
		headTitle.setText("家庭作业");
		rignt_frala = (FrameLayout) findViewById(R.id.right_rela);
		// Only non-students see the add button, which opens AddHomeworkActivity.
		if (userInfo.getStatus().equals("student")) {
			rignt_frala.setVisibility(View.GONE);
		} else {
			rignt_frala.setVisibility(View.VISIBLE);
		}

		refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		adapter = new HomeworkAdapter(this, homeworkList);
		refresh_lv.setAdapter(adapter);
		refresh_lv.setOnRefreshListener(onRefreshListener);
		refresh_lv.setOnItemClickListener(onItemClickListener);

		setOnClickListener(this, R.id.left_rela, R.id.right_rela);
	}

	private void initDialog() {
		// The extra objects set on this dialog are a list index followed by a HomeWork, and onShow
		// and onCustomDialogListener read them back by those two positions.
		manageDialog = new MyDialog(this,
				R.layout.layout_homework_manage_dialog, new int[] {
						R.id.title, R.id.preview, R.id.change_state,
						R.id.delete, R.id.cancle, R.id.change_state_lila},
				new int[] { R.id.preview, R.id.change_state, R.id.delete,
						R.id.cancle });
		manageDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		manageDialog.setOnCustomDialogListener(onCustomDialogListener);
		manageDialog
				.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						AbstractDialog myDialog = (AbstractDialog) dialog;
						HomeWork homework = (HomeWork) myDialog.getExtraObj()
								.get(1);
						// title comes from the dialog listener's init. A null class name shows as "null".
						title.setText(homework.getClassname() + "\n" + homework.getTitle());
					}
				});
		loadingDialog = new LoadingDialog(this);
	}

	private void refresh() {
		if (isRefreshing) {
			// A request is already pending, so this pull only stops the spinner and sends nothing.
			refresh_lv.onRefreshComplete();
		} else {
			isRefreshing = true;
			page = 0;
			Object[] params = null;
			// Students send {session_key, page, size}; others send {session_key, issh, page,
			// size}. The page therefore sits at index 1 or 2, which onSuccess relies on.
			if (userInfo.getStatus().equals("student")) {
				params = new Object[] { session_key, page, size };
			} else {
				params = new Object[] { session_key, issh, page, size };
			}
			refreshTask = new ParamsTask(params, listMethod, REFRESH);
			execute(refreshTask);
		}
	}

	private void loadMore() {
		if (isRefreshing) {
			refresh_lv.onRefreshComplete();
		} else {
			isRefreshing = true;
			// The page advances before the request. For example, after page 0 loads, a failed
			// pull-up for page 1 has onError put page back to 0, so the next pull-up asks for page
			// 1 again.
			++page;
			Object[] params = null;
			if (userInfo.getStatus().equals("student")) {
				params = new Object[] { session_key, page, size };
			} else {
				params = new Object[] { session_key, issh, page, size };
			}
			loadMoreTask = new ParamsTask(params, listMethod, LOADMORE);
			execute(loadMoreTask);
		}
	}

	private void delete(String homeworkId, int position) {
		// A delete is dropped silently while any other request is pending; curPosition is stored
		// because onSuccess receives only the task, not the row.
		if (!isRefreshing) {
			curPosition = position;
			isRefreshing = true;
			Object[] params = new Object[] { homeworkId };
			// Only this task is given loadingDialog; the list tasks rely on the pull animation.
			delTask = new ParamsTask(params, delete, DELETE, loadingDialog);
			execute(delTask);
		}
	}

	private void autoRefresh() {
		// Resets the list to pull-down only, ends any running pull state, then setRefreshing
		// starts a pull-down that reaches refresh() through onRefreshListener.
		refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refresh_lv.onRefreshComplete();
		refresh_lv.setRefreshing();
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		// Every successful task ends the pull animation and frees isRefreshing before its result
		// is applied.
		refresh_lv.onRefreshComplete();
		isRefreshing = false;
		String taskName = wcfTask.getName();
		Object[] params = wcfTask.getParams();

		if (taskName.equals(REFRESH)) {
			List<HomeWork> list = JsonParser.getHomeWorkList(result);
			if (userInfo.getStatus().equals("student")) {
				oldPage = (Integer) params[1];
			} else {
				oldPage = (Integer) params[2];
			}
			// A refresh replaces the whole list. A full page of 10 re-enables pull-up, while a
			// shorter one, say 7 items, leaves only pull-down because no further page is expected.
			homeworkList = list;
			if (list.size() < size) {
				refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
			}

			// The refresh time is saved and redisplayed only for full refreshes, not for
			// load-more.
			pullToRefreshFunction.saveLastRefreshTime(System
					.currentTimeMillis());// 记录刷新时间
			pullToRefreshFunction.initRefreshTime();
		} else if (taskName.equals(LOADMORE)) {
			List<HomeWork> list = JsonParser.getHomeWorkList(result);
			if (userInfo.getStatus().equals("student")) {
				oldPage = (Integer) params[1];
			} else {
				oldPage = (Integer) params[2];
			}
			// Load-more appends. A short page, such as 4 of 10 for page 2, steps page back to 1
			// and disables pull-up until the next refresh.
			homeworkList.addAll(list);
			if (list.size() < size) {
				--page;
				refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				toastShow("没有更多了");
			} else {
				refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else if (taskName.equals(DELETE)) {
			// curPosition still points at the deleted row because isRefreshing kept refresh and
			// loadMore from changing the list while the delete ran.
			homeworkList.remove(curPosition);
		}

		// The list is passed in each time because a refresh swaps homeworkList for a new object.
		adapter.notifyDataSetChanged(homeworkList);
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		refresh_lv.onRefreshComplete();
		isRefreshing = false;
		String taskName = wcfTask.getName();

		if (taskName.equals(REFRESH)) {
			// refresh() had already set page to 0 while the old rows stay on screen, so the page
			// of the last good response is restored.
			page = oldPage;
			toastShow("网络异常，刷新作业列表失败");
		} else if (taskName.equals(LOADMORE)) {
			page = oldPage;
			toastShow("网络异常，加载更多失败");
		} else if (taskName.equals(DELETE)) {
			toastShow("网络异常，删除作业失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		case R.id.right_rela:
			// Request code 1; onActivityResult refreshes on any RESULT_OK without checking the
			// code.
			startActivityForResult(new Intent(HomeworkShowActivity.this,
					AddHomeworkActivity.class), 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			autoRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private AbstractDialog.OnCustomDialogListener onCustomDialogListener = new AbstractDialog.OnCustomDialogListener() {
		@Override
		public void onClick(View v, AbstractDialog myDialog) {
			List<Object> exaObjects = myDialog.getExtraObj();
			// Index 0 holds the row index and index 1 the HomeWork, as set in onItemClick.
			int position = (Integer) exaObjects.get(0);
			HomeWork homework = (HomeWork) exaObjects.get(1);
			switch (v.getId()) {
			case R.id.delete:// 删除作业
				delete(homework.getId(), position);
				break;
			case R.id.preview:
				Intent intent = new Intent(HomeworkShowActivity.this,
						HomeworkDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("homework", homework);
				intent.putExtras(b);
				startActivity(intent);
				break;
			// change_state has no action here; its container is hidden in init, and like every
			// button the dialog is dismissed below.
			case R.id.change_state:
				break;
			}

			myDialog.dismiss();
		}

		@Override
		public void init(AbstractDialog myDialog) {
			change_state_lila = myDialog.getView(LinearLayout.class,
					R.id.change_state_lila);
			title = myDialog.getView(TextView.class, R.id.title);
			change_state_lila.setVisibility(View.GONE);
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
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position is one higher than the homeworkList index, so row 1 maps to element 0.
			// Students open details directly, and other users get the manage dialog.
			if (userInfo.getStatus().equals("student")) {
				Intent intent = new Intent(HomeworkShowActivity.this,
						HomeworkDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("homework", homeworkList.get(position - 1));
				intent.putExtras(b);
				startActivity(intent);
			} else {// 管理权限
				manageDialog.setExtraObj(position - 1,
						homeworkList.get(position - 1));
				manageDialog.showAtBottom();
			}
		}
	};

	/**
	 * Builds the pull-to-refresh helper that onCreate and onSuccess use; timePrefName = TAG keys
	 * its saved refresh time by this class's simple name.
	 */
	protected void initAddFunction(FunctionProx functionProx) {
		super.initAddFunction(functionProx);
		PullToRefreshFunction.PullToRefreshInfo pullToRefreshInfo = new PullToRefreshFunction.PullToRefreshInfo();
		pullToRefreshInfo.timePrefName = TAG;
		pullToRefreshFunction = new PullToRefreshFunction(this,
				pullToRefreshInfo);
		functionProx.addFunction(pullToRefreshFunction);
	}
}
