/*
 * Robolectric tests that drive LoginActivity through its views, then check toasts, the shared
 * Variables.userInfo and what the service stores. Each test fills the account and password, clicks
 * login and picks a user type in the dialog that may appear; the work runs asynchronously, so
 * results are awaited with waitToast. headPic reads the stored picture URL straight from the
 * service, apart from the app's own copy. The last test stops and restarts SchoolServer so that an
 * upload is refused, and then checks that the shown picture is kept.
 */
package com.selvabex.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.selvabex.AppTest;
import com.selvabex.beans.Photo;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.activity.AlbumOneActivity;
import com.selvabex.ui.activity.LoginActivity;
import com.selvabex.xiyilu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.SchoolServer;

public class LoginTest extends AppTest {

    /**
     * Hands waitFor a condition that holds once the latest toast equals text; calling equals on
     * the expected string makes a missing toast (null) count as not yet rather than throw.
     */
    static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * type is the view id of the choice to click in the user-type dialog. The isShowing check
     * matters because getLatestDialog can return an older dialog that is already dismissed;
     * clicking that one again would act on a stale choice.
     */
    private static void tryLogin(LoginActivity screen, String account, String password, int type) {
        ((TextView) screen.findViewById(R.id.account)).setText(account);
        ((TextView) screen.findViewById(R.id.passwor)).setText(password);
        screen.findViewById(R.id.login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(type).performClick();
        }
    }

    /**
     * Logs in to the service directly as tea1 with type "2" and parses the reply, so the picture
     * URL comes from the service and not from the app's cached user.
     */
    private static String headPic() throws Exception {
        return JsonParser.initUserInfo(call("login", "tea1", "123456", "2", "", "and"), "2").getHeadPic();
    }

    /** Login rules: empty account, empty password, wrong password, wrong teacher/student choice. */
    @Test
    public void refusesBadLogins() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Validation refusals are read at once without waiting, so the test expects them
        // synchronously on click.
        tryLogin(screen, "", "123456", R.id.teacher_tv);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // A password of a single space must be refused like an empty one.
        tryLogin(screen, "tea1", " ", R.id.teacher_tv);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password needs the service's answer, so the toast is awaited.
        tryLogin(screen, "tea1", "654321", R.id.teacher_tv);
        waitToast("密码错误");
        // The right password with the student choice is refused because tea1 is not of that type.
        tryLogin(screen, "tea1", "123456", R.id.student_tv);
        waitToast("用户类型不符");
        // None of the four attempts may leave a logged-in user behind.
        assertNull(Variables.userInfo);
    }

    /** Log in as a teacher, still logged in after a restart, log out after the confirm dialog. */
    @Test
    public void logsInStaysAfterRestartAndLogsOut() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tryLogin(screen, "tea1", "123456", R.id.teacher_tv);
        waitToast("登录成功");
        // A successful login closes the login screen.
        assertTrue(screen.isFinishing());
        assertEquals("王老师", Variables.userInfo.getName());
        // clearAll wipes the in-memory state, and rerunning the Application's onCreate acts as a
        // restart, so the user must be restored from what the app saved.
        Variables.clearAll(null);
        RuntimeEnvironment.getApplication().onCreate();
        // With a user restored, the same activity shows the profile page instead of the form.
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("个人信息", ((TextView) screen.findViewById(R.id.head_title)).getText().toString());
        assertEquals("用户名:\t\t王老师", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        screen.findViewById(R.id.login_out).performClick();
        // Logout only happens after the confirm dialog's positive button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("注销成功");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_lila).getVisibility());
        // A second restart proves the logout also cleared the saved state.
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(Variables.userInfo);
    }

    /** Head picture from the album, then from the camera; the service holds each, and a refusal keeps it. */
    @Test
    public void uploadsHeadPicture() throws Exception {
        // Logged in first, so the screen opens on the profile with its upload button.
        login("tea1", "2");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.upload_headpic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alnum).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumOneActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getBooleanExtra("single", false));
        // The real drawable bytes are used so the downloaded picture can be compared byte for
        // byte.
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/user.png").toPath());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Files.write(picture.toPath(), png);
        // The album's choice reaches the activity through the shared selectedPhotoList; the result
        // intent itself is null.
        Variables.selectedPhotoList.add(new Photo("1", picture.getPath(), "相机", png.length, true));
        shadowOf(screen).receiveResult(album, LoginActivity.RESULT_OK, null);
        waitToast("头像上传成功");
        // Downloads from the URL that the service now reports and compares that with what was
        // uploaded.
        assertArrayEquals(png, new URL(headPic()).openStream().readAllBytes());
        screen.findViewById(R.id.upload_headpic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file in EXTRA_OUTPUT; the test writes the image
        // there, as a camera would.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(shot.toPath(), png);
        // Without the reset, the earlier success toast would satisfy the next wait at once.
        ShadowToast.reset();
        shadowOf(screen).receiveResult(camera, LoginActivity.RESULT_OK, null);
        waitToast("头像上传成功");
        // The service names the stored file with a prefix, then "_" and the shot's file name.
        assertTrue(headPic().endsWith("_" + shot.getName()));
        String shown = Variables.userInfo.getHeadPic();
        SchoolServer.stop();
        SchoolServer.start();
        // The test expects the restarted server to refuse the old session, so this upload of the
        // album pick fails.
        shadowOf(screen).receiveResult(album, LoginActivity.RESULT_OK, null);
        waitToast("请先登录");
        // A refused upload leaves the in-memory head picture as it was.
        assertEquals(shown, Variables.userInfo.getHeadPic());
    }
}
