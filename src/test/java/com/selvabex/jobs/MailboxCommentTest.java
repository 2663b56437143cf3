/*
 * Tests for BossBoxActivity, LetterEditActivity and ManageCommentActivity, which all list their
 * data in a PullToRefreshListView. The static helpers treat adapter position 0 as a header and the
 * last position as a footer: rows subtracts both, and row and tap add one to reach a data row. A
 * pull-up is faked by giving the list a real size and dispatching touch events. Loads run
 * asynchronously, so waitRows, waitText and waitToast hand conditions to waitFor. letters asks the
 * service directly, so what a screen did can be checked apart from the UI.
 */
package com.selvabex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.AppTest;
import com.selvabex.beans.BoxLetter;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.activity.BossBoxActivity;
import com.selvabex.ui.activity.LetterEditActivity;
import com.selvabex.ui.activity.ManageCommentActivity;
import com.selvabex.xiyilu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.SchoolServer;

public class MailboxCommentTest extends AppTest {

    static ListView list(Activity a) {
        // The refreshable view is the inner ListView, whose adapter holds the header and footer as
        // well as the data.
        return ((PullToRefreshListView) a.findViewById(R.id.refresh_lv)).getRefreshableView();
    }

    static int rows(Activity a) {
        // The adapter count includes one header and one footer. For example, a count of 12 means
        // 10 data rows.
        return list(a).getAdapter().getCount() - 2;
    }

    static void waitRows(final Activity a, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(a) == n;
            }
        });
    }

    static View row(Activity a, int i) {
        // Data row i sits at adapter position i+1, behind the header. A fresh view is built on
        // each call, so it always shows the current data, which waitText relies on.
        return list(a).getAdapter().getView(i + 1, null, list(a));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean tap(Activity a, int i) {
        // performItemClick returns false when the list has no OnItemClickListener;
        // guestWritesLetter relies on that to show that a guest gets no row menu.
        return list(a).performItemClick(row(a, i), i + 1, i + 1);
    }

    static void lay(ListView lv) {
        // The list needs a real 480x800 size so that touch coordinates such as y=600 land inside
        // it and setSelection can scroll.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
    }

    static void drag(ListView lv, int fromY, int toY) {
        lay(lv);
        // Down, move and up are stamped 0, 50 and 100 ms. A drag from 600 to 100 is an upward
        // swipe of 500 pixels.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    static void pullUp(Activity a) {
        lay(list(a));
        // getCount()-2 is the last data row, since the footer is last, so the list sits at its end
        // when the swipe comes.
        list(a).setSelection(list(a).getCount() - 2);
        drag(list(a), 600, 100);
    }

    static Activity open(boolean isMy) {
        // isMy=true lists the user's own comments and false the managing list;
        // myCommentsOpenTheirNews opens both.
        return Robolectric.buildActivity(ManageCommentActivity.class, new Intent().putExtra("isMy", isMy)).setup().get();
    }

    static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void waitText(final Activity a, final int i, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // rows(a) > i is checked first, so row i is never built from a position that has
                // not loaded yet.
                return rows(a) > i && text(row(a, i), id).equals(text);
            }
        });
    }

    static List<BoxLetter> letters(String key) throws Exception {
        // Queries the service with the given key and the arguments 0 and 10 and parses the reply
        // into BoxLetter objects.
        return JsonParser.getBoxLetterList(call("getwords", key, 0, 10));
    }

    /** A guest sees the published letters, no menu; writes a letter (name required) that waits. */
    @Test
    public void guestWritesLetter() throws Exception {
        Activity box = Robolectric.buildActivity(BossBoxActivity.class).setup().get();
        // A guest sees only the three published letters.
        waitRows(box, 3);
        assertFalse(tap(box, 0));
        box.findViewById(R.id.right_tv).performClick();
        // The editor is started with the very intent the mailbox fired.
        Activity edit = Robolectric.buildActivity(LetterEditActivity.class, shadowOf(box).getNextStartedActivity())
                .setup().get();
        edit.findViewById(R.id.right_tv).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.name_et)).setText("访客甲");
        ((EditText) edit.findViewById(R.id.content_et)).setText("希望增加图书角。");
        edit.findViewById(R.id.right_tv).performClick();
        waitToast("留言成功,请等待审核");
        assertTrue(edit.isFinishing());
        // The new letter is held for review, so the guest count stays at three.
        assertEquals(3, letters("gus0").size());
        login("admin", "2");
        BoxLetter held = letters(Variables.userInfo.getSession_key()).get(0);
        // Staff see the held letter first, with status "0".
        assertEquals("希望增加图书角。0", held.getWords_content() + held.getStatus());
    }

    /** The mailbox for staff: menu; reply (empty refused), publish, delete, a failed delete. */
    @Test
    public void staffRepliesPublishesDeletes() throws Exception {
        login("admin", "2");
        Activity box = Robolectric.buildActivity(BossBoxActivity.class).setup().get();
        // Staff see four letters: the three published ones plus the held one.
        waitRows(box, 4);
        assertTrue(tap(box, 2));
        // 0 is View.VISIBLE: tapping a row opens its menu.
        assertEquals(0, row(box, 2).findViewById(R.id.pull_menu).getVisibility());
        row(box, 2).findViewById(R.id.reply_tv).performClick();
        // Confirming with an empty reply is refused.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("回复内容不能为空");
        row(box, 2).findViewById(R.id.reply_tv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("已联系交警协助。");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitText(box, 2, R.id.reply_content, "校长回复:已联系交警协助。");
        row(box, 2).findViewById(R.id.release_tv).performClick();
        waitText(box, 2, R.id.status_tv, "当前状态:发布");
        // After publishing, the guest query also returns four letters.
        assertEquals(4, letters("gus0").size());
        row(box, 2).findViewById(R.id.delete_tv).performClick();
        waitRows(box, 3);
        // With the server down, the delete fails; the row count must stay at three and the failure
        // must be toasted.
        SchoolServer.stop();
        row(box, 0).findViewById(R.id.delete_tv).performClick();
        waitToast("网络异常,删除留言失败");
        assertEquals(3, rows(box));
    }

    /** My comments, a student's too; a student is refused the managing, and may refresh again. */
    @Test
    public void myCommentsOpenTheirNews() throws Exception {
        login("tea1", "2");
        Activity a = open(true);
        // tea1 has a single comment, and tapping it opens its news item, n1.
        waitRows(a, 1);
        assertEquals("同学们表现很好。", text(row(a, 0), R.id.comment_content));
        tap(a, 0);
        assertEquals("n1", shadowOf(a).getNextStartedActivity().getStringExtra("newsId"));
        // Logging in again replaces the user; the student's own list has two comments.
        login("stu1", "1");
        waitRows(open(true), 2);
        Activity s = open(false);
        // A student opening the managing list gets a refusal toast and no rows.
        waitToast("你没有管理权限！");
        assertEquals(0, rows(s));
        // The toast is reset so that the wait below sees a new toast, proving a manual refresh
        // checks the permission again.
        ShadowToast.reset();
        ((PullToRefreshListView) s.findViewById(R.id.refresh_lv)).setRefreshing();
        waitToast("你没有管理权限！");
    }

    /** A row's menu: preview, publish, delete; the list follows. */
    @Test
    public void managesComments() throws Exception {
        login("admin", "2");
        Activity a = open(false);
        waitRows(a, 5);
        tap(a, 2);
        // Tapping a row reveals its menu with the preview, publish and delete actions.
        assertEquals(View.VISIBLE, row(a, 2).findViewById(R.id.pull_menu_lila).getVisibility());
        row(a, 2).findViewById(R.id.preview_tv).performClick();
        assertEquals("n4", shadowOf(a).getNextStartedActivity().getStringExtra("newsId"));
        row(a, 2).findViewById(R.id.release_tv).performClick();
        waitText(a, 2, R.id.comment_state, "评论状态:已通过");
        row(a, 2).findViewById(R.id.delete_tv).performClick();
        // After the delete there are four rows, and the row below moves up to index 2.
        waitRows(a, 4);
        assertEquals("春游很开心!", text(row(a, 2), R.id.comment_content));
    }

    /** 24 comments, two pulls up: the last 4 come once, then pull-up is off. */
    @Test
    public void shortPageEndsPaging() throws Exception {
        login("admin", "2");
        // Adding 19 comments makes 24 in all, per the test's comment, which is more than two full
        // pages of 10.
        for (int i = 0; i < 19; i++) {
            call("addcomment", Variables.userInfo.getSession_key(), "n1", "评论" + i);
        }
        Activity a = open(false);
        waitRows(a, 10);
        pullUp(a);
        waitRows(a, 20);
        pullUp(a);
        waitRows(a, 24);
        // The third page holds only 4 rows; a page shorter than 10 brings the no-more toast.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        pullUp(a);
        // Adapter position 25 is the footer: 1 header plus 24 rows. Its hidden first child shows
        // that pull-up is off.
        ViewGroup footer = (ViewGroup) list(a).getAdapter().getView(25, null, list(a));
        assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
    }
}
