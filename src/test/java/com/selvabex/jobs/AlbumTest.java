/*
 * Exercises the picture picker screens under Robolectric, with the Media provider registered under
 * the "media" authority as their source of pictures. open registers Media, writes three PNG files
 * of falling size into the cache directory, then starts AlbumOneActivity; Media's query reports
 * those files with their current lengths, so the files must exist before the screen scans. grid
 * idles the main looper before every lookup, so each call also lets pending UI work run.
 * Selections live in the static Variables.selectedPhotoList, which the tests read directly.
 */
package com.selvabex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvabex.AppTest;
import com.selvabex.beans.Photo;
import com.selvabex.data.Variables;
import com.selvabex.ui.activity.AlbumAllActivity;
import com.selvabex.ui.activity.AlbumOneActivity;
import com.selvabex.ui.view.CheckImageView;
import com.selvabex.xiyilu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

public class AlbumTest extends AppTest {

    /** The device's MediaStore: the pictures in two folders, columns as PhotouUpAlbumHelper asks. */
    public static class Media extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns three fixed rows whatever the uri, selection or sort. Each row has five values,
         * so MatrixCursor only accepts a projection of exactly five columns, and the values fill
         * them by position. Rows 1 and 2 share the Camera folder and row 3 is alone in Download,
         * which is why choosing Download later leaves a single picture.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String[] row : new String[][]{{"1", "Camera"}, {"2", "Camera"}, {"3", "Download"}}) {
                File file = new File(getContext().getCacheDir(), row[0] + ".png");
                // file.length() is read at query time, so it reflects what open wrote; a file not
                // yet written would report 0.
                cursor.addRow(new Object[]{row[0], file.getPath(), row[1], row[1], file.length()});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing here: insert returns null and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Starts the picker on position 0 with the single-choice flag taken from the argument, and
     * returns only once the grid has an adapter, that is once the scan has delivered its result.
     */
    private static AlbumOneActivity open(boolean single) throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        for (int i = 1; i <= 3; i++) {
            // Sizes are 2048 >> i: 1.png is 1024 bytes, 2.png 512 and 3.png 256; the size total
            // checked later depends on them.
            Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".png").toPath(), new byte[2048 >> i]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumOneActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("single", single);
        final AlbumOneActivity screen = Robolectric.buildActivity(AlbumOneActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(screen).getAdapter() != null;
            }
        });
        return screen;
    }

    private static GridView grid(AlbumOneActivity screen) {
        // Advancing the paused main looper by 100 ms lets posted work such as adapter updates and
        // layout run before the view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (GridView) screen.findViewById(R.id.pic_gridview);
    }

    private static String text(AlbumOneActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean checked(AlbumOneActivity screen, int position) {
        // position counts laid-out child views, not adapter items, so it matches the adapter index
        // only while the grid shows items from the first one.
        return ((CheckImageView) grid(screen).getChildAt(position).findViewById(R.id.album_photo_check)).isChecked();
    }

    /** Recent pictures, select two (size shown), clear, switch to another folder. */
    @Test
    public void picksClearsAndSwitchesAlbum() throws Exception {
        AlbumOneActivity screen = open(false);
        assertEquals("最近相片", text(screen, R.id.head_title));
        assertEquals(3, grid(screen).getAdapter().getCount());
        // Cells 0 and 1 pick 1.png and 2.png: 1024 + 512 = 1536 bytes, shown as 1.5KB.
        grid(screen).getChildAt(0).performClick();
        grid(screen).getChildAt(1).performClick();
        assertEquals("已选1.5KB", text(screen, R.id.pic_total_size));
        assertEquals("确定(2)", text(screen, R.id.ok_tv));
        screen.findViewById(R.id.clear_tv).performClick();
        assertEquals("已选0B", text(screen, R.id.pic_total_size));
        assertEquals("确定(0)", text(screen, R.id.ok_tv));
        assertTrue(Variables.selectedPhotoList.isEmpty());
        assertFalse(checked(screen, 0));
        // The started intent is kept and reused so receiveResult hands AlbumAllActivity's result
        // back as the answer to that exact request.
        screen.findViewById(R.id.left_rela).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        AlbumAllActivity all = Robolectric.buildActivity(AlbumAllActivity.class, next).setup().get();
        ListView albums = (ListView) all.findViewById(R.id.album_listview);
        assertEquals(3, albums.getAdapter().getCount());
        // Position 2 is the Download folder, which holds only 3.png, hence one grid item once the
        // result is delivered.
        shadowOf(albums).performItemClick(2);
        shadowOf(screen).receiveResult(next, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        assertEquals("Download", text(screen, R.id.head_title));
        assertEquals(1, grid(screen).getAdapter().getCount());
    }

    /** Clear, tapped while the pictures are still being scanned, empties the choice. */
    @Test
    public void clearWhileScanning() {
        // With the paused executor, AsyncTask background work is queued but not run in this test,
        // so the scan is still pending when clear is tapped.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        // Seeds the shared selection so that clearing has something to remove.
        Variables.selectedPhotoList.add(new Photo("1", "/1.png", "Camera", 1024, true));
        AlbumOneActivity screen = Robolectric.buildActivity(AlbumOneActivity.class).setup().get();
        screen.findViewById(R.id.clear_tv).performClick();
        assertEquals("确定(0)", text(screen, R.id.ok_tv));
        assertTrue(Variables.selectedPhotoList.isEmpty());
    }

    /** AlbumOneAdapter: single choice keeps at most one picture; a second tap unselects it. */
    @Test
    public void singleChoiceKeepsOnePicture() throws Exception {
        AlbumOneActivity screen = open(true);
        // In single mode the second tap replaces the first choice rather than adding to it.
        grid(screen).getChildAt(0).performClick();
        grid(screen).getChildAt(1).performClick();
        assertEquals(1, Variables.selectedPhotoList.size());
        assertTrue(Variables.selectedPhotoList.get(0).getPath().endsWith("/2.png"));
        assertFalse(checked(screen, 0));
        // Tapping the chosen picture again deselects it, leaving nothing chosen.
        grid(screen).getChildAt(1).performClick();
        assertTrue(Variables.selectedPhotoList.isEmpty());
    }
}
