/*
 * Pages through the images in the shared Variables.selectedPhotoList, starting at the "position"
 * extra, with the header showing current/total. The delete button removes the current photo from
 * that shared list and clears its selected flag, and the screen closes once the list is empty. The
 * pager adapter reads the shared list on every call rather than keeping a copy, so removals show
 * as soon as it is notified.
 */
package com.selvabex.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvabex.asycnImage.ImageLoadHepler;
import com.selvabex.beans.Photo;
import com.selvabex.data.Variables;
import com.selvabex.ui.base.BaseActivity;
import com.selvabex.xiyilu.R;

/**
 * 已选图片预览：从 "position" 开始逐张查看，可删除当前图片，返回时 RESULT_OK
 */
public class ShowPicActivity2 extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private TextView head_title;
	private ImageLoadHepler loadHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pic2);
		// 不论如何离开，添加界面都按已选列表重绘
		setResult(RESULT_OK);
		initViews();
	}

	private void initViews() {
		int position = getIntent().getExtras().getInt("position");
		loadHelper = new ImageLoadHepler(this, R.drawable.pictures_no);

		head_title = (TextView) findViewById(R.id.head_title);
		TextView right_tv = (TextView) setTextViewText(R.id.right_tv, "删除");
		right_tv.setVisibility(View.VISIBLE);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
		// Set after the adapter is attached, so the requested page exists in the pager's count.
		viewPager.setCurrentItem(position);
		showIndex();

		setOnClickListener(this, R.id.left_rela);
		setOnClickListener(this, right_tv);
	}

	/**
	 * 标题显示 当前/总数
	 */
	private void showIndex() {
		// For example, the third of five photos reads 3/5.
		head_title.setText((viewPager.getCurrentItem() + 1) + "/" + Variables.selectedPhotoList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		case R.id.right_tv:
			// 从已选中移除当前图片，相册里也随之取消选中
			Photo photo = Variables.selectedPhotoList.remove(viewPager.getCurrentItem());
			photo.setSelected(false);
			if (Variables.selectedPhotoList.size() == 0) {
				finish();
			} else {
				// Every page is rebuilt while the current index stays in range; for example,
				// deleting at 3/5 shows 3/4 with the photo that was fourth.
				pagerAdapter.notifyDataSetChanged();
				showIndex();
			}
			break;
		default:
			break;
		}
	}

	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return Variables.selectedPhotoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new ImageView filled by the loader from the photo's file path.
			ImageView imageView = new ImageView(ShowPicActivity2.this);
			loadHelper.display(Variables.selectedPhotoList.get(position).getPath(), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 删除后所有页重建
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};
}
