/*
 * Tests for the news screens that readers use: column tabs and paging, the detail page with its
 * comments and favourites, the favourites list, class moments, announcements opened in
 * WebActivity, a failed load-more, and news upload. The static helpers are also used by
 * ManageNewsTest: rows and toast build conditions for waitFor, opened reads the next started
 * intent, and pullUp fakes a swipe at a list's end. key and addAffiches talk to the service
 * through call, so the tests can add data and check results apart from the UI.
 */
package com.selvabex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.AppTest;
import com.selvabex.beans.Photo;
import com.selvabex.data.Variables;
import com.selvabex.ui.activity.AfficheActivity;
import com.selvabex.ui.activity.FavoriteNewsActivity;
import com.selvabex.ui.activity.NewsDetailActivity;
import com.selvabex.ui.activity.SchoolNesActicity;
import com.selvabex.ui.activity.UploadNewsActivity;
import com.selvabex.ui.activity.WebActivity;
import com.selvabex.ui.activity.classes.ClassMomentsActivity;
import com.selvabex.xiyilu.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.SchoolServer;

public class NewsTest extends AppTest {

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.refresh_lv)).getRefreshableView();
    }

    static Callable<Boolean> rows(final AdapterView<?> lv, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getCount of a ListView includes its header and footer views, so they are
                // subtracted; other AdapterViews, such as the spinner, count plain items. For
                // example, a count of 12 with 1 header and 1 footer gives 10.
                int h = lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() + ((ListView) lv).getFooterViewsCount() : 0;
                return lv.getCount() - h == n;
            }
        };
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** A user's pull up at the list's end; true when loading starts. */
    static boolean pullUp(Activity a) {
        ListView lv = list(a);
        // end is the position of the first footer; end - 1 is the last data row.
        int end = lv.getCount() - lv.getFooterViewsCount();
        lv.setSelection(end - 1);
        // Idling the main looper lets the selection's scroll and layout run before the touches
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The move from y 300 to 100, then up at 50, makes an upward drag at the list's end.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
        // The footer's first child is visible while loading or while more pages remain, and hidden
        // once paging has ended.
        View footer = lv.getAdapter().getView(end, null, lv);
        return ((ViewGroup) footer).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    static Intent opened(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String key(String account, String type) throws Exception {
        // Logs in through the service with password "123456" and takes session_key from the
        // reply's user object.
        return new JSONObject(call("login", account, "123456", type, "", "and")).getJSONObject("user").getString("session_key");
    }

    /** Column tabs, a column's pages, a short page ends the paging, open an item. */
    @Test
    public void schoolNewsPagesAndOpens() throws Exception {
        SchoolNesActicity a = Robolectric.buildActivity(SchoolNesActicity.class).setup().get();
        waitFor(rows(list(a), 10));
        // The first page has 10 rows; the pull starts loading and adds 2 more.
        assertTrue(pullUp(a));
        waitFor(rows(list(a), 12));
        // A page of only 2 rows ends the paging, with a toast, so the next pull starts nothing.
        assertEquals("全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertFalse(pullUp(a));
        // The tab strip is the first child of tabView; its second child is the column being
        // checked.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabView)).getChildAt(0);
        assertEquals("校园动态", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        waitFor(rows(list(a), 2));
        list(a).performItemClick(null, 1, 0);
        Intent next = opened(a);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The opened id must appear in the service's list for column 0202.
        assertTrue(call("getnewslist", "0202", 0, 1, "").contains(next.getStringExtra("newsId")));
    }

    /** Guest refused; empty comment refused; comment waits unpublished; favourite kept by the service. */
    @Test
    public void newsDetailCommentAndFavourite() throws Exception {
        Intent in = new Intent().putExtra("newsId", "n8").putExtra("newsUrl", "http://127.0.0.1:8765/news/n8");
        NewsDetailActivity g = Robolectric.buildActivity(NewsDetailActivity.class, in).setup().get();
        // A guest is refused a favourite at once, with no call to the service.
        g.findViewById(R.id.right_tv).performClick();
        assertEquals("登录之后才能收藏", ShadowToast.getTextOfLatestToast());
        login("stu1", "1");
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, in).setup().get();
        // The detail page loads the URL passed in the intent.
        assertEquals("http://127.0.0.1:8765/news/n8", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        a.findViewById(R.id.send_tv).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.comment_et)).setText("写得好");
        a.findViewById(R.id.send_tv).performClick();
        waitFor(toast("评论成功,等待审核"));
        JSONObject c = new JSONObject(call("getMyComment", Variables.userInfo.getSession_key(), 0, 10)).getJSONArray("list").getJSONObject(0);
        // The newest comment holds the text, status "0" (waiting for review) and news n8.
        assertEquals("写得好0n8", c.getString("comment_content") + c.getString("status") + c.getString("news_id"));
        a.findViewById(R.id.right_tv).performClick();
        waitFor(toast("收藏成功"));
        assertTrue(call("getfavorite", Variables.userInfo.getSession_key()).contains("\"n8\""));
    }

    /** Favourites listed, opened, deleted from the service. */
    @Test
    public void favouritesOpenAndDelete() throws Exception {
        login("stu1", "1");
        FavoriteNewsActivity a = Robolectric.buildActivity(FavoriteNewsActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.fav_lv);
        waitFor(rows(lv, 2));
        // fav_lv is a plain ListView with no header, so positions start at 0 and rows counts every
        // item.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals("n1", opened(a).getStringExtra("newsId"));
        lv.getChildAt(0).findViewById(R.id.delete_news).performClick();
        waitFor(rows(lv, 1));
        // After the delete, the removed entry's id f1 no longer appears in the service's
        // favourites.
        assertFalse(call("getfavorite", Variables.userInfo.getSession_key()).contains("\"f1\""));
    }

    /** The class circle shows the user's class news and opens one. */
    @Test
    public void classMomentsOfOwnClass() throws Exception {
        login("stu3", "1");
        ClassMomentsActivity a = Robolectric.buildActivity(ClassMomentsActivity.class).setup().get();
        waitFor(rows(list(a), 2));
        list(a).performItemClick(null, 1, 0);
        // stu3 sees only their own class's news; the first of them is n33.
        assertEquals("n33", opened(a).getStringExtra("newsId"));
    }

    /** Announcements open in the web viewer with url and title; back closes it. */
    @Test
    public void afficheOpensInWebViewer() throws Exception {
        AfficheActivity a = Robolectric.buildActivity(AfficheActivity.class).setup().get();
        waitFor(rows(list(a), 4));
        list(a).performItemClick(null, 1, 0);
        // The web viewer is started with the intent the list fired, which carries the URL and the
        // title.
        WebActivity w = Robolectric.buildActivity(WebActivity.class, opened(a)).setup().get();
        assertEquals("公告详情", ((TextView) w.findViewById(R.id.head_title)).getText().toString());
        assertTrue(shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("http://127.0.0.1:8765/news/"));
        // The back area closes the viewer.
        w.findViewById(R.id.left_rela).performClick();
        assertTrue(w.isFinishing());
    }

    /** Publishes n more announcements on the service. */
    static void addAffiches(int n) throws Exception {
        String key = key("admin", "2");
        for (int i = 0; i < n; i++) {
            // Uploads go to column 021401 as admin.
            call("uploadnews", key, "021401", "公告" + i, "内容", "", "");
        }
        JSONArray l = new JSONObject(call("getAdmNews", key, "021401", 0, 20, "")).getJSONArray("list");
        // Sets status "1" on every item in the admin list, the older ones included, so all of them
        // are published.
        for (int i = 0; i < l.length(); i++) {
            call("installNewsStatu", key, l.getJSONObject(i).getString("id"), "1");
        }
    }

    /** A failed load-more says so and rolls the page back. */
    @Test
    public void afficheFailedLoadMoreRollsBack() throws Exception {
        // Seven more announcements fill the first page to 10.
        addAffiches(7);
        AfficheActivity a = Robolectric.buildActivity(AfficheActivity.class).setup().get();
        waitFor(rows(list(a), 10));
        SchoolServer.stop();
        // The pull still starts loading with the server down; the failure must be toasted.
        assertTrue(pullUp(a));
        waitFor(toast("网络异常,加载更多失败"));
        SchoolServer.start();
        addAffiches(7);
        assertTrue(pullUp(a));
        // 11 rows after the retry show that the failed page was rolled back and asked for again,
        // not skipped.
        waitFor(rows(list(a), 11));
    }

    /** Empty title or text refused; the upload waits unpublished in its column, picture kept. */
    @Test
    public void uploadNews() throws Exception {
        login("tea1", "2");
        final UploadNewsActivity a = Robolectric.buildActivity(UploadNewsActivity.class).setup().get();
        // The column spinner lists six columns once loaded; rows counts it without any header.
        waitFor(rows((AdapterView<?>) a.findViewById(R.id.column_sp), 6));
        a.findViewById(R.id.right_tv).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.title_et)).setText("运动会通知");
        a.findViewById(R.id.right_tv).performClick();
        assertEquals("正文不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.content_et)).setText("下周举行");
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gridView);
        // The last grid cell is the one that adds a picture.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alnum).performClick();
        File pic = File.createTempFile("pic", ".png");
        Files.write(pic.toPath(), new byte[] {1, 2, 3});
        // The 3-byte file is handed over through selectedPhotoList, with size 3, as the album
        // screen would do.
        Variables.selectedPhotoList.add(new Photo("", pic.getPath(), "", 3, true));
        shadowOf(a).receiveResult(opened(a), Activity.RESULT_OK, null);
        a.findViewById(R.id.right_tv).performClick();
        // Upload is asynchronous; success closes the screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The first item in the admin list for column 0201 is the new upload, with status "0" and
        // a .png picture.
        JSONObject n = new JSONObject(call("getAdmNews", key("admin", "2"), "0201", 0, 1, "")).getJSONArray("list").getJSONObject(0);
        assertEquals("运动会通知0", n.getString("title") + n.getString("status"));
        assertTrue(n.getString("image").endsWith(".png"));
    }
}
