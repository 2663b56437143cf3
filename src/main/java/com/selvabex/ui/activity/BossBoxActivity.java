/*
 * Principal's mailbox screen that shows letters and replies in pages of 10 from "getwords", with
 * guests browsing under session "gus0". Pull-down reloads page 0 and replaces the list, and
 * pull-up appends the next page. Users with master info can open a per-letter menu to reply,
 * publish, forbid or delete. The single isRefreshing flag lets only one request run at a time,
 * list or management, and each request's task name tells onSuccess and onError how to handle its
 * result. Reply, publish and forbid trigger a full reload on success, while delete removes the row
 * locally.
 */
package com.selvabex.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.adapter.impl.ManageBoxAdapter;
import com.selvabex.beans.BoxLetter;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.base.PullToRefreshActivity;
import com.selvabex.ui.exafunction.PullToRefreshFunction;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校长信箱：留言及回复列表，游客也可查看和写信；有管理权限的人可回复、发布/禁止、删除
 */
public class BossBoxActivity extends PullToRefreshActivity implements View.OnClickListener {

	private static final String TAG = BossBoxActivity.class.getSimpleName();

	/**
	 * Task names that onSuccess and onError compare to tell results apart.
	 */
	private static final String REFRESH = "refreshTask";
	private static final String LOADMORE = "loadMoreTask";
	private static final String REPLY = "replyTask";
	private static final String RELEASE = "releaseTask";
	private static final String FORBID = "forbidTask";
	private static final String DELETE = "deleteTask";

	private final String method = "getwords";
	private final String replyMethod = "replywords";
	/**
	 * One method serves publish, forbid and delete; only the status argument differs.
	 */
	private final String manageMethod = "installWordsStatus";

	private PullToRefreshListView refresh_lv;
	private ManageBoxAdapter adapter;
	private List<BoxLetter> letterList = new ArrayList<BoxLetter>();

	private String session_key;
	/**
	 * True when the user has at least one master info entry; only then are rows clickable.
	 */
	private boolean canManage; // 是否有管理权限
	private boolean isRefreshing;
	/**
	 * page is the page last requested. oldPage is the page of the last successful list reply and
	 * is restored when a list request fails.
	 */
	private int page = 0;
	private final int size = 10;
	private int oldPage = page;
	/**
	 * Index of the letter a management request targets, read back when a delete succeeds.
	 */
	private int curPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boss_box);
		initData();
		initViews();
		autoRefreshing();
	}

	private void initData() {
		// 未登录时以游客 "gus0" 身份查看
		if (Variables.userInfo == null) {
			session_key = "gus0";
		} else {
			session_key = Variables.userInfo.getSession_key();
			canManage = Variables.userInfo.getMasterInfoList().size() != 0;
		}
	}

	private void initViews() {
		setTextViewText(R.id.head_title, "校长信箱");
		TextView right_tv = (TextView) setTextViewText(R.id.right_tv, "写信");
		right_tv.setVisibility(View.VISIBLE);
		setOnClickListener(this, R.id.left_rela);
		setOnClickListener(this, right_tv);

		refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		refresh_lv.setOnRefreshListener(onRefreshListener);
		adapter = new ManageBoxAdapter(this, letterList);
		adapter.setOnAdapterListenner(onAdapterListenner);
		refresh_lv.setAdapter(adapter);
		if (canManage) {
			refresh_lv.setOnItemClickListener(onItemClickListener);
		}
	}

	private void autoRefreshing() {
		// Completing first lets setRefreshing start again from idle. setRefreshing shows the
		// header and, through onRefreshListener, ends up in refresh.
		refresh_lv.onRefreshComplete();
		refresh_lv.setRefreshing(); // 自动刷新
	}

	private void refresh() {
		// A request made while another is running is dropped. onRefreshComplete still ends the
		// pull animation so the list does not keep spinning.
		if (isRefreshing) {
			refresh_lv.onRefreshComplete();
			return;
		}
		isRefreshing = true;
		page = 0;
		// params[1] is the page, which onSuccess reads back to set oldPage.
		Object[] params = { session_key, page, size };
		execute(new ParamsTask(params, method, REFRESH));
	}

	private void loadMore() {
		if (isRefreshing) {
			refresh_lv.onRefreshComplete();
			return;
		}
		isRefreshing = true;
		// Incremented before sending. onSuccess steps it back when the page comes back short, and
		// onError restores oldPage.
		page++;
		Object[] params = { session_key, page, size };
		execute(new ParamsTask(params, method, LOADMORE));
	}

	/**
	 * 管理操作，一次只执行一个
	 */
	private void manage(int position, String method, Object[] params, String taskName) {
		// A management tap while any request is running is ignored with no message.
		if (!isRefreshing) {
			curPosition = position;
			isRefreshing = true;
			execute(new ParamsTask(params, method, taskName));
		}
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		String taskName = wcfTask.getName();
		Object[] params = wcfTask.getParams();
		boolean changed = false;
		if (taskName.equals(REFRESH)) {
			oldPage = (Integer) params[1];
			List<BoxLetter> list = JsonParser.getBoxLetterList(result);
			// Replaces the list reference; the adapter gets the new list in notifyDataSetChanged
			// below.
			letterList = list;
			// -1 closes any open row menu.
			adapter.setPosition(-1);
			// A short page means no more pages, so only pull-down stays on. A full page keeps
			// pull-up on even if the next page is empty: with exactly 10 letters, the next load
			// returns 0 and shows the no-more message.
			if (list.size() < size) {
				refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (list.size() == 0) {
				toastShow("暂无留言");
			}
			updateRefreshTime();
		} else if (taskName.equals(LOADMORE)) {
			oldPage = (Integer) params[1];
			List<BoxLetter> list = JsonParser.getBoxLetterList(result);
			letterList.addAll(list);
			if (list.size() < size) {
				// For example, with page 0 shown, pull-up asks for page 1 and gets 4 letters. They
				// are appended, page returns to 0, and pull-up is switched off.
				page--;
				refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				toastShow("没有更多了");
			} else {
				refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else if (taskName.equals(REPLY)) {
			if (JsonParser.isSuccess(result)) {
				changed = true;
			} else {
				toastShow(JsonParser.getErrorCode(result));
			}
		} else if (taskName.equals(RELEASE)) {
			// Publish, forbid and delete compare the raw reply with "true", while reply uses
			// JsonParser.isSuccess.
			if (result.equals("true")) {
				changed = true;
			} else {
				toastShow("发布留言失败");
			}
		} else if (taskName.equals(FORBID)) {
			if (result.equals("true")) {
				changed = true;
			} else {
				toastShow("禁止留言失败");
			}
		} else if (taskName.equals(DELETE)) {
			if (result.equals("true")) {
				// Removed locally with no reload, using the index saved in manage.
				letterList.remove(curPosition);
				adapter.setPosition(-1);
			} else {
				toastShow("删除留言失败");
			}
		}
		refresh_lv.onRefreshComplete();
		// Cleared for every task before autoRefreshing, because refresh would otherwise see the
		// flag and drop the reload.
		isRefreshing = false;
		adapter.notifyDataSetChanged(letterList);
		// 回复、发布、禁止成功后重新加载列表
		if (changed) {
			autoRefreshing();
		}
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		String taskName = wcfTask.getName();
		if (taskName.equals(REFRESH)) {
			// For example, a failed load of page 2 after page 1 succeeded puts page back to 1.
			page = oldPage;
			toastShow("网络异常,加载留言失败");
		} else if (taskName.equals(LOADMORE)) {
			page = oldPage;
			toastShow("网络异常,加载更多失败");
		} else if (taskName.equals(REPLY)) {
			toastShow("网络异常,回复留言失败");
		} else if (taskName.equals(RELEASE)) {
			toastShow("网络异常,发布留言失败");
		} else if (taskName.equals(FORBID)) {
			toastShow("网络异常,禁止留言失败");
		} else if (taskName.equals(DELETE)) {
			toastShow("网络异常,删除留言失败");
		}
		refresh_lv.onRefreshComplete();
		// Always cleared, so the next pull or action can run after a failure.
		isRefreshing = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		case R.id.right_tv:
			startActivity(new Intent(this, LetterEditActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 输入回复内容后提交
	 */
	private void showReplyDialog(final int position, final BoxLetter letter) {
		final EditText reply_et = new EditText(this);
		// The box starts with the existing reply so it can be edited.
		reply_et.setText(letter.getReply_content());
		new AlertDialog.Builder(this).setTitle("回复留言").setView(reply_et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String reply = reply_et.getText().toString().trim();
						// A reply that is empty after trimming sends nothing.
						if (TextUtils.isEmpty(reply)) {
							toastShow("回复内容不能为空");
						} else {
							Object[] params = { session_key, letter.getId(), reply };
							manage(position, replyMethod, params, REPLY);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected PullToRefreshFunction.PullToRefreshInfo getPullToRefreshInfo() {
		PullToRefreshFunction.PullToRefreshInfo pullToRefreshInfo = new PullToRefreshFunction.PullToRefreshInfo();
		pullToRefreshInfo.timePrefName = TAG;
		pullToRefreshInfo.refresh_lv = refresh_lv;
		return pullToRefreshInfo;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 展开或收起该条的管理菜单（列表头占第 0 行）
			adapter.setPosition(position - 1);
			adapter.notifyDataSetChanged();
		}
	};

	private AbstractAdapter.OnAdapterListenner<BoxLetter> onAdapterListenner = new AbstractAdapter.OnAdapterListenner<BoxLetter>() {

		@Override
		public void onAdapterClick(View v, int position, List<BoxLetter> listData,
				AbstractAdapter<BoxLetter> adapter, AbstractAdapter<BoxLetter>.DataViewHolder holder) {
			// position indexes listData directly and is stored as curPosition for the delete
			// result.
			BoxLetter letter = listData.get(position);
			switch (v.getId()) {
			case R.id.reply_tv:
				showReplyDialog(position, letter);
				break;
			case R.id.release_tv:
				// 状态 "0" 为禁止，点击发布；否则点击禁止
				if (letter.getStatus().equals("0")) {
					// The new status sent is "1" to publish and "0" to forbid.
					Object[] params = { session_key, letter.getId(), "1" };
					manage(position, manageMethod, params, RELEASE);
				} else {
					Object[] params = { session_key, letter.getId(), "0" };
					manage(position, manageMethod, params, FORBID);
				}
				break;
			case R.id.delete_tv:
				// Delete sends status "2" through the same method.
				Object[] params = { session_key, letter.getId(), "2" };
				manage(position, manageMethod, params, DELETE);
				break;
			default:
				break;
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Both pull directions pass through the isRefreshing guard in refresh and loadMore.
			refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMore();
		}
	};
}
