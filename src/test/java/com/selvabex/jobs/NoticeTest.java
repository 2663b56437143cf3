/*
 * Drives the app's notice screens under Robolectric against the SchoolServer test service: reading
 * the inbox, a failed page load, composing and sending with receivers and pictures, and attaching
 * a voice note. Each screen is built from the intent the previous screen started, and picker
 * results are returned with receiveResult. The picked receivers and photos travel through static
 * lists in Variables, which the test fills before it delivers the result. Outcomes are checked on
 * screen, through toasts polled by waitFor, and by querying the service through call and
 * JsonParser. Some of those queries log in as the receiving account.
 */
package com.selvabex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.record.beans.Record;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvabex.AppTest;
import com.selvabex.beans.ContactMember;
import com.selvabex.beans.Photo;
import com.selvabex.beans.ReceiveNotice;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.activity.AddNoticeActivity;
import com.selvabex.ui.activity.ContactsActivity;
import com.selvabex.ui.activity.InboxActivity;
import com.selvabex.ui.activity.OutboxActivity;
import com.selvabex.ui.activity.RecordActivity;
import com.selvabex.ui.activity.ShowPicActivity2;
import com.selvabex.ui.activity.WebActivity;
import com.selvabex.ui.view.CheckImageView;
import com.selvabex.xiyilu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.SchoolServer;

public class NoticeTest extends AppTest {

    /**
     * The screens keep their rows in the ListView inside the pull-to-refresh container. Because
     * that list also holds the header and footer indicator rows, its adapter counts them and row 0
     * is the header.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.refresh_lv)).getRefreshableView();
    }

    /**
     * Inflates a fresh row view for the position, with no convertView, and reads one TextView from
     * it. Position 1 is the first notice, since the header takes position 0.
     */
    private static String row(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polled by waitFor until the list reaches the expected size. The size includes the header and
     * footer rows, so 5 means three notices.
     */
    private static Callable<Boolean> count(final ListView lv, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() == count;
            }
        };
    }

    /**
     * Calling equals on the expected text avoids a NullPointerException while no toast has been
     * shown yet and the shadow returns null.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * The "\\A" delimiter makes the Scanner return the whole response body as a single token.
     */
    private static String get(String url) throws Exception {
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Asks for page 0 with one entry from the logged-in session's sent list, then downloads the
     * page URL of that newest notice.
     */
    private static String lastSentPage() throws Exception {
        return get(JsonParser.getSendNoticeList(call("send_notice_list", Variables.userInfo.getSession_key(), 0, 1)).get(0).getUrl());
    }

    /**
     * Logs in to the service as another account with the fixed test password and returns that
     * account's first ten received notices. The screens under test are left alone.
     */
    private static List<ReceiveNotice> inbox(String account, String type) throws Exception {
        String key = JsonParser.initUserInfo(call("login", account, "123456", type, "", "and"), type).getSession_key();
        return JsonParser.getReceiveNoticeList(call("receive_notice_list", key, 0, 10));
    }

    /** The inbox lists the notices; opening one shows its page, and the service marks it read. */
    @Test
    public void opensReceivedNoticeAndMarksItRead() throws Exception {
        // Logs in as account tea1 with type "2" before the inbox is built, so the screen loads
        // that user's notices.
        login("tea1", "2");
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ListView lv = list(inbox);
        // Waits for 5 rows: three notices plus the header and footer rows.
        waitFor(count(lv, 5));
        assertEquals("本周五教职工会议", row(lv, 1, R.id.title));
        // The service still reports the first notice with state "0" before it is opened. Row 1 on
        // screen and entry 0 from the service are the same notice.
        assertEquals("0", inbox("tea1", "2").get(0).getState());
        // Position 1 is the first notice, because the header row sits at position 0.
        lv.performItemClick(null, 1, 0);
        // Builds the web screen from the intent the inbox started, which is how these tests follow
        // navigation from screen to screen.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
        assertEquals("通知详情", text(web, R.id.head_title));
        // Robolectric's WebView records the URL without loading it, so the test downloads the page
        // itself and looks for the title.
        assertTrue(get(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl()).contains("本周五教职工会议"));
        // Opening the notice switched its state from "0" to "1" on the service.
        assertEquals("1", inbox("tea1", "2").get(0).getState());
    }

    /** Inbox rule: with the service down, pulling shows 网络异常 and the page goes back to the last one loaded. */
    @Test
    public void failedLoadShowsMessageAndRollsBackPage() throws Exception {
        // Logs in as account admin with type "2" before sending the extra notices.
        login("admin", "2");
        // Eight extra notices sent to m1 make the first page come back full, with a further page
        // still on the service.
        for (int i = 0; i < 8; i++) {
            call("send_notice", Variables.userInfo.getSession_key(), "刘主任", "m1", "刘主任", "通知" + i, "正文", "", "", "", "");
        }
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        PullToRefreshListView refresh = (PullToRefreshListView) inbox.findViewById(R.id.refresh_lv);
        // 12 is ten notice rows plus the header and footer rows.
        waitFor(count(list(inbox), 12));
        // Stopping the service before the pull makes the load-more request fail.
        SchoolServer.stop();
        // With the current mode set to PULL_FROM_END, setRefreshing calls onPullUpToRefresh. That
        // starts a load-more without any touch events.
        refresh.setCurMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refresh.setRefreshing();
        waitFor(toast("网络异常,加载更多失败"));
        // After the failure, the private page counter is back at 0, the only page that was loaded.
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(inbox, "page"));
        // The rows already shown stay as they were: still ten notices plus header and footer.
        assertEquals(12, list(inbox).getAdapter().getCount());
    }

    /**
     * Reads a group row as "selected/total checked", for example "2/2 true".
     */
    private static String shown(View group) {
        boolean checked = ((CheckImageView) group.findViewById(R.id.group_select_iv)).isChecked();
        return ((TextView) group.findViewById(R.id.selected_num)).getText() + " " + checked;
    }

    /** Outbox; compose with the checks, receivers (group checks, n/m) and pictures (one taken out); send; receivers see it unread. */
    @Test
    public void composesAndSendsNotice() throws Exception {
        // Logs in as account admin with type "2" before the outbox is built.
        login("admin", "2");
        OutboxActivity outbox = Robolectric.buildActivity(OutboxActivity.class).setup().get();
        ListView lv = list(outbox);
        // 7 rows: five sent notices plus the header and footer.
        waitFor(count(lv, 7));
        assertEquals("收件人:王老师、陈老师、刘主任", row(lv, 1, R.id.send_receiver));
        outbox.findViewById(R.id.right_rela).performClick();
        AddNoticeActivity add = Robolectric.buildActivity(AddNoticeActivity.class, shadowOf(outbox).getNextStartedActivity()).setup().get();
        // Send is checked in order: title first, then receivers, then at least one of body,
        // picture or recording. Each empty field is reported by its own toast.
        add.findViewById(R.id.right_tv).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.title_et)).setText("春游通知");
        add.findViewById(R.id.right_tv).performClick();
        assertEquals("接收人不能为空", ShadowToast.getTextOfLatestToast());

        // Keeps the picker intent so the result can be delivered later against the same request.
        add.findViewById(R.id.receiver_lila).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
        final ExpandableListView stu = (ExpandableListView) contacts.findViewById(R.id.student_elv);
        // Waits until the student list has loaded its two groups.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stu.getExpandableListAdapter().getGroupCount() == 2;
            }
        });
        ExpandableListAdapter students = stu.getExpandableListAdapter();
        // The group view is passed back in as convertView on later getGroupView calls. Clicks on
        // it then stick, and rebinding refreshes its count and check.
        View group = students.getGroupView(0, true, null, stu);
        // Ticking the group selects both children, giving "2/2 true".
        group.findViewById(R.id.select_group_frame).performClick();
        assertEquals("2/2 true", shown(students.getGroupView(0, true, group, stu)));
        // Unticking the second child leaves 1/2, and the group check clears.
        students.getChildView(0, 1, false, null, stu).findViewById(R.id.select_child_frame).performClick();
        assertEquals("1/2 false", shown(group));
        // Trace: from 1/2, a group click fills it to 2/2; the next click clears it to 0/2; the
        // click at 177 selects both again. Two students are therefore confirmed, which gives the
        // "2" at 181.
        group.findViewById(R.id.select_group_frame).performClick();
        assertEquals("2/2 true", shown(students.getGroupView(0, true, group, stu)));
        group.findViewById(R.id.select_group_frame).performClick();
        assertEquals("0/2 false", shown(students.getGroupView(0, true, group, stu)));
        group.findViewById(R.id.select_group_frame).performClick();
        contacts.findViewById(R.id.right_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        // The result carries no data: the chosen receivers are read from shared state, as the
        // voice test shows with Variables.stuSelectedList.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("2", text(add, R.id.selected_num));
        add.findViewById(R.id.right_tv).performClick();
        assertEquals("正文、图片、录音需至少选择一项", ShadowToast.getTextOfLatestToast());

        // The grid has one cell per picture plus one add cell. While there are no pictures,
        // position 0 is that add cell.
        GridView grid = (GridView) add.findViewById(R.id.gridView);
        grid.performItemClick(null, 0, 0);
        // The album's choice is given by filling Variables.selectedPhotoList before RESULT_OK is
        // delivered. Two pictures plus the add cell make 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.alnum).performClick();
        Intent album = shadowOf(add).getNextStartedActivity();
        Variables.selectedPhotoList.add(photo("a.png"));
        Variables.selectedPhotoList.add(photo("b.png"));
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, null);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 0 is now the first picture, so the click opens the picture viewer instead of
        // the dialog.
        grid.performItemClick(null, 0, 0);
        Intent show = shadowOf(add).getNextStartedActivity();
        ShowPicActivity2 pics = Robolectric.buildActivity(ShowPicActivity2.class, show).setup().get();
        // "1/2" is the first of the two pictures.
        assertEquals("1/2", text(pics, R.id.head_title));
        // Deleting the current picture, a.png, leaves "1/1". The check at 207 confirms that b.png
        // remains.
        pics.findViewById(R.id.right_tv).performClick();
        assertEquals("1/1", text(pics, R.id.head_title));
        // Back out of the viewer and return its result, which leaves one picture and the add cell.
        pics.findViewById(R.id.left_rela).performClick();
        shadowOf(add).receiveResult(show, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());

        ((EditText) add.findViewById(R.id.content_et)).setText("周五上午八点集合");
        add.findViewById(R.id.right_tv).performClick();
        waitFor(toast("发送成功"));
        String page = lastSentPage();
        // The sent page names both students and links b.png under a prefixed file name, but not
        // a.png.
        assertTrue(page.contains("张小明、李小红") && page.contains("_b.png") && !page.contains("_a.png"));
        // Logged in as stu2 with type "1", the receiver sees the new notice first and unread
        // ("0").
        ReceiveNotice got = inbox("stu2", "1").get(0);
        assertEquals("春游通知", got.getTitle());
        assertEquals("0", got.getState());
    }

    /** Records a voice note, returns it as "record"; the notice screen tries it, selects it and sends it. */
    @Test
    public void recordsVoiceNoteAndSendsIt() throws Exception {
        // Logs in as account admin with type "2" before the compose screen is built.
        login("admin", "2");
        // Built without an intent, so the compose screen starts empty.
        final AddNoticeActivity add = Robolectric.buildActivity(AddNoticeActivity.class).setup().get();
        TextView recordTv = (TextView) add.findViewById(R.id.record_tvs);
        // With no recording yet, this click opens the recorder. Once a recording is attached, the
        // same click opens a dialog instead (234).
        recordTv.performClick();
        Intent request = shadowOf(add).getNextStartedActivity();
        RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class, request).setup().get();
        // Confirming before anything was recorded only shows a toast.
        recorder.findViewById(R.id.right_tv).performClick();
        assertEquals("请先录音", ShadowToast.getTextOfLatestToast());
        // The first press starts recording. Confirming afterwards stops it and returns the Record
        // under the "record" extra.
        recorder.findViewById(R.id.record_btn).performClick();
        assertEquals("正在录音...", text(recorder, R.id.record_state));
        recorder.findViewById(R.id.right_tv).performClick();
        ShadowActivity result = shadowOf(recorder);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Record record = (Record) result.getResultIntent().getSerializableExtra("record");
        // The file is saved as <name>.aac and exists on disk.
        assertTrue(record.getPath().endsWith(record.getName() + ".aac") && new File(record.getPath()).exists());

        // The recorder's own result intent is passed back to the compose screen.
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, result.getResultIntent());
        assertEquals(record.getName(), recordTv.getText().toString());
        recordTv.performClick();
        // "test_listen" opens a playback dialog, and its select button closes it with the
        // recording chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.test_listen).performClick();
        Dialog play = ShadowDialog.getLatestDialog();
        assertTrue(play.isShowing());
        play.findViewById(R.id.select).performClick();
        assertFalse(play.isShowing());

        add.findViewById(R.id.receiver_lila).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        // The receiver is chosen by filling the static selection list before RESULT_OK is
        // delivered with no data.
        Variables.stuSelectedList.add(new ContactMember("s1", "张小明", ""));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, null);
        ((EditText) add.findViewById(R.id.title_et)).setText("语音通知");
        add.findViewById(R.id.right_tv).performClick();
        waitFor(toast("发送成功"));
        // The sent page links the .aac file with the text 录音.
        assertTrue(lastSentPage().contains(record.getName() + ".aac\">录音"));
    }

    /**
     * Writes the name's bytes to the app cache directory, so the Photo points at a real, non-empty
     * file whose length it records.
     */
    private static Photo photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        return new Photo(name, file.getPath(), "cache", file.length(), true);
    }
}
