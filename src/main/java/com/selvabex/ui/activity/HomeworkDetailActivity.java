/*
 * Shows one homework passed in the starting intent: its author, title, time, class and text, a
 * grid of its pictures, and a button that plays its voice recording. The record button is visible
 * only when the voice value is non-empty, and tapping it plays the recording through RecordPlayer
 * on a new thread. The player is paused in onPause and stopped in onDestroy. Tapping a picture
 * opens ShowPicActivity3 at that picture's index.
 */
package com.selvabex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvabex.adapter.impl.PicShowAdapter;
import com.selvabex.beans.HomeWork;
import com.selvabex.player.RecordPlayer;
import com.selvabex.ui.base.BaseActivity;
import com.selvabex.xiyilu.R;


public class HomeworkDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = HomeworkDetailActivity.class.getSimpleName();

    private ImageView record;
    private TextView resource;
    private TextView date;
    private TextView title;
    private TextView content;
    private TextView classes;

    private HomeWork homework;
    /**
     * Created in initAll before the views are set up, so onPause and onDestroy always find a
     * player to call.
     */
    private RecordPlayer recordPlayer;

    private TextView headTitle;

    private GridView gridView;
    private PicShowAdapter showAapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        initAll();
    }

    @Override
    protected void onPause() {
        recordPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        recordPlayer.stop();
        super.onDestroy();
    }

    private void initAll() {
        recordPlayer = new RecordPlayer();
        // The starting intent must carry a serializable HomeWork under "homework"; if the intent
        // has no extras, this line throws.
        homework = (HomeWork) getIntent().getExtras().getSerializable("homework");
        initViews();
    }

    private void initViews() {
        resource = (TextView) findViewById(R.id.resource);
        date = (TextView) findViewById(R.id.date);
        title = (TextView) findViewById(R.id.title);
        classes = (TextView) findViewById(R.id.classes);
        content = (TextView) findViewById(R.id.content);
        record = (ImageView) findViewById(R.id.record);
        gridView = (GridView) findViewById(R.id.gridView);
        resource.setText(homework.getRealname());
        title.setText(homework.getTitle());
        date.setText(homework.getTime());
        classes.setText(homework.getClassname());
        content.setText(homework.getContent());

        // With no voice value the record button is hidden, so a tap can never start playback of an
        // empty path.
        if (TextUtils.isEmpty(homework.getVoice())) {
            record.setVisibility(View.GONE);
        } else {
            record.setVisibility(View.VISIBLE);
        }

        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setVisibility(View.VISIBLE);
        headTitle.setText("作业详情");

        showAapter = new PicShowAdapter(this, homework.getPathList());
        gridView.setAdapter(showAapter);
        // Item sizes are computed from the grid only after the adapter is attached.
        showAapter.initItemSize(gridView);

        gridView.setOnItemClickListener(listener);

        setOnClickListener(this, record);
        setOnClickListener(this, R.id.left_rela);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_rela:
                finish();
                break;

            case R.id.record:
                Log.e(TAG, homework.getVoice());
                // Playback runs on its own thread so the play call does not block the UI thread;
                // each tap starts another thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        recordPlayer.play(homework.getVoice());
                    }
                }).start();

                break;

            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(HomeworkDetailActivity.this, ShowPicActivity3.class);
            Bundle b = new Bundle();
            b.putInt("position", position);
            // ShowPicActivity3 receives the tapped index and the full path list.
            b.putStringArrayList("pathList", homework.getPathList());
            intent.putExtras(b);
            startActivity(intent);
        }
    };

}
