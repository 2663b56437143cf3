/*
 * Shows comments from item_manage_comment_lv with column name, review state, time and content,
 * plus a pull-down menu of preview, release and delete actions. While myIsSelected is true every
 * menu stays hidden. Otherwise, as with setPosition toggling mPosition, only the row at mPosition
 * shows its menu, and collapsed rows hide it with a negative bottom margin equal to the cached
 * measured height.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.beans.Comment;
import com.selvabex.xiyilu.R;

import java.util.List;

public class ManageCommentAdapter extends AbstractAdapter<Comment>{
	private int base_color;
	private int forbid_color;
	private int mScreenWidth;
	
	/**
	 * True keeps every pull-down menu hidden without measuring it.
	 */
	private boolean myIsSelected = true;
	
	private int mPosition=-1;
	private int mHeight=-1;

	@SuppressWarnings("deprecation")
	public ManageCommentAdapter(Context context, List<Comment> dataList) {
		super(context, dataList);
		
		Resources res=context.getResources();
		base_color=res.getColor(R.color.base_color);
		forbid_color=Color.RED;
		mScreenWidth=context.getResources().getDisplayMetrics().widthPixels;
	}
	
	@Override
	public void renderData(int position, DataViewHolder viewHolder,
			List<Comment> dataList) {
		Comment comment = dataList.get(position);
		String menuName = comment.getTitle();
		String status = comment.getStatus();
		
		TextView news_menu_name=viewHolder.getView(TextView.class, R.id.news_menu_name);
		TextView comment_state=viewHolder.getView(TextView.class, R.id.comment_state);
		TextView release_tv=viewHolder.getView(TextView.class, R.id.release_tv);
		LinearLayout pull_menu_lila=viewHolder.getView(LinearLayout.class, R.id.pull_menu_lila);
		
		// TextUtils.isEmpty covers both null and an empty title, so either shows the placeholder
		// column name.
		if (TextUtils.isEmpty(menuName)) {
			news_menu_name.setText("未知栏目");
		} else {
			news_menu_name.setText(menuName);
		}
		
		// status must not be null; "0" shows the pending label in red and offers release, and "1"
		// shows the approved label in the base colour and offers forbid.
		if(status.equals("0")){
			comment_state.setText("评论状态:等待审核...");
			comment_state.setTextColor(forbid_color);
			
			release_tv.setText("发布");
		}else if(status.equals("1")){
			comment_state.setText("评论状态:已通过");
			comment_state.setTextColor(base_color);
			
			release_tv.setText("禁止");
		}
		
		viewHolder.getView(TextView.class, R.id.comment_time).setText(comment.getDate());
		viewHolder.getView(TextView.class, R.id.comment_content).setText(comment.getComment_content());
		
		if(myIsSelected){
			pull_menu_lila.setVisibility(View.GONE);
		}else{
			 // The menu height is only needed for the margin trick, so it is measured on the first
			 // render in this mode.
			 initHeightIfNeed(pull_menu_lila);
			
			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) pull_menu_lila.getLayoutParams();
			
			if(mPosition==position){//展开某个item
				layoutParams.bottomMargin=0;
				pull_menu_lila.setVisibility(View.VISIBLE);
			}else{
				layoutParams.bottomMargin=-mHeight;
				pull_menu_lila.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Measures once at the full screen width with unbounded height and caches the result in
	 * mHeight; later calls do nothing until setMyIsSelected resets it to -1.
	 */
	private void initHeightIfNeed(ViewGroup pull_menu_lila) {
		if(mHeight<0){
			int widthMs=View.MeasureSpec.makeMeasureSpec(mScreenWidth, View.MeasureSpec.EXACTLY);
			int heightMs=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			pull_menu_lila.measure(widthMs,heightMs);
			mHeight=pull_menu_lila.getMeasuredHeight();
		}
	}

	/**
	 * The same index as the open row closes it; any other index opens that row. Nothing is redrawn
	 * here.
	 */
	public void setPosition(int position) {
		if(position==mPosition){
			mPosition=-1;
		}else{
			mPosition=position;
		}
	}
	
	/**
	 * Resetting the height and open row means the next render in menu mode remeasures and starts
	 * with every row collapsed.
	 */
	public void setMyIsSelected(boolean myIsSelected) {
		this.mHeight =-1;
		this.mPosition=-1;
		this.myIsSelected=myIsSelected;
	}
	
	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo=new ResInfo();
		resInfo.layout=R.layout.item_manage_comment_lv;
		
		resInfo.initIds=new int[]{
				R.id.news_menu_name,
				R.id.comment_state,
				R.id.comment_time,
				R.id.comment_content,
				
				R.id.preview_tv,
				R.id.release_tv,
				R.id.delete_tv,
				R.id.pull_menu_lila
		};
		
		resInfo.listnnerIds=new int[]{
				R.id.preview_tv,
				R.id.release_tv,
				R.id.delete_tv,
		};
		
		return resInfo;
	}
	
}
