/*
 * Lists news sections by name, one text view per row, for the news management screen; setNews
 * swaps in a new NewsMenu list by reference and redraws.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.widget.TextView;

import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.beans.NewsMenu;
import com.selvabex.xiyilu.R;

import java.util.List;

/**
 * 新闻栏目列表(管理新闻)
 */
public class ManageNewsAdapter extends AbstractAdapter<NewsMenu> {

	public ManageNewsAdapter(Context context, List<NewsMenu> dataList) {
		super(context, dataList);
	}

	/**
	 * 换成新的栏目列表并刷新
	 */
	public void setNews(List<NewsMenu> news) {
		notifyDataSetChanged(news);
	}

	@Override
	public void renderData(int position, DataViewHolder viewHolder, List<NewsMenu> dataList) {
		// Only the section name is shown; with no listnnerIds, rows have no per-view click
		// handlers.
		viewHolder.getView(TextView.class, R.id.menu_name).setText(dataList.get(position).getPrograma_name());
	}

	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo = new ResInfo();
		resInfo.layout = R.layout.item_manage_news_menu;
		resInfo.initIds = new int[] { R.id.menu_name };
		return resInfo;
	}
}
