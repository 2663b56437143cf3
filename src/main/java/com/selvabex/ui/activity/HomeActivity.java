/*
 * Drives the app's home screen: a grid of eleven feature tiles, a swipeable cover carousel of
 * school news with dot indicators, a user head picture and a notice badge. On creation it builds
 * the tiles and binds the views, then requests the first news page. Each response comes back
 * through onSuccess, which tells the news and notice requests apart by task name. News pages are
 * fetched one after another until enough items without the stock logo image are gathered or a
 * short page ends the list, and then the carousel is filled. The head picture and, for users whose
 * status is not student, the notice request are refreshed on every resume and on an
 * update_head_pic broadcast. Tiles that need a login check the shared user info first, and the
 * back key exits only when pressed twice within two seconds.
 */
package com.selvabex.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.impl.FlipPagerAdapter;
import com.selvabex.adapter.impl.FunctionAdapter;
import com.selvabex.asycnImage.ImageLoadHepler;
import com.selvabex.beans.Function;
import com.selvabex.beans.ReceiveNotice;
import com.selvabex.beans.SchoolNews;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.activity.classes.ClassMomentsActivity;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.ui.exafunction.BroadcaseFunction;
import com.selvabex.ui.exafunction.FunctionProx;
import com.selvabex.ui.view.DotPointerLayout;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends WcfActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Task name for the notice request; onSuccess compares against it to route the response to the
     * badge logic, while the news requests use the separate names refreshTask and loadMoreTask.
     */
    private static final String REFRESH = "refresh";
    /**
     * Static, so the pending back-press state is shared by every instance; it is set on the first
     * back press and cleared by a timer two seconds later.
     */
    private static Boolean isExit = false;
    private GridView gridView;
    private List<Function> functionList;
    private FunctionAdapter adapter;
    private ImageView headPic;
    private ImageLoadHepler loadHelper;
    private TextView headTitle;
    private ImageView defaultCover;
    private ParamsTask refreshTask;
    private ParamsTask loadMoreTask;
    private ViewPager news_cover_viewpager;
    private FlipPagerAdapter pagerAdapter;
    private TextView news_cover_title;
    private DotPointerLayout dotPointerLayout;
    /**
     * Only given to the pager adapter at construction; the carousel's shown data is supplied later
     * through notifyDataSetChanged(coverNewsList).
     */
    private List<SchoolNews> schoolNewsList = new ArrayList<>();
    /**
     * Covers collected by isFull across pages; cleared only when a fresh first page arrives, so
     * load-more pages append to it.
     */
    private List<SchoolNews> coverNewsList = new ArrayList<>();

    private final String getnewslist = "getnewslist";
    private final String programa_id = "0203";
    /**
     * Zero-based page index; refresh and onError reset it to 0, and loadMore increments it before
     * each request.
     */
    private int page = 0;
    /**
     * Page size; a response shorter than this is treated as the last page.
     */
    private final int size = 10;
    private String search = "";

    /**
     * 红点
     */
    private ParamsTask notice;
    private String session_key;
    private final String receive_list = "receive_notice_list";//获取通知列表
    /**
     * Per-call cover limit in isFull, also handed to the pager adapter through setNum.
     */
    private final int dotNum = 4;

    private boolean bubblue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initAll();
    }

    /**
     * Reads Variables.userInfo without a null check, so it must only run once a user is set, as
     * refreshHeadPic ensures; only the first entry of the response is read in onSuccess.
     */
    private void refreshnotice() {
        session_key = Variables.userInfo.getSession_key();
        Object[] params = {session_key, 0, 1};
        notice = new ParamsTask(params, receive_list, REFRESH);
        execute(notice);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so loadHelper and headPic already exist; re-reading here picks up
        // changes to Variables.userInfo made while this screen was in the background.
        refreshHeadPic();
    }

    @Override
    protected void initAddFunction(FunctionProx functionProx) {
        super.initAddFunction(functionProx);
        // The receiver is registered through the base class's function proxy, so an
        // update_head_pic broadcast re-runs the head picture and notice refresh.
        BroadcaseFunction.BroadcastInfo broadcastInfo = new BroadcaseFunction.BroadcastInfo();
        broadcastInfo.action = "update_head_pic";
        broadcastInfo.broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                refreshHeadPic();
            }
        };

        functionProx.addFunction(new BroadcaseFunction(this, broadcastInfo));
    }

    private void refreshHeadPic() {
        if (Variables.userInfo == null) {
            loadHelper.display(R.drawable.user, headPic);
        } else {
            Log.e("HomeActivity", "Variables" + Variables.userInfo.getStatus());
            // Only non-student users trigger the notice request, so a student's badge state is
            // never updated from here.
            if (!Variables.userInfo.getStatus().equals("student")) {
                refreshnotice();
            }
            if (Variables.userInfo.getHeadPic() != null) {
                loadHelper.display(Variables.userInfo.getHeadPic(), headPic);
            } else {
                loadHelper.display(Variables.userInfo.getHeadPic(), headPic);
            }
        }
    }

    private void initAll() {
        // Order matters: initFunctions creates the adapter that initViews sets on the grid, and
        // the image loader must exist before onResume calls refreshHeadPic.
        initFunctions();
        initViews();
        loadHelper = new ImageLoadHepler(this, R.drawable.user);
        refresh();
    }

    private void initFunctions() {
        functionList = new ArrayList<Function>();
        // Tile order is the contract with onItemClick: each switch case is the list index, so
        // inserting or moving a tile needs the switch updated too.
        functionList.add(new Function(R.drawable.function_bg1, R.drawable.function_iv1, "新闻"));
        functionList.add(new Function(R.drawable.function_bg2, R.drawable.function_iv2, "班级圈"));
        functionList.add(new Function(R.drawable.function_bg3, R.drawable.function_iv3, "公告"));
        functionList.add(new Function(R.drawable.function_bg4, R.drawable.function_iv4, "通知"));
        functionList.add(new Function(R.drawable.function_bg5, R.drawable.function_iv5, "作业"));
        functionList.add(new Function(R.drawable.function_bg6, R.drawable.function_iv6, "校长信箱"));
        functionList.add(new Function(R.drawable.function_bg7, R.drawable.function_iv7, "收藏"));
        functionList.add(new Function(R.drawable.function_bg8, R.drawable.function_iv8, "评论"));
        functionList.add(new Function(R.drawable.function_bg9, R.drawable.function_iv9, "上传新闻"));
        functionList.add(new Function(R.drawable.function_bg10, R.drawable.function_iv10, "管理新闻"));
        functionList.add(new Function(R.drawable.function_bg11, R.drawable.function_iv11, "管理评论"));
        adapter = new FunctionAdapter(this, functionList);
    }

    private void initViews() {
        headPic = (ImageView) findViewById(R.id.headPic);
        headTitle = (TextView) findViewById(R.id.head_title);
        defaultCover = (ImageView) findViewById(R.id.deflaut_cover);
        news_cover_title = (TextView) findViewById(R.id.news_cover_title);
        headTitle.setText("示例学校");
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // headPic opens the login screen; defaultCover, the placeholder shown until covers load,
        // retries the news request when tapped.
        setOnClickListener(this, new View[]{headPic, defaultCover});
        news_cover_viewpager = (ViewPager) findViewById(R.id.news_cover_viewpager);
        dotPointerLayout = (DotPointerLayout) findViewById(R.id.dotPointerLayout);
        initCover();
    }

    private void initCover() {

        pagerAdapter = new FlipPagerAdapter(this, schoolNewsList, news_cover_viewpager);
        pagerAdapter.setNum(dotNum);
        news_cover_viewpager.setAdapter(pagerAdapter);
        pagerAdapter.setOnExtraPageChangeListener(onExtraPageChangeListener);

        news_cover_viewpager.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from intercepting the gesture so horizontal swipes reach the
                // pager; returning false leaves the event to the pager's own handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private FlipPagerAdapter.OnExtraPageChangeListener onExtraPageChangeListener = new FlipPagerAdapter.OnExtraPageChangeListener() {

        @Override
        public void onExtraPageSelected(int position) {
            // The pager position is mapped through getFactPos before it selects a dot, so dots
            // follow data indices rather than raw pager positions.
            dotPointerLayout.setSelectedItem(pagerAdapter.getFactPos(position));
            news_cover_title.setText(pagerAdapter.getCurrentTitle(position));
        }

        @Override
        public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Re-asserted during scrolling so a parent cannot take over the swipe midway.
            news_cover_viewpager.getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onClick(View v, int position, List<SchoolNews> models) {
            Intent intent = new Intent(HomeActivity.this, NewsDetailActivity.class);
            Bundle b = new Bundle();
            b.putString("newsId", models.get(position).getNews_id());
            b.putString("newsUrl", models.get(position).getNews_info_detailed());
            intent.putExtras(b);
            startActivity(intent);
        }
    };


    private void refresh() {
        // Restarting at page 0 under the name refreshTask marks the response as a fresh first
        // page, which clears earlier covers in onSuccess.
        page = 0;
        Object[] params = {programa_id, page, size, search};
        refreshTask = new ParamsTask(params, getnewslist, "refreshTask");
        execute(refreshTask);
    }

    private void loadMore() {
        // Incremented before building the request, so the first load-more asks for page 1.
        page++;
        Object[] params = {programa_id, page, size, search};
        loadMoreTask = new ParamsTask(params, getnewslist, "loadMoreTask");
        execute(loadMoreTask);
    }

    @Override
    public boolean onSuccess(String result, WcfTask wcfTask) {
        String taskName = wcfTask.getName();
        // Notice response: an empty list or a first entry with state 1 sets the grid's badge flag
        // to true, anything else sets it to false.
        if (taskName.equals(REFRESH)) {
            List<ReceiveNotice> notice = JsonParser.getReceiveNoticeList(result);
            if (notice.size() == 0 || notice.get(0).getState().equals("1"))
                adapter.setBubblue(true);
            else
                adapter.setBubblue(false);
        } else
        {
            List<SchoolNews> list = JsonParser.getSchoolNewsList(result);
            if (taskName.equals("refreshTask")) {
                coverNewsList.clear();
                // A fresh first page replaces the shared list held in Variables; later pages are
                // appended to it.
                Variables.schoolNewsList = list;
            } else
                Variables.schoolNewsList.addAll(list);
                    // isFull adds at most dotNum non-logo items per call and returns true only
                    // when it meets one more after those. A full page whose only non-logo items
                    // are 4 (or fewer) therefore fetches the next page; a short page is the last,
                    // and the covers gathered so far are shown.
                    if (isFull(list) || list.size() < size && coverNewsList.size() > 0) {
                        // isFull runs first in the condition and always adds to coverNewsList, and
                        // its count restarts at 0 each call. Example: page 0 has 10 items with 2
                        // non-logo, leaving 2 covers and fetching page 1; page 1 has 3 non-logo
                        // items, so it is short, covers exist, and 5 covers are shown.
                        pagerAdapter.notifyDataSetChanged(coverNewsList);
                        // Jumps to item 1 without animation as the starting cover.
                        news_cover_viewpager.setCurrentItem(1, false);
                        // Dot count is taken from the adapter after the new covers are set, not
                        // from dotNum.
                        dotPointerLayout.setDotNum(pagerAdapter.getDataCount());
                        // The placeholder is hidden once the covers have arrived.
                        defaultCover.setVisibility(View.GONE);

                    } else if (list.size() == size) {
                        // Only a full page continues the chain; a short page with no covers
                        // collected ends it here with the placeholder still shown.
                        loadMore();
            }
        }
        return false;

    }

    @Override
    public void onError(WcfTask wcfTask) {
        // Any failed task, notice or news, shows this retry toast and resets paging to 0.
        toastShow("加载失败,点击图片重新加载");
        page = 0;
    }


    private boolean isFull(List<SchoolNews> list) {
        int count = 0;
        for (SchoolNews schoolNews : list) {
            // Items using the fixed logo image are passed over and never become covers or count
            // toward the limit.
            if(schoolNews.getNewslist_image().equals("http://www.school.example/clientbin/logo.png")){
                continue;
            }
            // Checked before adding, so a true result means exactly dotNum covers were added in
            // this call and the extra item was left out.
            if (count >= dotNum)
            {
                return true;
            }
            coverNewsList.add(schoolNews);
            count++;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, SchoolNesActicity.class));
                break;
            case 1:
                if (isLogined("登录之后才能才看班级圈"))
                    startActivity(new Intent(this, ClassMomentsActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, AfficheActivity.class));
                break;
            case 3:
                if(isLogined("登录之后才能才看通知")){
                    // The badge flag is set to true before the inbox opens.
                    adapter.setBubblue(true);
                    startActivity(new Intent(this, InboxActivity.class));
                }
                break;
            case 4:
                if (isLogined("查看作业需先登录"))
                    startActivity(new Intent(this, HomeworkListActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, BossBoxActivity.class));
                break;
            case 6:
                if (isLogined("登录之后才能查看收藏"))
                    startActivity(new Intent(this, FavoriteNewsActivity.class));
                break;
            case 7:
                if (isLogined("登录之后才能查看评论")) {
                    // Cases 7 and 10 open the same comment screen and differ only in the isMy
                    // extra, true here and false in case 10.
                    Intent intent = new Intent(this, ManageCommentActivity.class);
                    Bundle b = new Bundle();
                    b.putBoolean("isMy", true);
                    intent.putExtras(b);
                    startActivity(intent);
                }
                break;
            case 8:
                if (isLogined("登录之后才能上传新闻"))
                    startActivity(new Intent(this, UploadNewsActivity.class));
                break;
            case 9:
                if (isLogined("登录之后才能管理新闻"))
                    startActivity(new Intent(this, ManageNewsActivity.class));
                break;
            case 10:
                if (isLogined("登录之后才能管理评论")) {
                    Intent intent = new Intent(this, ManageCommentActivity.class);
                    Bundle b = new Bundle();
                    b.putBoolean("isMy", false);
                    intent.putExtras(b);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * A login means Variables.userInfo is non-null; otherwise the given tip is shown and false
     * makes the caller skip navigation.
     */
    private boolean isLogined(String tips) {
        if (Variables.userInfo == null) {
            toastShow(tips);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headPic:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.deflaut_cover:
                refresh();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back press goes through the two-press check instead of the default back
            // handling.
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        // 判断2秒内是否双击返回键
        if (!isExit) {
            isExit = true;
            toastShow("再按一次退出程序");
            // A new Timer is made on each first press; its task clears the flag after 2000 ms on
            // the timer's own thread, then cancels the timer so that thread ends.
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();

                }
            }, 2000);

        } else {
            // A second press inside the two-second window closes this screen.
            finish();
        }
    }
}
