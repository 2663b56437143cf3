// Stands in for the com.roamer.slidelistview library (the list that shows SlideBaseAdapter rows).
package com.roamer.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示 SlideBaseAdapter 行的列表；后视图已排在行内，列表本身不需另做处理。
 */
public class SlideListView extends ListView {

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
