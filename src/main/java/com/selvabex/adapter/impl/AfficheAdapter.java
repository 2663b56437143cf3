/*
 * Lists notices, each row showing a SchoolNews headline and date; rows are inflated and recycled
 * by AbstractAdapter.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.widget.TextView;

import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.beans.SchoolNews;
import com.selvabex.xiyilu.R;

import java.util.List;

/**
 * 公告列表
 */
public class AfficheAdapter extends AbstractAdapter<SchoolNews> {

	public AfficheAdapter(Context context, List<SchoolNews> dataList) {
		super(context, dataList);
	}

	@Override
	public void renderData(int position, DataViewHolder viewHolder, List<SchoolNews> dataList) {
		SchoolNews news = dataList.get(position);
		viewHolder.getView(TextView.class, R.id.affiche_title).setText(news.getNewslist_head());
		viewHolder.getView(TextView.class, R.id.affiche_date).setText(news.getNewslist_date());
	}

	/**
	 * No listnnerIds are set, so rows register no per-view click handlers; AbstractAdapter skips
	 * that step when the array is null.
	 */
	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo = new ResInfo();
		resInfo.layout = R.layout.item_affiche;
		resInfo.initIds = new int[] {
				R.id.affiche_title,
				R.id.affiche_date,
		};
		return resInfo;
	}
}
