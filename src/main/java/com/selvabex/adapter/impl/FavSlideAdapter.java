/*
 * Feeds a slide list of saved favorites. Each row shows a title on the front layout and a delete
 * button on the right-hand back layout. A tap on delete goes to the listener set with
 * setOnAdapterListenner, which gets the button, the row position and the current list. A new list
 * is swapped in through notifyDataSetChanged(List).
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roamer.slidelistview.SlideBaseAdapter;
import com.selvabex.beans.Favorite;
import com.selvabex.xiyilu.R;

import java.util.List;

public class FavSlideAdapter extends SlideBaseAdapter {

  private List<Favorite> favList;
  private OnAdapterListenner listenner  = null;
  public FavSlideAdapter (Context context , List<Favorite> list){
    super(context);
    favList = list;
  }
  @Override
  public int getFrontViewId(int position) {
    return R.layout.item_slide_above;
  }

  @Override
  public int getLeftBackViewId(int position) {
    // Returns 0 instead of a layout id, so no left-hand back layout is named.
    return 0;
  }

  @Override
  public int getRightBackViewId(int position) {
    return R.layout.item_slide_behind;
  }

  @Override
  public int getCount() {
    return favList.size();
  }

  @Override
  public Object getItem(int position) {
    return favList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final ViewHolder  holder;
    if(convertView == null){
      // The row is built by createConvertView from SlideBaseAdapter. Its two text views are found
      // once and kept in the ViewHolder tag for reuse.
      convertView = createConvertView(position);
      holder = new ViewHolder();
      holder.news_title = (TextView)convertView.findViewById(R.id.news_title);
      holder.delete_news = (TextView)convertView.findViewById(R.id.delete_news);
      convertView.setTag(holder);
    }else{
      holder = (ViewHolder)convertView.getTag();
    }
    final Favorite fav = favList.get(position);
    holder.news_title.setText(fav.getTitle());
    Log.e("getView", fav.getTitle());
    // A new listener is set on every bind, so a recycled row reports its current position. favList
    // is read from the field at tap time, so it is the list set last.
    holder.delete_news.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if(listenner != null){
          listenner.onAdapterClick(holder.delete_news, position, favList);
        }
      }
    });
    return convertView;
  }

  public void notifyDataSetChanged(List<Favorite> favList){
    this.favList = favList;
    super.notifyDataSetChanged();
  }
  private class ViewHolder{
    public TextView news_title , delete_news;
  }
  public void setOnAdapterListenner(OnAdapterListenner listenner){
    this.listenner  = listenner;
  }
  public interface OnAdapterListenner{
    public void onAdapterClick(View v, int position, List<Favorite> favList);
  }
}
