/*
 * Opens the home screen, waits until the default cover is hidden, prints the title, the grid's
 * function names and the cover title, then checks them against the server's sample data.
 */
package com.selvabex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selvabex.AppTest;
import com.selvabex.beans.Function;
import com.selvabex.ui.activity.HomeActivity;
import com.selvabex.xiyilu.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class HomeTest extends AppTest {

    /** The README's start: opens the home screen and prints what it shows. */
    @Test
    public void showsTitleGridAndCovers() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.deflaut_cover).getVisibility() == View.GONE;
            }
        });
        TextView title = (TextView) home.findViewById(R.id.head_title);
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        TextView cover = (TextView) home.findViewById(R.id.news_cover_title);
        System.out.println("标题: " + title.getText());
        StringBuilder names = new StringBuilder();
        // Each grid item is a Function; the names are joined with spaces only for the printout.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(((Function) grid.getAdapter().getItem(i)).getFunction_name()).append(' ');
        }
        System.out.println("功能: " + names);
        System.out.println("封面: " + cover.getText());
        // The title, the count of 11 functions and a non-empty cover title all come from the
        // server's data.
        assertEquals("示例学校", title.getText().toString());
        assertEquals(11, grid.getAdapter().getCount());
        assertTrue(cover.getText().length() > 0);
    }
}
