/*
 * Fills rows from item_homework_list with a homework's title and class name and marks whether it
 * is submitted. A submitted entry shows the permit icon and dark text; any other entry hides the
 * icon and greys both texts.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.beans.HomeWork;
import com.selvabex.xiyilu.R;

import java.util.List;

public class HomeworkListAdapter extends AbstractAdapter<HomeWork> {
	
	public HomeworkListAdapter(Context context,List<HomeWork> dataList) {
		super(context, dataList);
	}

	@Override
	public void renderData(int position, DataViewHolder viewHolder,List<HomeWork> dataList) {
		HomeWork homework=dataList.get(position);
		
		TextView course_name=viewHolder.getView(TextView.class, R.id.course_name);
		TextView admin_name=viewHolder.getView(TextView.class, R.id.admin_name);
		ImageView permit_tv=viewHolder.getView(ImageView.class, R.id.permit_iv);
		
		course_name.setText(homework.getTitle());
		// A class name stored as the literal text "null" is shown as an empty field; getClassname
		// itself must not be null, or equals throws.
		admin_name.setText(homework.getClassname().equals("null")?"":homework.getClassname());
		
		// Both branches set the icon and both colours, so a recycled row never keeps the previous
		// entry's look.
		if(homework.getIssumbit().equals("是")){
			permit_tv.setVisibility(View.VISIBLE);
			course_name.setTextColor(Color.parseColor("#444444"));
			admin_name.setTextColor(Color.parseColor("#444444"));
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so the texts stay in the same
			// place in every row.
			permit_tv.setVisibility(View.INVISIBLE);
			course_name.setTextColor(Color.parseColor("#a3a3a3"));
			admin_name.setTextColor(Color.parseColor("#a3a3a3"));
		}
	}

	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo=new ResInfo();
		resInfo.layout=R.layout.item_homework_list;
		
		resInfo.initIds=new int[]{
				R.id.course_name,
				R.id.admin_name,
				R.id.permit_iv,
		};
		
		return resInfo;
	}

}
