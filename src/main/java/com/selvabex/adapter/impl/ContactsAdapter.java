/*
 * Drives a two-level contact picker in an expandable list. Each group row shows how many of its
 * members are selected, and each member row shows a round avatar, a name and a check box. The
 * adapter registers itself as its own click listener, so taps on a select frame come back into
 * onGroupClick and OnChildClick. Selection lives in the bean flags: member flags are the source,
 * and the group flag is recomputed from them each time a group row is drawn.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.selvabex.adapter.base.AbstractExpandableListAdapter;
import com.selvabex.asycnImage.AsycnImageLoad;
import com.selvabex.asycnImage.CircleBitmapDisplayer;
import com.selvabex.asycnImage.ImageLoaderPro;
import com.selvabex.beans.ContactGroup;
import com.selvabex.beans.ContactMember;
import com.selvabex.ui.view.CheckImageView;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends AbstractExpandableListAdapter<ContactGroup> 
implements AbstractExpandableListAdapter.OnAdapterListenner<ContactGroup>{
  
 
  private static final String TAG = ContactsAdapter.class.getSimpleName();
  private ImageLoader imageLoader;
  private DisplayImageOptions options1;
  private ImageLoaderPro loaderPro;
  
  public ContactsAdapter(Context context , List<ContactGroup> list){
    super(context , list);
    this.setOnAdapterListenner(this);
    imageLoader = AsycnImageLoad.getDefaultImageLoader(context);
    loaderPro = ImageLoaderPro.getInstance(imageLoader, context);
    // The displayer stored under the key "circle" in the shared ImageLoaderPro is given a
    // CircleBitmapDisplayer, so avatars are drawn round.
    BitmapDisplayer displayer = loaderPro.getDisplayer("circle").setBitmapDisplayer(new CircleBitmapDisplayer());
    // The default contact drawable shows while loading, for an empty URI and on failure. RGB_565
    // with integer subsampling keeps decoded avatars small, at 2 bytes per pixel instead of 4.
    options1 = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisc(true)
    .showStubImage(R.drawable.deflaut_contact)
    .showImageForEmptyUri(R.drawable.deflaut_contact)
    .showImageOnFail(R.drawable.deflaut_contact)
    .displayer(displayer)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .build();
  }

  @Override
  public ResInfo getResInfo() {
    ResInfo resInfo = new ResInfo();
    resInfo.groupLayout = R.layout.item_contact_group;
    resInfo.childLayout = R.layout.item_contact_child;
    resInfo.childIds = new int[]{
        R.id.head_pic,
        R.id.child_name,
        R.id.child_select_iv,
        R.id.select_child_frame
    };
    resInfo.groupIds = new int[]{
        R.id.switch_group,
        R.id.group_name,
        R.id.group_select_iv,
        R.id.select_group_frame,
        R.id.selected_num,
    };
    // The two select frames are the only ids given as listener ids; the other ids are the views
    // fetched through holder.getView in the render methods.
    resInfo.childListnnerIds = new int[]{R.id.select_child_frame};
    resInfo.groupListnnerIds = new int[]{R.id.select_group_frame};
    return resInfo;
  }

  @Override
  public void renderChildData(int groupPosition, int childPosition,
      DataViewHolder holder, List<ContactGroup> list) {
    ContactMember member = list.get(groupPosition).getMemberList().get(childPosition);
    holder.getView(TextView.class, R.id.child_name).setText(member.getMemberName());
    ImageView head_pic_iv = holder.getView(ImageView.class, R.id.head_pic);
    loaderPro.displayImage(member.getHeadPic(), head_pic_iv, options1);
    CheckImageView imageView = holder.getView(CheckImageView.class, R.id.child_select_iv);
    // The check box is set from the member's own flag on every bind, so a recycled row never keeps
    // the previous member's tick.
    imageView.setChecked(member.isSelected());
  }

  @Override
  public void renderGroupData(int groupPosition, DataViewHolder holder,
      List<ContactGroup> list, boolean isExpand) {
    ContactGroup contactGroup = list.get(groupPosition);
    holder.getView(TextView.class, R.id.group_name).setText(contactGroup.getGroupName());
    Log.e(TAG, "刷新了组" + groupPosition);
    ImageView switch_iv = holder.getView(ImageView.class, R.id.switch_group);
    CheckImageView imageView = holder.getView(CheckImageView.class, R.id.group_select_iv);
    TextView selected_num = holder.getView(TextView.class, R.id.selected_num);
    int num = getSelectedNum(contactGroup.getMemberList());
    selected_num.setText(num + "/" + contactGroup.getChildCount());
    // For example, 3 of 5 selected shows "3/5" and clears the group flag, and 5 of 5 sets it. An
    // empty group shows "0/0" and stays unselected because of the non-zero check.
    contactGroup.setSelected(num == contactGroup.getChildCount() && contactGroup.getChildCount() != 0);
    imageView.setChecked(contactGroup.isSelected());
    if(isExpand){
      switch_iv.setImageResource(R.drawable.contacts_switch_open);
    }else{
      switch_iv.setImageResource(R.drawable.contacts_switch_close);
    }
  }
  

  private int getSelectedNum(List<ContactMember> memberList) {
    int result = 0;
    for(ContactMember member : memberList){
      if(member.isSelected()){
        result++;
      }
    }
    return result;
  }

  @Override
  public synchronized void onGroupClick(View v, int groupPosition,
      List<ContactGroup> list, AbstractExpandableListAdapter<ContactGroup> adapter,
      DataViewHolder holder) {
    ContactGroup contactGroup = list.get(groupPosition);
    switch (v.getId()) {
    case R.id.select_group_frame:
      // isCanChange both rewrites the member flags and decides whether the group box flips. The
      // flip reads the box's current image, not the bean, and stores the inverse in the group.
      if(isCanChange(groupPosition,list,contactGroup.isSelected())){
        CheckImageView imageView = holder.getView(CheckImageView.class, R.id.group_select_iv);
        list.get(groupPosition).setSelected(!imageView.isChecked());
        imageView.setChecked(!imageView.isChecked());
      }
      break;
    default:
      break;
    }       
  }

  /**
   * Splits members by flag, then acts on the group's stored flag. If the flag is false, all
   * unselected members are selected and it returns true. If the flag is true and all members are
   * selected, all are cleared and it returns true. If the flag is true but some member is
   * unselected, those are selected and it returns false, leaving the group box alone. For example,
   * 2 of 3 selected with the flag false selects the third and ticks the group.
   */
  private boolean isCanChange(int groupPosition,List<ContactGroup> list,boolean isChecked) {//true：已经选中，需要取消
    List<ContactMember> selectedMember = new ArrayList<ContactMember>();
    List<ContactMember> unSelectedMember = new ArrayList<ContactMember>();
    boolean isCanChange = true;
    ContactGroup contactGroup = list.get(groupPosition);
    for(ContactMember member : contactGroup.getMemberList()){
      if(!member.isSelected()){
        unSelectedMember.add(member);
      }else{
        selectedMember.add(member);
      }
    }
    if(isChecked && unSelectedMember.size() > 0){
      for(ContactMember member : unSelectedMember){
        member.setSelected(true);
      }
      notifyDataSetChanged();
      isCanChange = false;
    }else if(isChecked && unSelectedMember.size() == 0){
      for(ContactMember member : selectedMember){
        member.setSelected(false);
      }
      notifyDataSetChanged();
      isCanChange = true;
    }else if(!isChecked){
      for(ContactMember member : unSelectedMember){
        member.setSelected(true);
      }
      notifyDataSetChanged();
      isCanChange = true;
    }
    return isCanChange;
  }

  @Override
  public synchronized void OnChildClick(View v, int groupPosition, int childPosition,
      List<ContactGroup> list,
      AbstractExpandableListAdapter<ContactGroup> adapter, DataViewHolder holder) {
    switch (v.getId()) {
    case R.id.select_child_frame:
      CheckImageView imageView = holder.getView(CheckImageView.class, R.id.child_select_iv);
      // The member takes the inverse of what the box shows, then the box flips, so the view and
      // the bean change together.
      list.get(groupPosition).getMemberList().get(childPosition).setSelected(!imageView.isChecked());
      imageView.setChecked(!imageView.isChecked());
      // The group row is then redrawn through getGroupView with the view from getContainerView, so
      // its count and tick can follow this tap without a full notifyDataSetChanged.
      View view = adapter.getContainerView(groupPosition);
      adapter.getGroupView(groupPosition, true, view, null);
      break;
    default:
      break;
    }
  }

  /**
   * Walks groups and members in list order and skips groups whose member list is null; an empty
   * result means nobody is selected.
   */
  public List<ContactMember> getSelectedMembers(){
    List<ContactMember> result = new ArrayList<ContactMember>();
    for(ContactGroup group : getList()){
      List<ContactMember> memList = group.getMemberList();
      if(memList != null){
        for(ContactMember member : memList){
          if(member.isSelected()){
            result.add(member);
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Only member flags change here; group flags are recomputed when the rows are next drawn.
   */
  public void clearSelect(){
    for(ContactGroup group : getList()){
      List<ContactMember> memList = group.getMemberList();
      if(memList != null){
        for(ContactMember member : memList){
          if(member.isSelected()){
            member.setSelected(false);
          }
        }
      }
    }
  }
}
