/*
 * Fills homework rows from item_homework_lv with the title, class name, time and a coloured state
 * label. The two label colours are resolved once in the constructor and reused for each row.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.beans.HomeWork;
import com.selvabex.xiyilu.R;

import java.util.List;

public class HomeworkAdapter extends AbstractAdapter<HomeWork> {
	private int base_color,orange;
	
	public HomeworkAdapter(Context context, List<HomeWork> dataList) {
		super(context, dataList);
		
		Resources res=context.getResources();
		
		// Resolved here so each renderData call only applies a ready colour int.
		base_color=res.getColor(R.color.base_color);
		orange=res.getColor(R.color.orange);
	}

	@Override
	public void renderData(int position, DataViewHolder viewHolder,List<HomeWork> dataList) {
		HomeWork homeWork = dataList.get(position);
		
		viewHolder.getView(TextView.class, R.id.course_name).setText(homeWork.getTitle());
		
		TextView state_tv=viewHolder.getView(TextView.class, R.id.state_tv);
		// getIssumbit must not be null, since equals is called on it; exactly "是" picks the
		// base-colour label, and any other value, including an empty string, picks the orange one.
		if(homeWork.getIssumbit().equals("是")){
			state_tv.setText("已发布");
			state_tv.setTextColor(base_color);
		}else{
			state_tv.setText("待审核");
			state_tv.setTextColor(orange);
		}
		
		viewHolder.getView(TextView.class, R.id.class_name).setText(homeWork.getClassname());
		viewHolder.getView(TextView.class, R.id.date).setText(homeWork.getTime());
	}

	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo=new ResInfo();
		resInfo.layout=R.layout.item_homework_lv;
		
		resInfo.initIds=new int[]{
				R.id.course_name,
				R.id.state_tv,
				R.id.class_name,
				R.id.date,
		};
		
		return resInfo;
	}
}
