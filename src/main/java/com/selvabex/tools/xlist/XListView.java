/*
 * A ListView with pull-to-refresh at the top, and pull-up or tap to load more at the bottom.
 * onTouchEvent turns vertical finger movement into a taller header container or a larger footer
 * bottom padding. On release it compares them with fixed thresholds to call
 * IXListViewListener.onRefresh or onLoadMore. The mPullRefreshing and mPullLoading flags block
 * repeat calls until the owner calls stopRefresh or stopLoadMore. Loading more stays off until
 * setPullLoadEnable(true).
 */
package com.selvabex.tools.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。头部占位置0，数据从位置1开始。
 */
public class XListView extends ListView {
	/**
	 * Finger travel is divided by this value, so a 90 px drag grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;// 拉动距离的阻尼

	/**
	 * -1 means no previous touch position is known.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部：容器高度随下拉变化，内容高度固定
	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部：上拉时底边距变大
	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private int mFooterPullHeight;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2, the release thresholds are 120 px for refreshing and 100 px for loading.
		mHeaderContentHeight = (int) (60 * density);
		mFooterPullHeight = (int) (50 * density);

		mHeaderView = new LinearLayout(context);
		// Bottom gravity keeps the fixed-height hint at the lower edge while the container grows
		// from zero height.
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderHint = newHintView(context, "下拉刷新");
		mHeaderView.addView(mHeaderHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// ListView 把高度 0 量成 wrap_content，所以容器套在一层里，高度 0 时不占位置
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		mFooterView = new LinearLayout(context);
		mFooterHint = newHintView(context, "查看更多");
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mFooterPullHeight));
		// Tapping the footer text starts loading the same way a pull-up does.
		mFooterHint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// 默认不能上拉加载，需要时 setPullLoadEnable(true)
		mFooterHint.setVisibility(View.GONE);
	}

	private TextView newHintView(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.GRAY);
		textView.setText(text);
		return textView;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Resets the loading flag, so calling this also clears a load still in progress.
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights are clamped to 0, so pushing up past closed keeps the header hidden.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The hint switches to the release text once the container is taller than the hint's
			// own height.
			mHeaderHint.setText(getHeaderHeight() > mHeaderContentHeight ? "松开刷新数据" : "下拉刷新");
		}
		// Keeps the list scrolled to the top while the header grows.
		setSelection(0);
	}

	private int getFooterPull() {
		return mFooterView.getPaddingBottom();
	}

	private void updateFooterPull(float delta) {
		// Upward drags arrive as a positive delta, and the padding never goes below 0.
		int pull = Math.max((int) delta + getFooterPull(), 0);
		mFooterView.setPadding(0, 0, 0, pull);
		if (mEnablePullLoad && !mPullLoading) {
			mFooterHint.setText(pull > mFooterPullHeight ? "松开载入更多" : "查看更多");
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event after a reset may not be ACTION_DOWN, so its position seeds mLastY and
		// that event gives a zero delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A positive deltaY means the finger moved down. While the header is open, upward
			// moves also pass so it can be pushed closed. The footer branch is tried only when the
			// header branch does not apply.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && (getFooterPull() > 0 || deltaY < 0)) {
				// 在底部上拉
				updateFooterPull(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Runs for every action other than down and move, such as up or cancel.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release with the header taller than mHeaderContentHeight starts one refresh.
				// If a refresh is already running, the header settles back at content height.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在加载...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新中停在内容高度，否则收起
				setHeaderHeight(mPullRefreshing ? mHeaderContentHeight : 0);
			}
			// getCount includes the header and footer rows, so this tests whether the footer row
			// is visible.
			if (getLastVisiblePosition() == getCount() - 1) {
				if (getFooterPull() > mFooterPullHeight) {
					startLoadMore();
				}
				// The padding is reset on every release, whether or not loading started.
				mFooterView.setPadding(0, 0, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
