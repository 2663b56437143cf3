/*
 * Shows admin news rows with a title, date, status line, a release/ban button and a delete button,
 * built on AbstractAdapter's row inflation and holder tags. The constructor starts with an empty
 * list and registers one click listener that routes by view id: the release button goes to
 * NewsAdapteronClick and the delete button to NewsAdapterDeleteonClick, each with the row
 * position. Both callbacks must be set before the first tap, as the listener calls them directly.
 * setAdminNewsList swaps in a new list and redraws.
 */
package com.selvabex.adapter.impl;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.beans.AdminNews;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理新闻列表：每条带发布/禁止和删除按钮，点击交给 NewsAdapteronClick / NewsAdapterDeleteonClick
 */
public class AdminNewListAdapter extends AbstractAdapter<AdminNews> {
	/**
	 * Read once from resources; colours the status text of released items.
	 */
	private int base_color;
	private NewsAdapteronClick newsAdapteronClick;
	private NewsAdapterDeleteonClick newsAdapterDeleteonClick;

	public AdminNewListAdapter(Activity activity) {
		super(activity, new ArrayList<AdminNews>());
		base_color = activity.getResources().getColor(R.color.base_color);
		setOnAdapterListenner(new OnAdapterListenner<AdminNews>() {

			@Override
			public void onAdapterClick(View v, int position, List<AdminNews> listData,
					AbstractAdapter<AdminNews> adapter, AbstractAdapter<AdminNews>.DataViewHolder holder) {
				// The position is the holder's current row, reset in getView on every bind, so a
				// tap on a recycled row reports the item it shows now.
				switch (v.getId()) {
				case R.id.admin_release_tv:
					newsAdapteronClick.num(position);
					break;
				case R.id.admin_delete_tv:
					newsAdapterDeleteonClick.delete(position);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * The list is kept by reference, so later edits to it show on the next redraw.
	 */
	public void setAdminNewsList(List<AdminNews> list) {
		notifyDataSetChanged(list);
	}

	public void setViewonClick(NewsAdapteronClick newsAdapteronClick) {
		this.newsAdapteronClick = newsAdapteronClick;
	}

	public void setNewsAdapterDeleteonClick(NewsAdapterDeleteonClick newsAdapterDeleteonClick) {
		this.newsAdapterDeleteonClick = newsAdapterDeleteonClick;
	}

	@Override
	public void renderData(int position, DataViewHolder viewHolder, List<AdminNews> dataList) {
		AdminNews adminNews = dataList.get(position);
		TextView title_tv = viewHolder.getView(TextView.class, R.id.admin_news_title);
		TextView state_tv = viewHolder.getView(TextView.class, R.id.admin_news_state);
		TextView release_tv = viewHolder.getView(TextView.class, R.id.admin_release_tv);

		title_tv.setText(adminNews.getTitle());
		viewHolder.getView(TextView.class, R.id.admin_news_date).setText(adminNews.getDate());
		// "0" 禁止中：可发布；其余为已发布：可禁止
		if (adminNews.getStatus().equals("0")) {
			title_tv.setTextColor(Color.GRAY);
			state_tv.setText("当前状态:禁止");
			state_tv.setTextColor(Color.RED);
			release_tv.setText("发布");
		} else {
			title_tv.setTextColor(Color.BLACK);
			state_tv.setText("当前状态:发布");
			state_tv.setTextColor(base_color);
			release_tv.setText("禁止");
		}
	}

	/**
	 * Read once, on the first inflation. The delete button is a click target only and is not kept
	 * in the holder, so renderData cannot fetch it.
	 */
	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo = new ResInfo();
		resInfo.layout = R.layout.item_admin_news;
		resInfo.initIds = new int[] {
				R.id.admin_news_title,
				R.id.admin_news_date,
				R.id.admin_news_state,
				R.id.admin_release_tv,
		};
		resInfo.listnnerIds = new int[] {
				R.id.admin_release_tv,
				R.id.admin_delete_tv,
		};
		return resInfo;
	}

	/**
	 * Receives the row position in the current list.
	 */
	public interface NewsAdapteronClick {
		void num(int num);
	}

	public interface NewsAdapterDeleteonClick {
		void delete(int num);
	}
}
