/*
 * Shows suggestion-box letters from item_manage_box_lv with content, reply, a status line and a
 * pull-down menu of reply, release and delete actions. At most one row is expanded, the one at
 * mPosition, which setPosition toggles. The menu's height is measured once and reused to hide it
 * in every other row through a negative bottom margin.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.beans.BoxLetter;
import com.selvabex.xiyilu.R;

import java.util.List;

public class ManageBoxAdapter extends AbstractAdapter<BoxLetter>{
	/**
	 * Index of the expanded row, or -1 when none is open.
	 */
	private int mPosition=-1;
	/**
	 * Cached measured height of the pull-down menu; -1 means it has not been measured yet.
	 */
	private int mHeight=-1;
	private int mScreenWidth;
	
	public ManageBoxAdapter(Context context, List<BoxLetter> dataList) {
		super(context, dataList);
		
		mScreenWidth=context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * Tapping the open row again closes it, while any other index opens that row instead. This
	 * does not redraw; the change shows on the next renderData.
	 */
	public void setPosition(int position){
		if(position==mPosition){
			mPosition=-1;
		}else{
			mPosition=position;
		}
	}

	@Override
	public void renderData(int position, DataViewHolder viewHolder,
			List<BoxLetter> dataList) {
		BoxLetter letter=dataList.get(position);
		
		TextView words_content_tv=viewHolder.getView(TextView.class, R.id.words_content);
		TextView reply_content_tv=viewHolder.getView(TextView.class, R.id.reply_content);
		TextView status_tv=viewHolder.getView(TextView.class, R.id.status_tv);
		TextView release_tv=viewHolder.getView(TextView.class, R.id.release_tv);
		
		words_content_tv.setText("留言内容:"+letter.getWords_content());
		reply_content_tv.setText("校长回复:"+letter.getReply_content());
		
		// Status "0" greys both texts and offers the release action; any other status shows black
		// text and offers the forbid action.
		if(letter.getStatus().equals("0")){
			words_content_tv.setTextColor(Color.GRAY);
			reply_content_tv.setTextColor(Color.GRAY);
			
			status_tv.setText("当前状态:禁止");
			release_tv.setText("发布");
		}else{
			words_content_tv.setTextColor(Color.BLACK);
			reply_content_tv.setTextColor(Color.BLACK);
			
			status_tv.setText("当前状态:发布");
			release_tv.setText("禁止");
		}
		
		LinearLayout pull_menu_lila=viewHolder.getView(LinearLayout.class, R.id.pull_menu);
		
		// Measured at exactly the screen width with unbounded height, so the result is the menu's
		// full natural height, whatever the current margin.
		if(mHeight<0){
			int widthMs=View.MeasureSpec.makeMeasureSpec(mScreenWidth, View.MeasureSpec.EXACTLY);
			int heightMs=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			
			pull_menu_lila.measure(widthMs,heightMs);
			
			mHeight=pull_menu_lila.getMeasuredHeight();
		}
		
		LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) pull_menu_lila.getLayoutParams();
		
		if(mPosition==position){//展开某个item
			layoutParams.bottomMargin=0;
			pull_menu_lila.setVisibility(View.VISIBLE);
		}else{
			// For example, a menu measured at 120 px gets bottomMargin -120, pulling the following
			// content up over the collapsed menu.
			layoutParams.bottomMargin=-mHeight;
			pull_menu_lila.setVisibility(View.GONE);
		}
	}

	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo=new ResInfo();
		resInfo.layout=R.layout.item_manage_box_lv;
		
		resInfo.initIds=new int[]{
				R.id.words_content,
				R.id.reply_content,
				R.id.status_tv,
				R.id.reply_tv,
				R.id.release_tv,
				R.id.delete_tv,
				R.id.pull_menu,
		};
		
		// The reply, release and delete views, which are also listed in initIds.
		resInfo.listnnerIds=new int[]{
				R.id.reply_tv,
				R.id.release_tv,
				R.id.delete_tv,
		};
		
		return resInfo;
	}
}
