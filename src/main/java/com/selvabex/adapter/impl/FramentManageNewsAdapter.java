/*
 * Lists news items for management, each with a title, a date and a pull-down menu of preview,
 * publish/forbid and delete actions. At most one row's menu is open at a time. setPosition records
 * which row that is, and renderData shows that row's menu and hides the others, pulling each up by
 * its measured height.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.beans.AdminNews;
import com.selvabex.ui.view.DrawableTextView;
import com.selvabex.xiyilu.R;

import java.util.List;

public class FramentManageNewsAdapter extends AbstractAdapter<AdminNews> {
	private int mScreenWidth;
	private int mPosition = -1;
	private int mHeight = -1;

	public FramentManageNewsAdapter(Context context, List<AdminNews> list) {
		super(context, list);
		this.mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;

	}

	@Override
	public void renderData(int position, DataViewHolder holder,
			List<AdminNews> list) {
		AdminNews adminNews = list.get(position);
		DrawableTextView title_tv = holder.getView(
				DrawableTextView.class, R.id.news_title);
		TextView forbid_tv = holder.getView(TextView.class,
				R.id.forbid_tv);
		title_tv.setText(adminNews.getTitle());

		holder.getView(TextView.class, R.id.news_time).setText(
				list.get(position).getDate());
		// 按状态設置發布和禁止
		if (adminNews.getStatus().equals("0")) {
			// Status "0" shows the forbidden icon in gray with the action text offering to
			// publish; "1" shows the released icon in black with the action text offering to
			// forbid. Any other status leaves these three views as they were.
			title_tv.setDrawableLeft(R.drawable.news_forbid);
			title_tv.setTextColor(Color.GRAY);
			forbid_tv.setText("发布");
		} else if (adminNews.getStatus().equals("1")) {
			title_tv.setDrawableLeft(R.drawable.news_release);
			title_tv.setTextColor(Color.BLACK);
			forbid_tv.setText("禁止");
		}
		LinearLayout pull_menu_lila = holder.getView(LinearLayout.class, R.id.pull_menu_lila);
		// The menu height is measured once, at exact screen width with a height spec of 0
		// (unspecified), and cached for every row.
		if (mHeight < 0) {
			int widthSpec = View.MeasureSpec.makeMeasureSpec(mScreenWidth,
					View.MeasureSpec.EXACTLY);

			pull_menu_lila.measure(widthSpec, 0);

			mHeight = pull_menu_lila.getMeasuredHeight();
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pull_menu_lila
				.getLayoutParams();
		if (mPosition == position) {
			params.bottomMargin = 0;

			pull_menu_lila.setVisibility(View.VISIBLE);
		} else {
			// A negative bottom margin equal to the menu height pulls the hidden menu out of the
			// row.
			params.bottomMargin = -mHeight;
			pull_menu_lila.setVisibility(View.GONE);
		}

	}

	/**
	 * Toggles the open row: setPosition(3) opens row 3, calling it again with 3 closes it (-1),
	 * and setPosition(5) then moves it to row 5. Nothing is redrawn here, so the list must be
	 * refreshed for the change to show.
	 */
	public void setPosition(int position) {
		if (position == mPosition) {
			mPosition = -1;
		} else {
			mPosition = position;
		}
	}

	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo = new ResInfo();
		resInfo.layout = R.layout.item_news_manage_frag_lv;
		resInfo.initIds = new int[] { R.id.news_title, R.id.news_time,
				R.id.preview_tv, R.id.forbid_tv, R.id.delete_tv,
				R.id.pull_menu_lila, };
		resInfo.listnnerIds = new int[] { R.id.preview_tv, R.id.forbid_tv,
				R.id.delete_tv };
		return resInfo;
	}

}
