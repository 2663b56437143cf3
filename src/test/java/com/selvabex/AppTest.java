package com.selvabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.SchoolServer;

/**
 * Base of the tests: the service stand-in runs in-process with its data fresh for every test, and the app's
 * shared state starts empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startService() throws Exception {
        SchoolServer.start();
        Variables.clearAll(null);
        Variables.schoolMenuList = null;
        Variables.allPhotoAlbumList = null;
        Variables.schoolNewsList = new ArrayList<>();
    }

    @After
    public void stopService() {
        SchoolServer.stop();
    }

    /** Runs the main looper until the condition holds: the service answers on another thread. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Calls the service stand-in as the app's client does. */
    protected static String call(String method, Object... params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8765/" + method).openConnection();
        conn.setDoOutput(true);
        org.json.JSONArray body = new org.json.JSONArray();
        for (Object param : params) {
            body.put(String.valueOf(param));
        }
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }

    /** Logs in as the app does after a successful login answer ("1" student, "2" teacher). */
    protected static void login(String account, String userType) throws Exception {
        Variables.userType = userType;
        Variables.userInfo = JsonParser.initUserInfo(call("login", account, "123456", userType, "", "and"), userType);
    }
}
