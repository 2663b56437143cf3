/*
 * Checks parts that work inside a host rather than their own screen: ManageNewsFragment in a bare
 * FragmentActivity, and StarView, MenuLayout and XListView built in a plain Activity. The row,
 * tap, drag and layout helpers are shared from MailboxCommentTest. Dot is a minimal
 * DotCountActivity whose callbacks do nothing, so only the base class's finish behaviour is under
 * test. The last test logs in through LoginActivity and reads the server's static user list by
 * reflection to see what was sent.
 */
package com.selvabex.jobs;

import static com.selvabex.jobs.MailboxCommentTest.drag;
import static com.selvabex.jobs.MailboxCommentTest.lay;
import static com.selvabex.jobs.MailboxCommentTest.row;
import static com.selvabex.jobs.MailboxCommentTest.tap;
import static com.selvabex.jobs.MailboxCommentTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selvabex.AppTest;
import com.selvabex.tools.xlist.XListView;
import com.selvabex.ui.activity.HomeActivity;
import com.selvabex.ui.activity.LoginActivity;
import com.selvabex.ui.base.DotCountActivity;
import com.selvabex.ui.fragment.ManageNewsFragment;
import com.selvabex.ui.view.MenuLayout;
import com.selvabex.ui.view.StarView;
import com.selvabex.xiyilu.R;
import com.wcf.loading.interf.WcfTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.SchoolServer;

public class HostedPartsTest extends AppTest {

    /** ManageNewsFragment in a host: a column's news, menu, forbid, delete; a switch drops pending answers. */
    @Test
    public void manageNewsFragmentInHost() throws Exception {
        login("admin", "2");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ManageNewsFragment fragment = new ManageNewsFragment();
        Bundle b = new Bundle();
        // The fragment takes its news column from the programa_id argument; column 0202 has 3 news
        // here.
        b.putString("programa_id", "0202");
        fragment.setArguments(b);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        waitRows(host, 3);
        // Tapping a row opens its menu; forbid then flips that row's button text to 发布.
        tap(host, 0);
        assertEquals(View.VISIBLE, row(host, 0).findViewById(R.id.pull_menu_lila).getVisibility());
        row(host, 0).findViewById(R.id.forbid_tv).performClick();
        MailboxCommentTest.waitText(host, 0, R.id.forbid_tv, "发布");
        row(host, 2).findViewById(R.id.delete_tv).performClick();
        waitRows(host, 2);
        // This delete is still unanswered when the column switches to 0201. The sleep gives its
        // answer time to arrive, and the list must still show 0201's first page of 10 rows.
        row(host, 0).findViewById(R.id.delete_tv).performClick();
        fragment.setChange("0201", true);
        Thread.sleep(500);
        waitRows(host, 10);
        assertEquals("学校新闻第12期", MailboxCommentTest.text(row(host, 0), R.id.news_title));
    }

    /** StarView: a tap sets the level (tapping the top star lowers it) unless tapToSet is false. */
    @Test
    public void starViewTapSetsLevel() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // starNum 4 gives four star views.
        StarView stars = new StarView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.starNum, "4").build());
        assertEquals(4, stars.getChildCount());
        // Tapping star index 2 sets level 3; tapping the same top star again lowers it to 2.
        stars.getChildAt(2).performClick();
        assertEquals(3, stars.getStarLevel());
        stars.getChildAt(2).performClick();
        assertEquals(2, stars.getStarLevel());
        // With tapToSet false, a tap leaves the level at 0.
        StarView fixed = new StarView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.tapToSet, "false").build());
        fixed.getChildAt(2).performClick();
        assertEquals(0, fixed.getStarLevel());
    }

    /** MenuLayout: a tap selects another item and tells the listener, once. */
    @Test
    public void menuLayoutSelects() {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MenuLayout menu = new MenuLayout(a, null);
        menu.setAdapter(new MenuLayout.MenuAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public View getView(MenuLayout parent, View convertView, int position, boolean isSelected) {
                TextView tv = convertView == null ? new TextView(a) : (TextView) convertView;
                tv.setText(isSelected ? "选中" : "未选");
                return tv;
            }
        });
        final StringBuilder clicked = new StringBuilder();
        menu.setOnMenuItemClickListener(new MenuLayout.OnMenuItemClickListener() {
            @Override
            public void onItemClick(MenuLayout m, int position) {
                clicked.append(position);
            }
        });
        // The second tap on the already selected item does not reach the listener again, so only
        // one 2 is recorded.
        menu.getChildAt(2).performClick();
        menu.getChildAt(2).performClick();
        assertEquals("2", clicked.toString());
        // Item 2 now shows the selected text and item 0 the unselected one.
        assertEquals("选中", ((TextView) menu.getChildAt(2)).getText());
        assertEquals("未选", ((TextView) menu.getChildAt(0)).getText());
    }

    /**
     * Both callbacks are no-ops; building the activity is enough to test finish.
     */
    public static class Dot extends DotCountActivity {
        @Override
        public boolean onSuccess(String result, WcfTask task) {
            return false;
        }

        @Override
        public void onError(WcfTask task) {
        }
    }

    /** A DotCountActivity goes back to the home screen when it finishes. */
    @Test
    public void dotCountFinishOpensHome() {
        Dot dot = Robolectric.buildActivity(Dot.class).setup().get();
        // finish must start HomeActivity as the next activity.
        dot.finish();
        assertEquals(HomeActivity.class.getName(), shadowOf(dot).getNextStartedActivity().getComponent().getClassName());
    }

    /** XListView: pull down refreshes (the header folds after); pull up loads more only once enabled. */
    @Test
    public void xListViewPulls() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        XListView lv = new XListView(a, null);
        // An empty adapter is enough; child 0 is the header view.
        lv.setAdapter(new ArrayAdapter<String>(a, 0));
        final StringBuilder calls = new StringBuilder();
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.append("刷新 ");
            }

            @Override
            public void onLoadMore() {
                calls.append("更多 ");
            }
        });
        // Dragging down from y=100 to 500 calls onRefresh and leaves the header open; stopRefresh
        // folds it back to zero height.
        drag(lv, 100, 500);
        lay(lv);
        assertTrue(lv.getChildAt(0).getHeight() > 0);
        lv.stopRefresh();
        lay(lv);
        assertEquals(0, lv.getChildAt(0).getHeight());
        // An upward drag before setPullLoadEnable(true) calls nothing; the one after calls
        // onLoadMore, so each callback runs exactly once.
        drag(lv, 500, 100);
        lv.setPullLoadEnable(true);
        drag(lv, 500, 100);
        assertEquals("刷新 更多 ", calls.toString());
    }

    /** The push id given to LoginActivity.setapp_key is what login sends. */
    @Test
    @SuppressWarnings("unchecked")
    public void loginSendsPushId() throws Exception {
        // The push id is set statically before the screen is built.
        LoginActivity.setapp_key("push-7");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("tea1");
        ((EditText) login.findViewById(R.id.passwor)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // Login asks for a role in a dialog; teacher_tv picks the teacher role.
        ShadowDialog.getLatestDialog().findViewById(R.id.teacher_tv).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The loop keeps the app_key of the tea1 entry in the server's static user list; if there
        // were several matches, the last would win.
        Field users = SchoolServer.class.getDeclaredField("users");
        users.setAccessible(true);
        Object sent = null;
        for (Map<String, Object> u : (List<Map<String, Object>>) users.get(null)) {
            sent = u.get("account").equals("tea1") ? u.get("app_key") : sent;
        }
        assertEquals("push-7", sent);
    }
}
