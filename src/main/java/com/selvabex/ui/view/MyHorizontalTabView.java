/*
 * A tab strip that draws the checked tab's text in base_color and every other tab's text in black,
 * adding no setup of its own to the tab text views.
 */
package com.selvabex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvabex.xiyilu.R;

import java.util.List;

public class MyHorizontalTabView extends HorizontalTabView {
	private int base_color;
	
	public MyHorizontalTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRes(context);
	}

	private void initRes(Context context) {
		// Read once at construction, so a later change to the resource is not picked up.
		base_color = context.getResources().getColor(R.color.base_color);
	}

	@Override
	protected void itemChecked(TextView tv, boolean checked) {
		if(checked){
			tv.setTextColor(base_color);
		}else {
			tv.setTextColor(Color.BLACK);
		}
	}

	@Override
	protected void initTextViews(TextView tv, List<String> lists) {
	}


}
