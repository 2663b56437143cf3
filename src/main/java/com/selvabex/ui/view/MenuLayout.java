/*
 * Lays out a row or column of menu items built by a MenuAdapter and keeps one of them marked as
 * selected. setAdapter removes the old children, resets the selection to item 0 and calls layout,
 * which asks the adapter for each view, gives every item an equal share of space and attaches
 * click handlers. A click on an unselected item goes through setSelection, which asks the adapter
 * to restyle the old and new items in place, and then notifies the OnMenuItemClickListener.
 */
package com.selvabex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.selvabex.xiyilu.R;

/**
 * 菜单的布局类
 */
public class MenuLayout extends LinearLayout {
    /**存储ID - View的映射关系*/
    private SparseArray<View> mViewMaps = new SparseArray<View>();
    /**
     * Supplies the item count and builds and restyles item views; setSelection uses it without a
     * null check, so an adapter must be set before any selection change.
     */
    private MenuAdapter mMenuAdapter;
    /**当前选中的位置，初始化为0*/
    private int mSelectedPosition = 0;
    
    /**菜单item之间的间距*/
    private int mSpacing;

    /**
     * Without attributes mSpacing stays 0, so items sit directly against each other.
     */
    public MenuLayout(Context context) {
        super(context);
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuLayout);
        // The spacing between items, in pixels, 0 by default.
        mSpacing = ta.getDimensionPixelSize(R.styleable.MenuLayout_menuSpacing, 0);
        ta.recycle();
    }

    /**
     * 设置菜单适配器
     */
    public void setAdapter(MenuAdapter menuAdapter){
        this.mMenuAdapter=menuAdapter;
        // The items of an earlier adapter go; the first new item starts selected.
        removeAllViews();
        mViewMaps.clear();
        mSelectedPosition=0;
        // layout throws IllegalArgumentException for a null adapter, after the old children have
        // already been removed.
        layout();
    }
    
    /**
     * 获取LayoutParams
     * @param orientation 布局排列的方向
     * @param i 布局中的View下标<p>由左--->右 ，由上--->下</p>
     */
    public LinearLayout.LayoutParams getItemLayoutParams(int orientation,int i){
        LinearLayout.LayoutParams lp=null;
        switch (orientation) {
        case LinearLayout.HORIZONTAL:
            lp=new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if(i!=0){
                lp.leftMargin=mSpacing;
            }
            break;
        case LinearLayout.VERTICAL:
            lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            if(i!=0){
                lp.topMargin=mSpacing;
            }
            break;
        }
        // An orientation other than the two handled cases returns null.
        return lp;
    }
    
    private OnMenuItemClickListener itemClicKListener;
    
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
        itemClicKListener=listener;
    }
    
    /**
     * 改变选中项的位置
     * @param position 菜单项的位置
     */
    public synchronized void setSelection(int position){
        if(mSelectedPosition!=position){//必须是没被选中的菜单项
            // Unlike a click, a call made here does not notify itemClicKListener.
            MenuAdapter adapter=this.mMenuAdapter;
            // The views returned by getView are ignored, so the adapter must restyle the passed
            // convertView in place; both positions must be valid child indexes, since getChildAt
            // gives null otherwise.
            adapter.getView(this, getChildAt(mSelectedPosition), mSelectedPosition,false);
            adapter.getView(this, getChildAt(position), position, true);
            this.mSelectedPosition=position;
        }
    }
    
    /**
     * 获取当前被选中项的位置
     */
    public synchronized int getSelectedItemPosition(){
        return mSelectedPosition;
    }

    private void layout(){
        if(mMenuAdapter==null){
            throw new IllegalArgumentException("menuAdapter may be not null");
        }
        int count=mMenuAdapter.getCount();
        final int orientation=getOrientation();
        // With each item weighted 1 and the weight sum equal to count, 4 items each get a quarter
        // of the space left after the margins.
        this.setWeightSum(count);
        for(int i=0;i<count;i++){
            View view=null;
            if(i!=0){
                view=mMenuAdapter.getView(MenuLayout.this, null,i,false);
            }else {
                // Only item 0 is built as selected, matching the reset of mSelectedPosition to 0.
                view=mMenuAdapter.getView(MenuLayout.this, null, i, true);
            }
            
            mViewMaps.put(i, view);
            addView(view, getItemLayoutParams(orientation,i));
            
            final int position=i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected item does nothing and fires no listener event.
                    if(position!=mSelectedPosition){
                        setSelection(position);
                        if(itemClicKListener!=null){
                            itemClicKListener.onItemClick(MenuLayout.this, position);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * 菜单点击监听器
     */
    public interface OnMenuItemClickListener{
        public void onItemClick(MenuLayout menu,int position);
    }
    
    /**
     * 菜单适配器
     */
    public abstract static class MenuAdapter {
        /**
         * 返回菜单长度
         */
        public abstract int getCount();
        
        public abstract View getView(MenuLayout parent,View convertView,int position,boolean isSelected);
    }
}
