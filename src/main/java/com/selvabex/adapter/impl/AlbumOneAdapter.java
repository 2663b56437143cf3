/*
 * Shows one album's photos as a grid of square cells with a check overlay, and toggles a photo's
 * selection when its cell is tapped. Selection is kept in two places in step: the Photo's selected
 * flag, which renderData reads for the check mark, and the shared Variables.selectedPhotoList. A
 * tap toggles, redraws the grid and then notifies the CheckedListenner, which must be set first.
 * initItemSize must run before cells are inflated, because onceInit sizes each new cell only once.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.asycnImage.AsycnImageLoad;
import com.selvabex.beans.Photo;
import com.selvabex.data.Variables;
import com.selvabex.tools.ViewUtils;
import com.selvabex.ui.view.CheckImageView;
import com.selvabex.xiyilu.R;

import java.util.List;

/**
 * 一个相册的图片网格。点一张图选中或取消，选中的图放在 Variables.selectedPhotoList；
 * single 时最多选一张(选新的会替换旧的)。
 */
public class AlbumOneAdapter extends AbstractAdapter<Photo> {
	private boolean single;
	/**
	 * Cell width in pixels; stays 10 if initItemSize is never called.
	 */
	private int itemWidth = 10;
	private int mScreenWidth;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CheckedListenner checkedListenner;

	public AlbumOneAdapter(Context context, List<Photo> photoList, boolean single) {
		super(context, photoList);
		this.single = single;
		imageLoader = AsycnImageLoad.getDefaultImageLoader(context);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.album_default_loading_pic)
		.showImageForEmptyUri(R.drawable.album_default_loading_pic)
		.showImageOnFail(R.drawable.album_default_loading_pic)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		setOnAdapterListenner(new OnAdapterListenner<Photo>() {

			@Override
			public void onAdapterClick(View v, int position, List<Photo> listData,
					AbstractAdapter<Photo> adapter, AbstractAdapter<Photo>.DataViewHolder holder) {
				// Toggling and redrawing come before the listener is told, so it sees the updated
				// selectedPhotoList.
				onPhotoClick(listData.get(position));
				checkedListenner.onChecked(v);
			}
		});
	}

	/**
	 * 选中或取消一张图
	 */
	private void onPhotoClick(Photo photo) {
		if (photo.isSelected()) {
			photo.setSelected(false);
			Variables.selectedPhotoList.remove(photo);
		} else {
			if (single) {
				// Cleared before the add, so in single mode the new photo replaces earlier choices
				// in the shared list.
				Variables.clearPhotoList();
			}
			photo.setSelected(true);
			Variables.selectedPhotoList.add(photo);
		}
		// Redraws over the same list so every check mark follows its photo's flag.
		notifyDataSetChanged();
	}

	/**
	 * 按列数和间距算出格子宽度，要在格子创建前调用
	 */
	public void initItemSize(GridView view) {
		// For example, screen 1080, padding 10 and 10, spacing 20, four columns gives (1080 - 10 -
		// 10 - 20) / 4 = 260; integer division drops any remainder, and the column count must be
		// positive.
		int columnNum = ViewUtils.getNumColumn(view);
		itemWidth = (mScreenWidth - view.getPaddingLeft() - view.getPaddingRight()
				- ViewUtils.getHorizontalSpacing(view)) / columnNum;
	}

	public void setCheckedListenner(CheckedListenner checkedListenner) {
		this.checkedListenner = checkedListenner;
	}

	@Override
	protected void onceInit(int position, DataViewHolder viewHolder, List<Photo> dataList) {
		// Runs only for a newly inflated cell, so a later initItemSize does not resize recycled
		// cells.
		ImageView imageView = viewHolder.getView(ImageView.class, R.id.album_photo);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = itemWidth;
		params.height = itemWidth;
		imageView.setLayoutParams(params);
		viewHolder.getView(CheckImageView.class, R.id.album_photo_check).setStateListDrawable(
				context.getResources().getDrawable(R.drawable.w_photo_checked),
				context.getResources().getDrawable(R.drawable.w_photo_unchecked));
	}

	@Override
	public void renderData(int position, DataViewHolder viewHolder, List<Photo> dataList) {
		Photo photo = dataList.get(position);
		imageLoader.displayImage("file://" + photo.getPath(),
				viewHolder.getView(ImageView.class, R.id.album_photo), options);
		viewHolder.getView(CheckImageView.class, R.id.album_photo_check).setChecked(photo.isSelected());
	}

	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo = new ResInfo();
		resInfo.layout = R.layout.item_album_one;
		resInfo.initIds = new int[] {
				R.id.album_photo,
				R.id.album_photo_check,
		};
		// The whole cell is the click target, not just the image.
		resInfo.listnnerIds = new int[] { R.id.album_photo_cell };
		return resInfo;
	}

	public interface CheckedListenner {
		void onChecked(View v);
	}
}
