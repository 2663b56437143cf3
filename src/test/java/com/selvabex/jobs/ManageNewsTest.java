/*
 * Tests for ManageNewsActivity's column list and AdminNewsActivity's news lists, for a column and
 * for a class, checked against the service through call. The tests click buttons on the first news
 * row and wait, through state and NewsTest's rows, opened and toast conditions, for the list to
 * reload. first finds that row by child index, because a ListView's children are only its visible
 * views.
 */
package com.selvabex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvabex.AppTest;
import com.selvabex.data.Variables;
import com.selvabex.ui.activity.AdminNewsActivity;
import com.selvabex.ui.activity.ManageNewsActivity;
import com.selvabex.xiyilu.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class ManageNewsTest extends AppTest {

    /** The first news row; once the list reloads, the folded header may no longer be a child. */
    static View first(ListView lv) {
        // getChildAt counts from the first visible position, so adapter position 1, the first news
        // after the header, is child 1 minus firstVisible. For example, once position 1 is
        // scrolled to the top it is child 0.
        return lv.getChildAt(1 - lv.getFirstVisiblePosition());
    }

    static Callable<Boolean> state(final ListView lv, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // While the row or its state view is missing, the condition is false rather than
                // throwing.
                TextView state = first(lv) != null ? (TextView) first(lv).findViewById(R.id.admin_news_state) : null;
                return state != null && text.equals(state.getText().toString());
            }
        };
    }

    /** Columns, a column's news, forbid, publish, delete, open. */
    @Test
    public void manageAColumnsNews() throws Exception {
        login("admin", "2");
        ManageNewsActivity m = Robolectric.buildActivity(ManageNewsActivity.class).setup().get();
        final ListView menus = (ListView) m.findViewById(R.id.manage_news_list);
        // Five columns are expected before the first one is clicked.
        waitFor(NewsTest.rows(menus, 5));
        menus.performItemClick(null, 0, 0);
        // The news screen is built from the intent that the column click started.
        AdminNewsActivity a = Robolectric.buildActivity(AdminNewsActivity.class, NewsTest.opened(m)).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.refresh_lv);
        // The first news of the column starts out published.
        waitFor(state(lv, "当前状态:发布"));
        first(lv).findViewById(R.id.admin_release_tv).performClick();
        waitFor(state(lv, "当前状态:禁止"));
        // Searching for the quoted id matches exactly n8 in the JSON, not a longer id that begins
        // with it.
        assertFalse(call("getnewslist", "0201", 0, 20, "").contains("\"n8\""));
        first(lv).findViewById(R.id.admin_release_tv).performClick();
        waitFor(state(lv, "当前状态:发布"));
        assertTrue(call("getnewslist", "0201", 0, 20, "").contains("\"n8\""));
        // Position 1, the first news after the header, opens with its id and title.
        lv.performItemClick(null, 1, 0);
        Intent next = NewsTest.opened(a);
        assertEquals("n8学校新闻第12期", next.getStringExtra("newsId") + next.getStringExtra("title"));
        first(lv).findViewById(R.id.admin_delete_tv).performClick();
        // After the delete, the first row becomes the older issue whose title ends with "11期".
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ((TextView) first(lv).findViewById(R.id.admin_news_title)).getText().toString().endsWith("11期");
            }
        });
        // The deleted news is gone from the admin list on the service too.
        assertFalse(call("getAdmNews", Variables.userInfo.getSession_key(), "0201", 0, 20, "").contains("\"n8\""));
    }

    /** A class's news, paged: the next page asks for the same class. */
    @Test
    public void classNewsPages() throws Exception {
        login("tea1", "2");
        // Eight more news items for class c1 give it more than one page.
        for (int i = 0; i < 8; i++) {
            call("uploadnews", Variables.userInfo.getSession_key(), "c1", "班级新闻" + i, "内容", "", "");
        }
        Intent intent = new Intent().putExtra("type", "class").putExtra("id", "c1");
        AdminNewsActivity a = Robolectric.buildActivity(AdminNewsActivity.class, intent).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.refresh_lv);
        waitFor(NewsTest.rows(lv, 10));
        // 查看更多, the footer's hint
        ((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0).performClick();
        // The footer tap loads the next page; 11 rows show that it asked for class c1 again.
        waitFor(NewsTest.rows(lv, 11));
    }

    /** A student is refused the news management. */
    @Test
    public void studentRefused() throws Exception {
        login("stu1", "1");
        Robolectric.buildActivity(ManageNewsActivity.class).setup();
        // Setup alone must bring the refusal toast for a student.
        waitFor(NewsTest.toast("没有权限"));
    }
}
