/*
 * Drives HomeActivity and its parts against SchoolServer. covers waits until the default cover
 * placeholder is hidden, the point these tests treat as the covers being loaded, and bubble reads
 * the mark view of the fourth home grid item; both idle the main looper first so posted UI work
 * has run. adminKey logs admin in through a direct server call and parses the session key, for
 * setting up server data. Some tests reach into SchoolServer's static lists by reflection to
 * change what it serves.
 */
package com.selvabex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.selvabex.AppTest;
import com.selvabex.adapter.impl.FlipPagerAdapter;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.activity.HomeActivity;
import com.selvabex.ui.activity.LoginActivity;
import com.selvabex.ui.activity.NewsDetailActivity;
import com.selvabex.ui.drawable.InnerRectBlurDrawable;
import com.selvabex.ui.drawable.RectBlurDrawable;
import com.selvabex.xiyilu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
        // Child 3 is taken as the 通知 item; getChildAt counts laid-out views, so this holds while
        // the grid shows its first items.
        return ((GridView) home.findViewById(R.id.gridView)).getChildAt(3).findViewById(R.id.function_iv_bubblue).getVisibility();
    }

    private static String adminKey() throws Exception {
        // The same role value "2" goes both into the login call and into initUserInfo, which
        // parses the answer.
        return JsonParser.initUserInfo(call("login", "admin", "123456", "2", "", "and"), "2").getSession_key();
    }

    /** A cover opens its news, the head picture opens the login screen, back twice exits. */
    @Test
    public void coverHeadPictureAndBackTwice() throws Exception {
        HomeActivity home = covers(Robolectric.buildActivity(HomeActivity.class).setup().get());
        ViewPager pager = (ViewPager) home.findViewById(R.id.news_cover_viewpager);
        // A ViewPager keeps neighbouring pages as children too; the page whose left edge equals
        // the current scroll offset is the one on screen, so only its picture is clicked.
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
        // The first back press only shows a toast and keeps the screen open; the second press
        // finishes it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** The unread mark on 通知 follows the newest notice for staff; students get none. */
    @Test
    public void unreadNoticeMarkForStaffOnly() throws Exception {
        login("tea2", "2");
        // Requests notice m1 as user t2 before the home screen opens; the first check then expects
        // no mark, so after this request t2 has nothing unread.
        new URL("http://127.0.0.1:8765/notice/m1?u=t2").openStream().close();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        final HomeActivity home = covers(controller.setup().get());
        assertEquals(View.GONE, bubble(home));
        // Admin sends a new notice addressed to t2; pausing and resuming the running screen makes
        // it load the mark again, and the condition waits until it shows.
        call("send_notice", adminKey(), "刘主任", "t2", "陈老师", "开会", "下午开会", "", "", "", "");
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bubble(home) == View.VISIBLE;
            }
        });
        // A student gets no mark, whatever notices exist.
        login("stu1", "1");
        assertEquals(View.GONE, bubble(covers(Robolectric.buildActivity(HomeActivity.class).setup().get())));
    }

    /**
     * After a failed load and a retry: a full first page with three pictured covers, then a short last one
     * with three more (no further page is asked for, the covers show).
     */
    @Test
    @SuppressWarnings("unchecked")
    public void coverPagerFollowsDotNum() throws Exception {
        // The server is stopped before the screen opens, so the first load fails with a toast; the
        // default cover stays visible and tapping it retries.
        SchoolServer.stop();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginTest.waitToast("加载失败,点击图片重新加载");
        SchoolServer.start();
        // Six copies of the third news entry, with ids logo0 to logo5, go to the front of the
        // server's static list. n3 is read before the inserts, so the index shift does not matter,
        // and each copy is a new map, so the ids stay distinct.
        Field f = SchoolServer.class.getDeclaredField("news");
        f.setAccessible(true);
        List<Map<String, Object>> news = (List<Map<String, Object>>) f.get(null);
        Map<String, Object> n3 = news.get(2);
        for (int i = 0; i < 6; i++) {
            Map<String, Object> logo = new HashMap<String, Object>(n3);
            logo.put("id", "logo" + i);
            news.add(0, logo);
        }
        home.findViewById(R.id.deflaut_cover).performClick();
        ViewPager pager = (ViewPager) covers(home).findViewById(R.id.news_cover_viewpager);
        // After the retry the app holds 13 entries over two pages; the 4 dots match the 4 covers
        // and the adapter reports 2 pages more than that.
        assertEquals(13, Variables.schoolNewsList.size());
        assertEquals(4, ((LinearLayout) home.findViewById(R.id.dotPointerLayout)).getChildCount());
        assertEquals(4 + 2, pager.getAdapter().getCount());
    }

    /** A larger cover count takes effect at once, with a view for each page. */
    @Test
    public void coverCountChangesAtOnce() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(a);
        FlipPagerAdapter covers = new FlipPagerAdapter(a, JsonParser.getSchoolNewsList(call("getnewslist", "0201", 0, 10, "")), pager);
        // setNum(5) gives a count of 5 + 2 = 7, so position 6 is the last one; instantiating it
        // must attach its view to the pager straight away.
        covers.setNum(5);
        assertEquals(5 + 2, covers.getCount());
        assertEquals(pager, ((View) covers.instantiateItem(pager, 6)).getParent());
    }

    /** A blurred rectangle given no blur (no dimension) can still be made. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rectangleWithoutBlur() {
        // -1 is passed as the blur value; the test only checks that both drawables can be
        // constructed, with native graphics so real drawing code runs.
        new RectBlurDrawable(RuntimeEnvironment.getApplication(), -1);
        new InnerRectBlurDrawable(RuntimeEnvironment.getApplication(), -1);
    }
}
