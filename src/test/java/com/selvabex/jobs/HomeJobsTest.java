package com.selvabex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.selvabex.AppTest;
import com.selvabex.beans.AdminNews;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.activity.HomeActivity;
import com.selvabex.ui.activity.LoginActivity;
import com.selvabex.ui.activity.NewsDetailActivity;
import com.selvabex.xiyilu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.SchoolServer;

public class HomeJobsTest extends AppTest {

    private static HomeActivity covers(final HomeActivity home) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.deflaut_cover).getVisibility() == View.GONE;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return home;
    }

    private static int bubble(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((GridView) home.findViewById(R.id.gridView)).getChildAt(3).findViewById(R.id.function_iv_bubblue).getVisibility();
    }

    private static String adminKey() throws Exception {
        return JsonParser.initUserInfo(call("login", "admin", "123456", "2", "", "and"), "2").getSession_key();
    }

    /** Job 1: a cover opens its news, the head picture opens the login screen, back twice exits. */
    @Test
    public void coverHeadPictureAndBackTwice() throws Exception {
        HomeActivity home = covers(Robolectric.buildActivity(HomeActivity.class).setup().get());
        ViewPager pager = (ViewPager) home.findViewById(R.id.news_cover_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).findViewById(R.id.news_cover_pic).performClick();
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("n1", intent.getStringExtra("newsId"));
        assertEquals("http://127.0.0.1:8765/news/n1", intent.getStringExtra("newsUrl"));
        home.findViewById(R.id.headPic).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** Job 1: the unread mark on 通知 follows the newest notice for staff; students get none. */
    @Test
    public void unreadNoticeMarkForStaffOnly() throws Exception {
        login("tea2", "2");
        new URL("http://127.0.0.1:8765/notice/m1?u=t2").openStream().close();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        final HomeActivity home = covers(controller.setup().get());
        assertEquals(View.GONE, bubble(home));
        call("send_notice", adminKey(), "刘主任", "t2", "陈老师", "开会", "下午开会", "", "", "", "");
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bubble(home) == View.VISIBLE;
            }
        });
        login("stu1", "1");
        assertEquals(View.GONE, bubble(covers(Robolectric.buildActivity(HomeActivity.class).setup().get())));
    }

    /** Issue 10 case 2, after a failed load and a retry: the first page holds exactly four pictured covers. */
    @Test
    public void coverPagerFollowsDotNum() throws Exception {
        SchoolServer.stop();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginTest.waitToast("加载失败,点击图片重新加载");
        SchoolServer.start();
        String key = adminKey();
        call("installNewsStatu", key, "n6", "2");
        call("installNewsStatu", key, "n7", "2");
        home.findViewById(R.id.deflaut_cover).performClick();
        // one answer at a time, up to the first page's: the next page is asked for, not yet answered
        for (int i = 0; i < 1000 && Variables.schoolNewsList.size() != 5; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        for (int i = 0; i < 25; i++) {
            call("uploadnews", key, "0203", "新闻" + i, "内容", "", "");
        }
        for (AdminNews news : JsonParser.getAdminNewsList(call("getAdmNews", key, "0203", 0, 40, ""))) {
            call("installNewsStatu", key, news.getId(), "1");
        }
        ViewPager pager = (ViewPager) covers(home).findViewById(R.id.news_cover_viewpager);
        assertEquals(4, ((LinearLayout) home.findViewById(R.id.dotPointerLayout)).getChildCount());
        assertEquals(4 + 2, pager.getAdapter().getCount());
    }
}
