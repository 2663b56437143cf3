/*
 * Lists every scanned album from Variables.allPhotoAlbumList. The user's choice goes back to the
 * caller as a "position" extra on the launching intent, set as the RESULT_OK result.
 */
package com.selvabex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvabex.adapter.impl.AlbumAllAdapter;
import com.selvabex.data.Variables;
import com.selvabex.xiyilu.R;

public class AlbumAllActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private ListView album_listview;

	private AlbumAllAdapter adapter;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_all);
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.left_image);
		album_listview = (ListView) findViewById(R.id.album_listview);
		back.setOnClickListener(this);
		album_listview.setOnItemClickListener(onItemClickListener);
		TextView head_title = (TextView) findViewById(R.id.head_title);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("相册");
		adapter = new AlbumAllAdapter(this, Variables.allPhotoAlbumList);
		album_listview.setAdapter(adapter);
		// Kept so the result is returned on the same intent that started this screen.
		intent = getIntent();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle b = new Bundle();
			// The row index is the album's index in Variables.allPhotoAlbumList, which the caller
			// uses to pick its photo list.
			b.putInt("position", position);
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
		}
	};

	@Override
	public void onClick(View v) {
		Bundle b = null;
		switch (v.getId()) {
		case R.id.left_image:
			b = new Bundle();
			// -1 means no album was chosen; AlbumOneActivity treats any negative position as a
			// signal to close itself too.
			b.putInt("position", -1);
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

}
