// Stands in for the customised com.handmark.pulltorefresh library (pull-to-refresh container).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 包住一个可滚动的 View：在顶部下拉松开触发 onPullDownToRefresh，在底部上拉松开触发 onPullUpToRefresh，
 * 各自只在 Mode 允许时；刷新中显示头部（或底部）的提示，onRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public enum Orientation {
		VERTICAL
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 头部和底部的提示：进度圈、状态文字、上次刷新时间；不显示时高度为 0 */
	protected final Indicator header, footer;

	private T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	/** 当前（或下一次 setRefreshing）刷新的方向 */
	private Mode curMode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private OnRefreshListener2<T> onRefreshListener;

	/** 拉过这个距离再松开才算 */
	private final int pullDistance;
	private float downY;
	private boolean readyForStart, readyForEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new Indicator(context);
		footer = new Indicator(context);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Pulls are read here from the wrapped view's own touch events, and the indicator is shown
		// or hidden at once. The library instead intercepts touches in the container and scrolls
		// the header into view.
		refreshableView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onPullEvent(event);
				// 不拦截，列表照常滚动和点击
				return false;
			}
		});
	}

	/** 建被包住的 View，并把 header、footer 放进去 */
	protected abstract T createRefreshableView(Context context);

	/** 是否已滚到顶 */
	protected abstract boolean isReadyForPullStart();

	/** 是否已滚到底 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		curMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	public void setCurMode(Mode curMode) {
		this.curMode = curMode;
	}

	/** 刷新结束：收起提示，下次 setRefreshing 按 Mode 的起始方向（通常下拉） */
	public void onRefreshComplete() {
		refreshing = false;
		curMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
		header.hide();
		footer.hide();
	}

	/** 头部显示的上次刷新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		header.time.setText(label);
		header.time.setVisibility(VISIBLE);
	}

	private boolean allows(Mode direction) {
		return mode == Mode.BOTH || mode == direction;
	}

	private void onPullEvent(MotionEvent event) {
		if (refreshing) {
			return;
		}
		float dy = event.getY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			readyForStart = allows(Mode.PULL_FROM_START) && isReadyForPullStart();
			readyForEnd = allows(Mode.PULL_FROM_END) && isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_MOVE:
			if (readyForStart && dy > 0) {
				header.show(dy >= pullDistance ? "松开刷新" : "下拉刷新", false);
			} else if (readyForEnd && dy < 0) {
				footer.show(-dy >= pullDistance ? "松开加载更多" : "上拉加载更多", false);
			} else {
				header.hide();
				footer.hide();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (readyForStart && dy >= pullDistance) {
				curMode = Mode.PULL_FROM_START;
				setRefreshing();
			} else if (readyForEnd && -dy >= pullDistance) {
				curMode = Mode.PULL_FROM_END;
				setRefreshing();
			} else {
				header.hide();
				footer.hide();
			}
			readyForStart = readyForEnd = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			header.hide();
			footer.hide();
			readyForStart = readyForEnd = false;
			break;
		}
	}

	/** 显示刷新提示并按当前方向触发监听（通常是下拉刷新） */
	public void setRefreshing() {
		refreshing = true;
		if (curMode == Mode.PULL_FROM_END) {
			header.hide();
			footer.show("正在加载...", true);
			if (onRefreshListener != null) {
				onRefreshListener.onPullUpToRefresh(this);
			}
		} else {
			footer.hide();
			header.show("正在刷新...", true);
			if (onRefreshListener != null) {
				onRefreshListener.onPullDownToRefresh(this);
			}
		}
	}

	/** 提示行：外层一直在，内容不显示时外层高度为 0 */
	protected static class Indicator extends LinearLayout {
		private final LinearLayout content;
		private final ProgressBar progress;
		private final TextView state;
		private final TextView time;

		Indicator(Context context) {
			super(context);
			content = new LinearLayout(context);
			content.setGravity(Gravity.CENTER);
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			content.setPadding(padding, padding, padding, padding);
			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			content.addView(progress);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			texts.setPadding(padding, 0, 0, 0);
			state = new TextView(context);
			time = new TextView(context);
			time.setVisibility(GONE);
			texts.addView(state);
			texts.addView(time);
			content.addView(texts);
			content.setVisibility(GONE);
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		void show(String text, boolean loading) {
			state.setText(text);
			progress.setVisibility(loading ? VISIBLE : GONE);
			content.setVisibility(VISIBLE);
		}

		void hide() {
			content.setVisibility(GONE);
		}
	}
}
