/*
 * Lists the homework for one selected day, choosing the student or the teacher remote method from
 * the logged-in user's role. initData maps the role to a status code, picks the method and sets up
 * the header buttons, then initViews builds the list and the day picker. A day change, a calendar
 * result and every onResume call autoRefreshing, which pulls the list down and so calls refresh.
 * onSuccess replaces the whole list with the parsed reply. judgeCanNext greys the next-day button
 * when the selected day is today.
 */
package com.selvabex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.impl.HomeworkListAdapter;
import com.selvabex.beans.HomeWork;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.tools.calendar.CustomDate;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeworkListActivity extends WcfActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {
    private static final String TAG = HomeworkListActivity.class.getSimpleName();

    /**
     * Remote method names; getParams builds a different parameter array for each one.
     */
    private static String STU_METHOD = "homework_stu_info";
    private static String TEA_METHOD = "homework_tea_info";
    /**
     * Task name for the list request; onSuccess and onError handle every reply the same way and do
     * not check it.
     */
    private static final String REFRESH = "1";

    private String method = "";
    private String issh = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);
        // initData runs first so that method is set before the first refresh; it can set up the
        // header buttons because setContentView has already run.
        initData();
        initAll();

    }

    private void initAll() {
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the front, for example after returning from
        // AddHomeworkActivity or AuditorWorkActivity.
        autoRefreshing();
    }

    private void initData() {
        /**
         * 0:学生 1:老师 2:有审核权限
         */
        int status = 0;
        String type = Variables.userInfo.getStatus();
        Log.e("zxx", "type----:"+type);
        // type must be non-null here. Any role other than student or teacher counts as an auditor
        // only if it has master info entries; with none, status stays 0 and the screen behaves as
        // the student view.
        if (type.equals("student")) {
            status = 0;
        } else if (type.equals("teacher")) {
            status = 1;
        } else {
            if (Variables.userInfo.getMasterInfoList().size() != 0) {
                status = 2;
            }
        }
        switch (status) {
            case 0:
                method = STU_METHOD;
                setViewVisibility(R.id.right_rela, View.GONE);
                setViewVisibility(R.id.right_tv, View.GONE);
                break;
            case 1:
                method = TEA_METHOD;
                setViewVisibility(R.id.right_tv, View.GONE);
                View view1 = setViewVisibility(R.id.right_rela, View.VISIBLE);
                setOnClickListener(this, view1);
                break;
            case 2:
                method = TEA_METHOD;
                // Only the auditor view shows right_tv, which opens HomeworkAdminActivity. The
                // teacher view wires only right_rela, which opens AddHomeworkActivity.
                TextView right_tv = (TextView) setTextViewText(R.id.right_tv, "审核");
                View view = setViewVisibility(R.id.right_rela, View.VISIBLE);
                setOnClickListener(this, view, right_tv);
                break;
            default:
                break;
        }
    }

    private PullToRefreshListView refresh_lv;
    private ImageButton btnPreMonth, btnNextMonth; // 切换日期按钮
    private TextView date_tv; // 显示当前日期
    private HomeworkListAdapter adapter;
    private List<HomeWork> homeworkList = new ArrayList<HomeWork>();
    private CustomDate customDate;
    private boolean fisrt = true;

    private void initViews() {
        customDate = new CustomDate();
        refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
        // Only pull-down is enabled, so onPullUpToRefresh is never reached and the list has no
        // paging.
        refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_lv.setOnRefreshListener(this);
        refresh_lv.getRefreshableView().addFooterView(new View(this));
        refresh_lv.setOnItemClickListener(this);

        adapter = new HomeworkListAdapter(this, homeworkList);
        refresh_lv.setAdapter(adapter);

        // The picker starts on the day that a new CustomDate holds, shown through its toString.
        date_tv = (TextView) setTextViewText(R.id.tvCurrentMonth, customDate.toString());

        setTextViewText(R.id.head_title, "作业");
        btnPreMonth = (ImageButton) findViewById(R.id.btnPreMonth);
        btnNextMonth = (ImageButton) findViewById(R.id.btnNextMonth);
        setOnClickListener(this, R.id.left_tv, R.id.all_homework_tv);
        setOnClickListener(this, date_tv, btnPreMonth, btnNextMonth);
        judgeCanNext();
    }

    /**
     * 自动刷新
     */
    private void autoRefreshing() {
        // 触发下拉刷新事件，拉出headerview，执行刷新方法
        refresh_lv.onRefreshComplete();
        refresh_lv.setRefreshing();
    }

    /**
     * 刷新
     */
    private void refresh() {
        ParamsTask task = new ParamsTask(getParams(Variables.userInfo.getSession_key(), issh, customDate), method,
                REFRESH);
        execute(task);
    }

    /**
     * Teachers send session key, issh and the day string; students send session key and the day
     * string. The day string is customDate.toString, the same text that date_tv shows.
     */
    private Object[] getParams(String session_key, String issh, CustomDate customDate) {
        Object[] os = null;
        String time = customDate.toString();
        Log.e("zxx", "customDate.toString()----" + customDate.toString());
        if (method.equals(TEA_METHOD)) {
            Log.e("zxx","======" + method + "===" + time);
            os = new Object[]{session_key, issh, time};
        } else if (method.equals(STU_METHOD)) {
            Log.e("zxx","======" + method+"===" + "time----" + time);
            os = new Object[]{session_key, time};
        }

        return os;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public boolean onSuccess(String result, WcfTask wcfTask) {
        Log.e(TAG, result);
        refresh_lv.onRefreshComplete();
        // Each reply replaces the whole list, and the adapter is handed the new list object.
        homeworkList = JsonParser.getHomeWorkList(result);
        adapter.notifyDataSetChanged(homeworkList);
        return false;
    }

    @Override
    public void onError(WcfTask wcfTask) {
        refresh_lv.onRefreshComplete();
        toastShow("请稍后再试   ！");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                startActivity(new Intent(this, HomeworkAdminActivity.class));
                break;
            case R.id.left_tv:
                finish();
                break;
            case R.id.all_homework_tv:
                startActivity(new Intent(this, HomeworkShowActivity.class));
                break;
            case R.id.right_rela:
                startActivity(new Intent(this, AddHomeworkActivity.class));
                break;
            case R.id.btnPreMonth:
                // Going back a day is always allowed, while the next-day branch updates the screen
                // only when increaseDay returns true.
                customDate.decreaseDay();
                date_tv.setText(customDate.toString());
                autoRefreshing();
                judgeCanNext();
                break;
            case R.id.btnNextMonth:
                if (customDate.increaseDay()) {
                    date_tv.setText(customDate.toString());
                    autoRefreshing();
                    judgeCanNext();
                }
                break;
            case R.id.tvCurrentMonth:
                Intent intent = new Intent(this, CalendarActivity.class);
                // CalendarActivity receives the current day and must return a CustomDate under
                // "date" with RESULT_OK; onActivityResult reads it from there.
                intent.putExtra("date", customDate);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the pull-to-refresh header row, so the data index is position - 1.
        HomeWork homeWork = homeworkList.get(position - 1);
        Bundle b = new Bundle();
        b.putSerializable("homework", homeWork);
        Intent intent = new Intent(this, AuditorWorkActivity.class);
        intent.putExtras(b);
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // This screen starts only one activity for a result, so any OK result is treated as a
            // calendar choice, and data must then hold a CustomDate.
            customDate = (CustomDate) data.getSerializableExtra("date");
            date_tv.setText(customDate.toString());
            autoRefreshing();
            judgeCanNext();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 当天时下一天按钮显示为灰色
     */
    private void judgeCanNext() {
        if (customDate.isCurrentDay()) {
            btnNextMonth.setImageResource(R.drawable.gray_right_month);
        } else {
            btnNextMonth.setImageResource(R.drawable.right_month);
        }
    }

    public String getNewTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return sDateFormat.format(new Date(System.currentTimeMillis()));
    }

}
