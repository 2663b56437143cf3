/*
 * Shows the current user's homework as a paged pull-to-refresh list, and lets a dialog delete an
 * item or flip its submitted state on the server. Every request is a ParamsTask passed to execute,
 * and its reply comes back to onSuccess or onError, which branch on the task name. The
 * isRefreshing flag allows one request at a time: each request method sets it and both callbacks
 * clear it. page and oldPage track paging so that a failed list request can restore the last page
 * that loaded. curPosition carries the tapped row from the dialog to the callback.
 */
package com.selvabex.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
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
import com.selvabex.adapter.impl.HomeworkAdapter;
import com.selvabex.beans.HomeWork;
import com.selvabex.data.Variables;
import com.selvabex.dialog.AbstractDialog;
import com.selvabex.dialog.LoadingDialog;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.base.PullToRefreshActivity;
import com.selvabex.ui.exafunction.PullToRefreshFunction;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

public class HomeworkAdminActivity extends PullToRefreshActivity implements View.OnClickListener {

    private static final String TAG = HomeworkAdminActivity.class.getSimpleName();

    private List<HomeWork> homeworkList = new ArrayList<HomeWork>();

    /**
     * Sent as the first parameter of every list request and read from the logged-in user in
     * initAll, so Variables.userInfo must already be set when this screen starts.
     */
    private String session_key = "";
    /**
     * Zero-based page index sent with each list request; size is the page length, and a reply
     * shorter than size is treated as the last page.
     */
    private int page = 0;
    private int size = 10;
    private String issh = "";

    private int base_color;
    private int orange;

    private PullToRefreshListView refresh_lv;
    private TextView title, change_state;

    /**
     * Set while any request is in flight and cleared in onSuccess and onError. While it is set,
     * refresh and loadMore only close the pull spinner, and delete and changeState do nothing.
     */
    private boolean isRefreshing;

    private HomeworkAdapter adapter;

    /**
     * Task names that onSuccess and onError compare against to tell which request finished.
     */
    private static final String REFRESH = "refreshTask";
    private static final String LOADMORE = "loadMoreTask";
    private static final String DELETE = "deleteTask";
    private static final String CHANGE = "changeTask";

    private ParamsTask refreshTask; //刷新任务
    private ParamsTask loadMoreTask; //加载任务
    private ParamsTask delTask; //删除任务
    private ParamsTask changeTask; //修改任务

    private LoadingDialog loadingDialog;
    /**
     * Remote method names passed to ParamsTask; list requests use whichever one listMethod holds.
     */
    private final String myList = "homework_my_list";
    private final String masterList = "homework_master_list";
    private final String delete = "del_homework";
    private final String changeState = "set_homework";

    private String listMethod = myList;
    /**
     * Page of the last list request that succeeded. onSuccess sets it from the request's own
     * parameters, and onError copies it back into page.
     */
    private int oldPage = page;
    private int oldItem = 0;
    /**
     * Row index chosen in the dialog, kept until the delete or state-change reply arrives so that
     * onSuccess can update that row.
     */
    private int curPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_admin);
        initAll();
    }


    @Override
    public void finish() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        super.finish();
    }

    private void initAll() {
        session_key = Variables.userInfo.getSession_key();
        Resources resources = getResources();
        base_color = resources.getColor(R.color.base_color);
        orange = resources.getColor(R.color.orange);
        initViews();
        autoRefresh();
    }

    private void initViews() {
        setTextViewText(R.id.head_title, "我的作业");
        refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
        adapter = new HomeworkAdapter(this, homeworkList);
        refresh_lv.setAdapter(adapter);
        refresh_lv.setOnRefreshListener(onRefreshListener);
        refresh_lv.setOnItemClickListener(onItemClickListener);
        setOnClickListener(this, R.id.left_rela, R.id.right_rela);
    }

    /**
     * Forces pull-down-only mode, clears any stale refresh state, then shows the header as
     * refreshing, which makes the library call onPullDownToRefresh and so refresh.
     */
    private void autoRefresh() {
        refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_lv.onRefreshComplete();
        refresh_lv.setRefreshing();
    }

    private void refresh() {
        // A second pull while a request runs only hides the new spinner; the running request's
        // reply still arrives and is handled.
        if (isRefreshing) {
            refresh_lv.onRefreshComplete();
        } else {
            isRefreshing = true;
            // A refresh always restarts at page 0. The parameter order is session_key, issh, page,
            // size, which puts the page at index 2, where onSuccess reads it back.
            page = 0;
            Object[] params = new Object[]{session_key, issh, page, size};
            refreshTask = new ParamsTask(params, listMethod, REFRESH);
            execute(refreshTask);
        }
    }

    private void loadMore() {
        if (isRefreshing) {
            refresh_lv.onRefreshComplete();
        } else {
            isRefreshing = true;
            // The page is advanced before the request is sent. If the request fails, onError
            // resets page to oldPage: for example, after page 1 has loaded, a failed load of page
            // 2 sets page back to 1.
            page++;
            Object[] params = new Object[]{session_key, issh, page, size};
            loadMoreTask = new ParamsTask(params, listMethod, LOADMORE);
            execute(loadMoreTask);
        }

    }

    private void delete(String homeworkId, int position) {
        if (!isRefreshing) {
            curPosition = position;
            isRefreshing = true;
            Object[] params = new Object[]{homeworkId};
            // Only the id is sent to the server; the row is removed locally only after the reply
            // succeeds.
            delTask = new ParamsTask(params, delete, DELETE, loadingDialog);
            execute(delTask);
        }
    }

    private void changeState(HomeWork homework, int position) {
        if (!isRefreshing) {
            curPosition = position;
            isRefreshing = true;
            // Sends the opposite of the current submitted value, flipping between the two state
            // strings; the list item itself is changed only in onSuccess.
            String newState = homework.getIssumbit().equals("是") ? "否" : "是";
            Object[] params = new Object[]{homework.getId(), newState};
            changeTask = new ParamsTask(params, changeState, CHANGE, loadingDialog);
            execute(changeTask);
        }
    }


    @Override
    public boolean onSuccess(String result, WcfTask wcfTask) {
        Log.e(TAG, result);
        // The pull spinner and the single-request guard are cleared first, whichever task
        // finished.
        refresh_lv.onRefreshComplete();
        isRefreshing = false;
        String taskName = wcfTask.getName();
        Object[] params = wcfTask.getParams();
        if (taskName.equals(REFRESH)) {
            List<HomeWork> list = JsonParser.getHomeWorkList(result);
            // Records which page this reply answered, taken from the request parameters rather
            // than from the current page field.
            oldPage = (int) params[2];
            // A refresh replaces the list object, so the adapter is handed the new list at the end
            // of this method.
            homeworkList = list;
            // A short page means there is no more data. With size 10, a reply of 7 items leaves
            // pull-down only, while exactly 10 enables BOTH so that pulling up calls loadMore.
            if (list.size() < size) {
                refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
            }
            this.updateRefreshTime();
        } else if (taskName.equals(LOADMORE)) {
            List<HomeWork> list = JsonParser.getHomeWorkList(result);
            oldPage = (int) params[2];
            homeworkList.addAll(list);
            if (list.size() < size) {
                // On a short page the counter steps back one: a request for page 3 that returns 4
                // items leaves page at 2. Pull-up stays off until a later full page turns it back
                // on.
                page--;
                refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                toastShow("没有更多了");
            } else {
                refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else if (taskName.equals(DELETE)) {
            // curPosition still matches the row here, because the guard blocks any other request
            // between the dialog tap and this reply.
            homeworkList.remove(curPosition);
        } else if (taskName.equals(CHANGE)) {
            // params[1] is the new state sent by changeState, so the row now shows the value the
            // server accepted.
            homeworkList.get(curPosition).setIssumbit(params[1].toString());
        }

        adapter.notifyDataSetChanged(homeworkList);
        return false;
    }

    @Override
    public void onError(WcfTask wcfTask) {

        refresh_lv.onRefreshComplete();
        isRefreshing = false;
        String taskName = wcfTask.getName();
        if (taskName.equals(REFRESH)) {
            // List failures roll page back to the last page that loaded; delete and state-change
            // failures leave the list untouched.
            page = oldPage;
            toastShow("网络异常，刷新作业列表失败");
        } else if (taskName.equals(LOADMORE)) {
            page = oldPage;
            toastShow("网络异常，加载更多失败");
        } else if (taskName.equals(DELETE)) {
            toastShow("网络异常，删除作业失败");
        } else if (taskName.equals(CHANGE)) {
            toastShow("网络异常，切换状态失败");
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


    private AbstractDialog.OnCustomDialogListener onCustomDialogListener = new AbstractDialog.OnCustomDialogListener() {

        @Override
        public void onClick(View v, AbstractDialog myDialog) {
            List<Object> exaObjects = myDialog.getExtraObj();
            int position = (int) exaObjects.get(0);
            HomeWork homework = (HomeWork) exaObjects.get(1);
            switch (v.getId()) {
                case R.id.delete:
                    HomeworkAdminActivity.this.delete(homework.getId(), position);
                    break;
                case R.id.preview:
                    Intent intent = new Intent(HomeworkAdminActivity.this, HomeworkDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("homework", homework);
                    intent.putExtras(b);
                    startActivity(intent);
                    break;
                case R.id.change_state:
                    changeState(homework, position);
                    break;
                default:
                    break;
            }
            myDialog.dismiss();
        }
    };


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent(HomeworkAdminActivity.this, AuditorWorkActivity.class);
            // Position 0 belongs to the header row that the pull-to-refresh list adds, so the data
            // index is position - 1.
            intent.putExtra("homework", homeworkList.get(position - 1));
            // onActivityResult reloads the list after the audit screen succeeds.
            startActivityForResult(intent, 0);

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK reloads the list; any other result leaves it as it is.
        if (resultCode == RESULT_OK) {
            autoRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected PullToRefreshFunction.PullToRefreshInfo getPullToRefreshInfo() {
        // Gives the base class the list widget, and TAG as the name of this screen's refresh-time
        // preference.
        PullToRefreshFunction.PullToRefreshInfo pullToRefreshInfo = new PullToRefreshFunction.PullToRefreshInfo();
        pullToRefreshInfo.timePrefName = TAG;
        pullToRefreshInfo.refresh_lv = refresh_lv;
        return pullToRefreshInfo;
    }
}
