/*
 * Binds a list of Function entries to grid cells inflated from item_function_gv, showing each
 * entry's name, icon and background image. The constructor resolves each entry's icon and
 * background drawable into two lists kept in data order, and renderData picks from them by
 * position. onceInit gives the container, icon and inner view blur-style backgrounds. The bubblue
 * flag, changed through setBubblue, decides whether the fourth cell shows its badge.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.beans.Function;
import com.selvabex.tools.ViewUtils;
import com.selvabex.ui.drawable.CircleBlurDrawable;
import com.selvabex.ui.drawable.InnerRectBlurDrawable;
import com.selvabex.ui.drawable.RectBlurDrawable;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionAdapter extends AbstractAdapter<Function> {
	private boolean bubblue=true;  
	
	/**
	 * Icon drawables, one per entry and in the same order as the data list, so renderData can
	 * index them by position; bgDrawableList does the same for the background images.
	 */
	private List<Drawable> drawableList=new ArrayList<Drawable>();
	private List<Drawable> bgDrawableList=new ArrayList<Drawable>();
	
	public FunctionAdapter(Context context, List<Function> dataList) {
		super(context, dataList);
		
		Resources res=context.getResources();
		// Resolving each drawable here keeps resource lookups out of renderData, but the two lists
		// match only the list passed in, so rendered positions must stay within it.
		for (Function function : dataList) {
			drawableList.add(res.getDrawable(function.getFunction_iv()));
			bgDrawableList.add(res.getDrawable(function.getFunction_bg()));
		}
	}
	
	public void setBubblue(boolean bubblue){
		Log.e("zxx", "bubblue"+bubblue);
		this.bubblue=bubblue;
		// Redraws the rows so renderData reads the new flag when it sets the badge on the fourth
		// cell.
		notifyDataSetChanged();
	}

	@Override
	protected void onceInit(int position, DataViewHolder viewHolder,
			List<Function> dataList) {
		View view=viewHolder.getView(View.class, R.id.container);
		ImageView function_iv=viewHolder.getView(ImageView.class, R.id.function_iv);
		View blurView=viewHolder.getView(View.class, R.id.inner_blur_view);
		
		// Each backing view gets a blur-style drawable built from a colour and a dimension
		// resource; the inner view's drawable also takes 5 and BlurMaskFilter.Blur.NORMAL.
		view.setBackgroundDrawable(new RectBlurDrawable(context, R.color.a3_gray, 
				R.dimen.function_padding));
		function_iv.setBackgroundDrawable(new CircleBlurDrawable(context, R.color.a3_gray, 
				R.dimen.function_iv_padding));
		blurView.setBackgroundDrawable(new InnerRectBlurDrawable(context, R.color.tran_black_44, 
				R.dimen.inner_blur_radius,5,BlurMaskFilter.Blur.NORMAL));
		
		ViewUtils.disableHardwareRendering(view);
	}
	

	@Override
	public void renderData(final int position, DataViewHolder viewHolder,List<Function> dataList) {
		final Function function = dataList.get(position);
		
		viewHolder.getView(TextView.class, R.id.function_name).setText(function.getFunction_name());
		viewHolder.getView(ImageView.class, R.id.function_iv).setImageDrawable(drawableList.get(position));
		viewHolder.getView(ImageView.class, R.id.bg_iv).setImageDrawable(bgDrawableList.get(position));
		
		// Only the fourth item (index 3) toggles its function_iv_bubblue badge: hidden while
		// bubblue is true, shown otherwise. Other positions hide it, as a recycled view may show it.
		if(position==3){
			if(bubblue){
				viewHolder.getView(ImageView.class, R.id.function_iv_bubblue).setVisibility(View.GONE);
			}else{
				viewHolder.getView(ImageView.class, R.id.function_iv_bubblue).setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.getView(ImageView.class, R.id.function_iv_bubblue).setVisibility(View.GONE);
		}
	}
	
	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo=new ResInfo();
		resInfo.layout=R.layout.item_function_gv;
		
		// Lists every view id that onceInit and renderData fetch through the view holder.
		resInfo.initIds=new int[]{
				R.id.container,
				R.id.bg_iv,
				R.id.inner_blur_view,
				R.id.function_iv,
				R.id.function_name,
				R.id.function_iv_bubblue,
		};
		
		return resInfo;
	}
}
