/*
 * Shows the school news sections in a plain list and opens AdminNewsActivity for the tapped one.
 * The section list is fetched with the getmenu method and the parameter "02", then kept in
 * Variables.schoolMenuList, so later visits reuse it without a request. A reply for a user whose
 * status is "student" only shows a no-permission toast and leaves the list empty.
 */
package com.selvabex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.impl.ManageNewsAdapter;
import com.selvabex.beans.NewsMenu;
import com.selvabex.data.Variables;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

public class ManageNewsActivity extends WcfActivity {

	private final String getmenu = "getmenu";
	private final Object[] newMenus = new Object[] { "02" };
	private ParamsTask newsTask;
	ListView menu_list;
	private ManageNewsAdapter adapter;
	private static final String SCHOOL = "school";
	List<NewsMenu> news = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_news);
		initAll();

	}

	/**
	 * news starts as an empty list and initView creates the adapter before either branch hands it
	 * data, so the adapter never receives null.
	 */
	private void initAll() {
		initBar();
		news = new ArrayList<NewsMenu>();
		initView();
		initTask();
		if (Variables.schoolMenuList == null) {
			elog("schoolMenuList"+Variables.schoolMenuList);
			execute(newsTask);
		} else {
			news = Variables.schoolMenuList;
			adapter.setNews(news);
		}
	}

	private void initBar() {
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setVisibility(View.VISIBLE);
		title.setText("管理新闻");

		findViewById(R.id.left_image).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	public void initView() {

		menu_list = (ListView) findViewById(R.id.manage_news_list);
		menu_list.setOnItemClickListener(onItemClickListener);
		adapter = new ManageNewsAdapter(this, news);
		menu_list.setAdapter(adapter);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A plain ListView is used, so positions map to news indexes with no offset.
			int factPos = position;
			Intent intent = new Intent(ManageNewsActivity.this,
					AdminNewsActivity.class);
			Bundle b = new Bundle();
			b.putString("title", news.get(factPos).getPrograma_name());
			b.putString("id", news.get(factPos).getPrograma_id());
			b.putString("type", SCHOOL);
			intent.putExtras(b);
			startActivity(intent);
		}
	};

	private void initTask() {
		newsTask = new ParamsTask(newMenus, getmenu, "", null);
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		boolean hasMore = false;
		elog("----"+Variables.userInfo.getStatus());
		if (Variables.userInfo.getStatus().equals("student")) {
			toast(R.string.success_not_power);
		} else {
			// Cached globally so the next onCreate skips the request.
			Variables.schoolMenuList = JsonParser.getNewsMenuList(result);
			news = Variables.schoolMenuList;
			adapter.setNews(news);
			// Returns true only when the parsed list is empty; a student reply returns false.
			if (news.size() == 0) {
				hasMore = true;
			} else {
				hasMore = false;
			}
		}
		return hasMore;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		toast(R.string.fail_loadmore);
	}
}
