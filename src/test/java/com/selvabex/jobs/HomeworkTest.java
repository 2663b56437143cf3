/*
 * Covers the homework screens for students, teachers and reviewers against SchoolServer, calling
 * login for each role before building activities. The list helpers work on the ListView inside
 * PullToRefreshListView and count rows without header and footer views. waitRows and waitToast
 * hand a condition to waitFor, so a test goes on only once an asynchronous load or toast has
 * happened. held asks the server directly for the current user's homework, so tests check server
 * state apart from what the screen shows. next asserts which activity was started and returns its
 * intent, which later feeds receiveResult.
 */
package com.selvabex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.AppTest;
import com.selvabex.beans.HomeWork;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.tools.InitUtils;
import com.selvabex.tools.calendar.CustomDate;
import com.selvabex.ui.activity.AddHomeworkActivity;
import com.selvabex.ui.activity.AuditorWorkActivity;
import com.selvabex.ui.activity.CalendarActivity;
import com.selvabex.ui.activity.HomeActivity;
import com.selvabex.ui.activity.HomeworkAdminActivity;
import com.selvabex.ui.activity.HomeworkDetailActivity;
import com.selvabex.ui.activity.HomeworkListActivity;
import com.selvabex.ui.activity.HomeworkShowActivity;
import com.selvabex.ui.activity.ShowPicActivity3;
import com.selvabex.xiyilu.R;
import com.wcf.loading.WcfLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.SchoolServer;

public class HomeworkTest extends AppTest {

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.refresh_lv)).getRefreshableView();
    }

    /**
     * The wrapped adapter counts header and footer views too; with one header and one footer
     * around 4 homework rows, 6 - 1 - 1 = 4.
     */
    private static int rows(Activity a) {
        ListView lv = list(a);
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static void waitRows(final Activity a, final int n, final String first) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Position 1 is read as the first homework row, which assumes one header before
                // the rows; a null first skips the title check.
                return rows(a) == n && (first == null || first.equals(((HomeWork) list(a).getItemAtPosition(1)).getTitle()));
            }
        });
    }

    private static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a, Class<?> screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Uses the session key in Variables.userInfo, so it reflects whoever logged in last, and asks
     * for at most 50 items. Each item is written as id, getIssumbit value and title, then a comma,
     * after a leading comma, as in ",h2是…,"; searching for ",h2" therefore matches an id from its
     * start.
     */
    private static String held() throws Exception {
        StringBuilder s = new StringBuilder(",");
        for (HomeWork h : JsonParser.getHomeWorkList(call("homework_my_list", Variables.userInfo.getSession_key(), "", 0, 50))) {
            s.append(h.getId()).append(h.getIssumbit()).append(h.getTitle()).append(',');
        }
        return s.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pullUp(Activity a) {
        ListView lv = list(a);
        // Selecting the second-last entry scrolls to the end, so the drag below starts at the
        // bottom of the list.
        lv.setSelection(lv.getCount() - 2);
        idle();
        // Down at y=300 then up at y=50 is an upward swipe, the pull-up gesture these tests use to
        // load more.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** A student's homework of a day, previous/next day (not past today), a picked day, one opened. */
    @Test
    public void homeworkOfADay() throws Exception {
        login("stu1", "1");
        HomeworkListActivity day = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
        // A student gets no add button.
        assertEquals(View.GONE, day.findViewById(R.id.right_rela).getVisibility());
        CustomDate date = new CustomDate();
        // The day view opens on today, shown in CustomDate's string form.
        assertEquals(date.toString(), text(day, R.id.tvCurrentMonth));
        waitRows(day, 1, "语文:背诵古诗《春晓》");
        // Next from today is refused: the label stays on today.
        day.findViewById(R.id.btnNextMonth).performClick();
        assertEquals(date.toString(), text(day, R.id.tvCurrentMonth));
        day.findViewById(R.id.btnPreMonth).performClick();
        // The local date follows each step the screen takes so the labels can be compared.
        date.decreaseDay();
        assertEquals(date.toString(), text(day, R.id.tvCurrentMonth));
        waitRows(day, 1, "美术:画一幅春天的画");
        day.findViewById(R.id.btnNextMonth).performClick();
        waitRows(day, 1, "语文:背诵古诗《春晓》");
        // Back on today, so the local date moves forward too.
        date.increaseDay();

        day.findViewById(R.id.tvCurrentMonth).performClick();
        Intent pick = next(day, CalendarActivity.class);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, pick).setup().get();
        CalendarView view = (CalendarView) calendar.findViewById(R.id.calendar_view);
        // The calendar opens on the day the list currently shows.
        assertEquals(date.toString(), new SimpleDateFormat("yyyy-MM-dd").format(new Date(view.getDate())));
        // The date listener is a private field, so it is fetched by reflection and called
        // directly.
        Field f = CalendarActivity.class.getDeclaredField("onDateChangeListener");
        f.setAccessible(true);
        // Three days back from today; the listener takes a month counted from 0, so CustomDate's
        // month is passed minus 1.
        for (int i = 0; i < 3; i++) {
            date.decreaseDay();
        }
        ((CalendarView.OnDateChangeListener) f.get(calendar)).onSelectedDayChange(view, date.year, date.month - 1, date.day);
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        Intent picked = shadowOf(calendar).getResultIntent();
        assertEquals(date.toString(), picked.getSerializableExtra("date").toString());
        // Handing the calendar's result back makes the day view switch to the picked day and
        // reload.
        shadowOf(day).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(date.toString(), text(day, R.id.tvCurrentMonth));
        waitRows(day, 1, "科学:观察豆芽生长");

        list(day).performItemClick(null, 1, 0);
        AuditorWorkActivity work = Robolectric.buildActivity(AuditorWorkActivity.class, next(day, AuditorWorkActivity.class)).setup().get();
        assertEquals("作业详情", text(work, R.id.head_title));
        assertEquals("科学:观察豆芽生长", text(work, R.id.work_subject));
        // A student sees no review button in the detail.
        assertEquals(View.GONE, work.findViewById(R.id.right_tv).getVisibility());
    }

    /** The day view by role: teachers get adding, reviewers also 审核, each with the teacher method. */
    @Test
    public void headerButtonsByRole() throws Exception {
        // Teacher: the add button shows, 审核 stays hidden, and the day has two rows.
        login("tea1", "2");
        HomeworkListActivity day = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
        assertEquals(View.VISIBLE, day.findViewById(R.id.right_rela).getVisibility());
        assertEquals(View.GONE, day.findViewById(R.id.right_tv).getVisibility());
        waitRows(day, 2, null);
        day.findViewById(R.id.right_rela).performClick();
        next(day, AddHomeworkActivity.class);

        // Admin also gets 审核, sees three rows, and 审核 opens HomeworkAdminActivity.
        login("admin", "2");
        day = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
        assertEquals("审核", text(day, R.id.right_tv));
        assertEquals(View.VISIBLE, day.findViewById(R.id.right_tv).getVisibility());
        waitRows(day, 3, null);
        day.findViewById(R.id.right_tv).performClick();
        next(day, HomeworkAdminActivity.class);
    }

    /** A teacher adds homework (empty title/text refused); it waits for review. */
    @Test
    public void teacherAddsHomework() throws Exception {
        login("tea1", "2");
        // The add screen takes its class from Variables.bjList, so the class list must be loaded
        // first; the wait ends at the first non-empty list.
        InitUtils.getBj();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Variables.bjList.size() > 0;
            }
        });
        HomeworkShowActivity show = Robolectric.buildActivity(HomeworkShowActivity.class).setup().get();
        waitRows(show, 4, null);
        show.findViewById(R.id.right_rela).performClick();
        Intent intent = next(show, AddHomeworkActivity.class);
        AddHomeworkActivity add = Robolectric.buildActivity(AddHomeworkActivity.class, intent).setup().get();
        assertEquals("一年级一班", text(add, R.id.class_tv));
        View submit = add.findViewById(R.id.right_tv);
        // An empty title, and then empty content, are each refused with a toast.
        submit.performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.title_et)).setText("语文:写日记");
        submit.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.content_et)).setText("写一篇日记。");
        submit.performClick();
        waitToast("提交成功,请等待审核");
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The server holds the new item with 否 right after its id, as it still awaits review.
        assertTrue(held().contains("否语文:写日记,"));
        // An OK result makes the list reload, 4 rows becoming 5.
        shadowOf(show).receiveResult(intent, Activity.RESULT_OK, null);
        waitRows(show, 5, null);
    }

    /** A reviewer approves, withdraws and deletes homework; the screen closes and the list reloads. */
    @Test
    public void reviewerApprovesWithdrawsDeletes() throws Exception {
        login("admin", "2");
        final HomeworkAdminActivity admin = Robolectric.buildActivity(HomeworkAdminActivity.class).setup().get();
        // The admin list shows 8 rows; the row at position 2 is h2 on the server.
        waitRows(admin, 8, null);
        list(admin).performItemClick(null, 2, 0);
        Intent audit = next(admin, AuditorWorkActivity.class);
        AuditorWorkActivity work = Robolectric.buildActivity(AuditorWorkActivity.class, audit).setup().get();
        assertEquals("管理作业", text(work, R.id.head_title));
        assertEquals("审核", text(work, R.id.right_tv));
        work.findViewById(R.id.right_tv).performClick();
        waitToast("已通过");
        assertTrue(held().contains(",h2是"));
        // Approving starts HomeworkAdminActivity again and finishes the detail.
        next(work, HomeworkAdminActivity.class);
        assertTrue(work.isFinishing());
        shadowOf(admin).receiveResult(audit, shadowOf(work).getResultCode(), null);
        // Waits for the row at position 2 to show 是 once the reload has arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "是".equals(((HomeWork) list(admin).getItemAtPosition(2)).getIssumbit());
            }
        });

        list(admin).performItemClick(null, 1, 0);
        work = Robolectric.buildActivity(AuditorWorkActivity.class, next(admin, AuditorWorkActivity.class)).setup().get();
        // An approved item's button reads 已通过; tapping it sets the item back to 否.
        assertEquals("已通过", text(work, R.id.right_tv));
        work.findViewById(R.id.right_tv).performClick();
        waitToast("成功却换");
        assertTrue(held().contains(",h1否"));

        work.findViewById(R.id.delete_btn).performClick();
        // The delete goes through only after the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("已删除");
        assertFalse(held().contains(",h1"));
    }

    /** The way to the homework list: the home grid's 作业, then the day view's 全部作业. */
    private static HomeworkShowActivity allHomework() {
        // Each step builds its activity from the intent the previous one started, so the chain
        // follows the real navigation.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, 4, 4);
        HomeworkListActivity day = Robolectric.buildActivity(HomeworkListActivity.class, next(home, HomeworkListActivity.class)).setup().get();
        day.findViewById(R.id.all_homework_tv).performClick();
        return Robolectric.buildActivity(HomeworkShowActivity.class, next(day, HomeworkShowActivity.class)).setup().get();
    }

    /** The list, its manage dialog (preview, delete), the detail with the voice note and pictures. */
    @Test
    public void listManageAndDetail() throws Exception {
        login("tea1", "2");
        HomeworkShowActivity show = allHomework();
        waitRows(show, 4, null);
        list(show).performItemClick(null, 1, 0);
        idle();
        // For this teacher a row opens a manage dialog; its title puts class and homework title on
        // two lines, and the state controls are hidden.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("一年级一班\n语文:背诵古诗《春晓》", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.change_state_lila).getVisibility());
        dialog.findViewById(R.id.preview).performClick();
        next(show, HomeworkDetailActivity.class);
        // Deleting the second row leaves 3 rows and removes h2 on the server.
        list(show).performItemClick(null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        waitRows(show, 3, null);
        assertFalse(held().contains(",h2"));

        // The student gets the same list without the add button; position 2 now holds the art
        // homework.
        login("stu1", "1");
        show = allHomework();
        assertEquals(View.GONE, show.findViewById(R.id.right_rela).getVisibility());
        waitRows(show, 3, null);
        list(show).performItemClick(null, 2, 0);
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, next(show, HomeworkDetailActivity.class)).setup().get();
        assertEquals("美术:画一幅春天的画", text(detail, R.id.title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.record).getVisibility());
        final String voice = "http://127.0.0.1:8765/files/voice.wav";
        // Checks that the server gives the voice file the audio/wav type before it is played.
        assertEquals("audio/wav", new URL(voice).openConnection().getContentType());
        final List<DataSource> played = new CopyOnWriteArrayList<DataSource>();
        // The provider records every data source the player asks about and reports 500 ms of media
        // with no preparation delay, so the wait ends once the voice URL has been requested.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
        detail.findViewById(R.id.record).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return played.contains(DataSource.toDataSource(voice));
            }
        });
        GridView grid = (GridView) detail.findViewById(R.id.gridView);
        // Two pictures; tapping the second opens the viewer titled position over total, 2/2.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 0);
        ShowPicActivity3 pic = Robolectric.buildActivity(ShowPicActivity3.class, next(detail, ShowPicActivity3.class)).setup().get();
        assertEquals("2/2", text(pic, R.id.head_title));
    }

    /** Rules: a failed load-more keeps the rows and page (message), a short page ends the paging. */
    @Test
    public void pagingEndsAndFailureRollsBack() throws Exception {
        login("admin", "2");
        // Five more homework items push the admin list past one page, so 10 rows come first.
        for (int i = 0; i < 5; i++) {
            call("add_homework", Variables.userInfo.getSession_key(), "c1", "练习" + i, "做练习。", "", "");
        }
        HomeworkAdminActivity admin = Robolectric.buildActivity(HomeworkAdminActivity.class).setup().get();
        waitRows(admin, 10, null);
        // An unreachable base URL makes this load-more fail: the rows stay at 10 and the same page
        // will be asked for again.
        WcfLoader.init("http://127.0.0.1:1/");
        pullUp(admin);
        waitToast("网络异常，加载更多失败");
        assertEquals(10, rows(admin));
        WcfLoader.init(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        // With the real base URL back, the retry returns a short page: 10 + 3 = 13 rows, with the
        // toast saying there is no more.
        pullUp(admin);
        waitToast("没有更多了");
        assertEquals(13, rows(admin));
        // With the server stopped, this pull-up is expected to fetch nothing after the short page,
        // and the forced refresh fails with a toast while the 13 rows stay.
        SchoolServer.stop();
        pullUp(admin);
        ((PullToRefreshListView) admin.findViewById(R.id.refresh_lv)).setRefreshing();
        waitToast("网络异常，刷新作业列表失败");
        assertEquals(13, rows(admin));
    }
}
