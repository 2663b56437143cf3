/*
 * A read-only viewer for image paths passed as the "pathList" extra, opening at the "position"
 * extra with the header showing current/total. The list is taken from the intent once and never
 * changed, so the pager's count and pages come straight from it.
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
import com.selvabex.ui.base.BaseActivity;
import com.selvabex.xiyilu.R;

import java.util.List;

/**
 * 网络图片预览：extra "pathList" 的图片从 "position" 开始逐张查看
 */
public class ShowPicActivity3 extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private TextView head_title;
	/**
	 * Fixed for the life of the screen; read by the pager and by showIndex.
	 */
	private List<String> pathList;
	private ImageLoadHepler loadHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pic3);
		initViews();
	}

	private void initViews() {
		Bundle b = getIntent().getExtras();
		// Left null if the intent carries no "pathList" extra.
		pathList = b.getStringArrayList("pathList");
		loadHelper = new ImageLoadHepler(this, R.drawable.album_default_loading_pic);

		head_title = (TextView) findViewById(R.id.head_title);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
		// The starting page defaults to 0 when "position" is absent.
		viewPager.setCurrentItem(b.getInt("position"));
		showIndex();

		setOnClickListener(this, R.id.left_rela);
	}

	/**
	 * 标题显示 当前/总数
	 */
	private void showIndex() {
		// For example, the first of four images reads 1/4.
		head_title.setText((viewPager.getCurrentItem() + 1) + "/" + pathList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		default:
			break;
		}
	}

	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Makes a fresh ImageView for each page; destroyItem takes it out again when the pager
			// drops the page.
			ImageView imageView = new ImageView(ShowPicActivity3.this);
			loadHelper.display(pathList.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same object that instantiateItem returned, which isViewFromObject
			// identifies by reference.
			container.removeView((View) object);
		}
	};
}
