package com.selvabex.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List<T>. A subclass names its row layout and view ids in getResInfo and
 * fills a row in renderData. The row's DataViewHolder is kept as the row view's tag.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {
	protected Context context;
	private List<T> dataList;
	private LayoutInflater inflater;
	private ResInfo resInfo;
	private OnAdapterListenner<T> listenner;

	public AbstractAdapter(Context context, List<T> dataList) {
		this.context = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * layout: the row layout; initIds: the views the holder keeps; listnnerIds: the views whose
	 * clicks go to the OnAdapterListenner.
	 */
	public static class ResInfo {
		public int layout;
		public int[] initIds;
		public int[] listnnerIds;
	}

	public abstract ResInfo getResInfo();

	public abstract void renderData(int position, DataViewHolder viewHolder, List<T> dataList);

	/**
	 * Called once for each newly inflated row, before its first renderData.
	 */
	protected void onceInit(int position, DataViewHolder viewHolder, List<T> dataList) {
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataViewHolder holder;
		if (convertView == null) {
			if (resInfo == null) {
				resInfo = getResInfo();
			}
			convertView = inflater.inflate(resInfo.layout, parent, false);
			holder = new DataViewHolder();
			for (int id : resInfo.initIds) {
				holder.views.put(id, convertView.findViewById(id));
			}
			if (resInfo.listnnerIds != null) {
				for (int id : resInfo.listnnerIds) {
					convertView.findViewById(id).setOnClickListener(holder);
				}
			}
			convertView.setTag(holder);
			onceInit(position, holder, dataList);
		} else {
			holder = (DataViewHolder) convertView.getTag();
		}
		// a recycled row reports the position it shows now
		holder.position = position;
		renderData(position, holder, dataList);
		return convertView;
	}

	/**
	 * Takes the list (by reference) and redraws.
	 */
	public void notifyDataSetChanged(List<T> dataList) {
		this.dataList = dataList;
		super.notifyDataSetChanged();
	}

	public void setOnAdapterListenner(OnAdapterListenner<T> listenner) {
		this.listenner = listenner;
	}

	/**
	 * The views of one row, by id.
	 */
	public class DataViewHolder implements View.OnClickListener {
		private SparseArray<View> views = new SparseArray<View>();
		private int position;

		public <V extends View> V getView(Class<V> clazz, int id) {
			return clazz.cast(views.get(id));
		}

		@Override
		public void onClick(View v) {
			listenner.onAdapterClick(v, position, dataList, AbstractAdapter.this, this);
		}
	}

	public interface OnAdapterListenner<T> {
		void onAdapterClick(View v, int position, List<T> listData, AbstractAdapter<T> adapter,
				AbstractAdapter<T>.DataViewHolder holder);
	}
}
