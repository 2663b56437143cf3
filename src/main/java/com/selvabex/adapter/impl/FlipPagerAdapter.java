/*
 * Runs a looping banner of school news covers in a ViewPager, showing at most num items (4 unless
 * setNum changes it). With two or more items, page 0 repeats the last item and the final page
 * repeats the first. getFactPos maps a page to its item, and the internal page listener jumps from
 * an edge copy to its twin without animation, so swiping wraps round. One view per page is
 * inflated ahead of time and reused, and outside code hooks in through OnExtraPageChangeListener.
 */
package com.selvabex.adapter.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvabex.asycnImage.AsycnImageLoad;
import com.selvabex.beans.SchoolNews;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlipPagerAdapter extends PagerAdapter {
  private static final String TAG = FlipPagerAdapter.class.getSimpleName();
  private DisplayImageOptions options;
  private ImageLoader imageLoader;
  @SuppressLint("UseSparseArrays")
  private Map<Integer , View> instantMap = new HashMap<Integer, View>();
  private List<SchoolNews> schoolNewsList;
  private List<View> mListViews = new ArrayList<View>();
  private LayoutInflater inflater;
  private OnExtraPageChangeListener onExtraPageChangeListener = null;
  private MyPageChangeListener myPageChangeListener = new MyPageChangeListener();
  private ViewPager mPager;
  private int num = 4;
  private View.OnClickListener onClickListener = new View.OnClickListener() {
    
    @Override
    public void onClick(View v) {
    }
  };
  
  
  public FlipPagerAdapter(Context context , List<SchoolNews> schoolNewsList , ViewPager pager){
    imageLoader = AsycnImageLoad.getDefaultImageLoader(context);
    options = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisc(true)
    .showStubImage(R.drawable.album_default_loading_pic)
    .showImageForEmptyUri(R.drawable.album_default_loading_pic)
    .showImageOnFail(R.drawable.album_default_loading_pic)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    // This replaces any page listener already on the pager, so outside code gets page events
    // through setOnExtraPageChangeListener. The list and the inflater must be set before
    // reSetData, because getCount and the inflate loop use them.
    pager.setOnPageChangeListener(myPageChangeListener);
    this.schoolNewsList = schoolNewsList;
    inflater = LayoutInflater.from(context);
    mPager = pager;
    reSetData();
  }
  
  /**
   * Inflates one view, with no parent, per page index counted by getCount;
   * notifyDataSetChanged(List) repeats this after swapping the list.
   */
  @SuppressLint("InflateParams")
  private void reSetData(){
    mListViews.clear();
    for(int i = 0 ; i < this.getCount() ; i++){
      View view = inflater.inflate(R.layout.item_news_top_viewpager, null);
      mListViews.add(view);
    }
  }
  
  /**
   * Takes the prebuilt view for this page and loads the cover of the mapped item into it. A tap on
   * the picture reports the item index, not the page index.
   */
  @Override
  public Object instantiateItem(View container, int position) {
    final int facPos = getFactPos(position);
    View view = mListViews.get(position);
    ImageView news_pic = (ImageView)view.findViewById(R.id.news_cover_pic);
    imageLoader.displayImage(schoolNewsList.get(facPos).getNewslist_image(), news_pic, options);
    view.setOnClickListener(onClickListener);
    instantMap.put(position , view);
    news_pic.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if(onExtraPageChangeListener != null){
          onExtraPageChangeListener.onClick(v, facPos, schoolNewsList);
        }
      } 
    });
    // A reused view may still be attached from earlier, and adding a child that already has a
    // parent throws.
    if (view.getParent() == null) {
      ((ViewPager) container).addView(view);
    }
    return view;
  }

  @Override
  public void destroyItem(View container, int position, Object object) {
    ((ViewPager) container).removeView(instantMap.get(position));
  }
  @SuppressLint("InflateParams")
  public void notifyDataSetChanged(List<SchoolNews> list){
    schoolNewsList = list;
    mListViews.clear();
    for(int i = 0 ; i < this.getCount() ; i++){
      View view = inflater.inflate(R.layout.item_news_top_viewpager, null);
      mListViews.add(view);
    }
    super.notifyDataSetChanged();
  }
  
  public String getCurrentTitle(int position){
    int factPos = getFactPos(position);
    return schoolNewsList.get(factPos).getNewslist_head();
  }
  
  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes the pager drop and rebuild every page on each notifyDataSetChanged,
    // which matches the rebuilt view list.
    return PagerAdapter.POSITION_NONE;
  }
  
  // 多于一条数据时首尾各加一页，用于循环翻页
  @Override
  public int getCount() {
    // For example, 3 items give 5 pages, and 1 item gives a single page with no copies.
    int count = getDataCount();
    if(count == 0){
      count = 0;
    }else if(count == 1){
      count = 1;
    }else{
      count += 2 ;
    }
    return count;
  }
  

  class MyPageChangeListener implements ViewPager.OnPageChangeListener{
    

    @Override
    public void onPageScrollStateChanged(int state) {
      if(onExtraPageChangeListener != null){
        onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
      }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if(onExtraPageChangeListener != null){
        onExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
      }
    }

    @Override
    public void onPageSelected(int position) {
      if(onExtraPageChangeListener != null){
        onExtraPageChangeListener.onExtraPageSelected(position);
      }
      // With 5 pages, landing on page 4 (a copy of item 0) jumps to page 1, and landing on page 0
      // (a copy of item 2) jumps to page 3. Outside listeners get the raw page before the jump.
      if(position == getCount() - 1){
        mPager.setCurrentItem(1 , false);
      }else if(position == 0){
        mPager.setCurrentItem(getCount()-2, false);
      }
    }
    
  }
  
  
  /**
   * Takes effect at once: the page views are rebuilt for the new count.
   */
  public void setNum(int num){
    this.num = num;
    notifyDataSetChanged(schoolNewsList);
  }
  
  public int getDataCount(){
    // For example, 7 items with num 4 shows 4 items.
    return schoolNewsList.size() < num ? schoolNewsList.size() : num;
  }
  
  /**
   * With 3 items (5 pages), pages 0, 1, 2, 3 and 4 map to items 2, 0, 1, 2 and 0. With one item,
   * page 0 maps to item 0.
   */
  public int getFactPos(int position){
    int result = -1;
    int count = getDataCount();
    if(position == 0 ){
      result = count - 1;
    }else if(position == this.getCount() - 1){
      result = 0;
    }else{
      result = position - 1;
    }
    return result;
  }
  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
  
  @Override
  public Parcelable saveState() {
    return null;
  }

  public OnExtraPageChangeListener getOnExtraPageChangeListener() {
    return onExtraPageChangeListener;
  }

  public void setOnExtraPageChangeListener(
      OnExtraPageChangeListener onExtraPageChangeListener) {
    this.onExtraPageChangeListener = onExtraPageChangeListener;
  }

  /**
   * A plain class with empty methods, so a caller overrides only what it needs. Page events carry
   * pager positions, while onClick carries the item index and the list.
   */
  public static class OnExtraPageChangeListener{

    public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      
    }

    public void onExtraPageSelected(int position) {
      
    }

    public void onExtraPageScrollStateChanged(int state) {
      
    }
    
    public void onClick(View view, final int facPos, List<SchoolNews> schoolNewsList){
      
    }
    
  }
  
}
