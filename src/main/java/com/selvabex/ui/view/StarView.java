/*
 * A horizontal row of star_num check images that shows a rating as a count of lit stars from the
 * left. initAttrs reads the attributes, then addItem builds the stars, each with its index as view
 * id so that a tap can call setLevel when tapToSet is on. setStarNum lights the first n stars, and
 * getStarLevel counts them back.
 */
package com.selvabex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvabex.xiyilu.R;

public class StarView extends LinearLayout {
	/**选中和未选中图片*/
	private Drawable selected,unSelected;
	/**水平间距*/
	private int horizonalSpacing;
	private int star_num=5;
	private boolean isSet=true;
	
	/**
	 * Without attributes no stars are added, so setStarNum and getStarLevel see zero children.
	 */
	public StarView(Context context) {
		super(context);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context,AttributeSet attrs){
		TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.StarViews);
		
		// Defaults: 5 stars, no spacing, and a tap sets the level.
		star_num=ta.getInt(R.styleable.StarViews_starNum, 5);
		horizonalSpacing=ta.getDimensionPixelSize(R.styleable.StarViews_horizontalSpacing, 0);
		selected=ta.getDrawable(R.styleable.StarViews_checkedDrawable);
		unSelected=ta.getDrawable(R.styleable.StarViews_emptyDrawable);
		isSet=ta.getBoolean(R.styleable.StarViews_tapToSet, true);
		
		ta.recycle();
		
		addItem(context);
	}
	
	private void addItem(Context context){
		removeAllViews();
		setOrientation(HORIZONTAL);
		setWeightSum(star_num);
		
		for(int i=0;i<star_num;i++){
			CheckImageView imageView=new CheckImageView(context);
			imageView.setStateListDrawable(selected, unSelected);
			// The id is the star index, read back in onClick to tell which star was tapped.
			imageView.setId(i);
			addView(imageView,getLayoutParams(i==star_num-1));
			
			if(isSet){
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int index=v.getId();
						setLevel(index);
					}
				});
			}
		}
	}
	
	//-----------设置Star级别-----------
	//index=1时，则表示点击了子项0上面,那么此时只显示子项0
	private void setLevel(int i){
		// Tapping a dark star lights every star up to it, tapping a lit star followed by a lit one
		// clears the stars after it, and tapping the last lit star turns it off. With 3 lit,
		// tapping index 2 gives Star=1 and 2 lit; with only star 0 lit, tapping it gives Star=-1
		// and none lit.
		if(i<star_num && i>=0){
			int count=getChildCount();
			CheckImageView imageView= (CheckImageView) getChildAt(i);
			CheckImageView imageView2=null;
			if(i+1>=count){
				imageView2=null;
			}else {
				imageView2=(CheckImageView) getChildAt(i+1);
			}
			
			int Star;
			if(imageView.isChecked()){
				if(imageView2!=null && imageView2.isChecked()){
					Star=i;
				}else {
					Star=i-1;
				}
			}else {
				Star=i;
			}
			setStarNum(Star+1);
		}
	}
	
	/**
	 * 设置选中的Star数量
	 * @param starNum 选中的Star个数
	 */
	public void setStarNum(int starNum){
		// A starNum at or below 0 clears every star, and one at or above the child count lights
		// them all.
		for(int j=0;j<getChildCount();j++){
			CheckImageView imageView= (CheckImageView) getChildAt(j);
			imageView.setChecked(j<starNum);
		}
	}
		
	private LinearLayout.LayoutParams getLayoutParams(boolean isLast){
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		// Only the gaps between stars get a margin, so the last star has none.
		if(!isLast){
			lp.rightMargin=horizonalSpacing;
		}
		return lp;
	}
	
	/**
	 * 获取选中的Star个数
	 * @return 范围在[0,star_num]之间
	 */
	public int getStarLevel(){
		int Star=0;
		for(int i=0,count=getChildCount();i<count;i++){
			CheckImageView imageView= (CheckImageView) getChildAt(i);
			if(imageView.isChecked()){
				Star++;
			}
		}
		return Star;
	}
}
