package com.selvabex.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * Expandable list adapter over a List<T> of groups; each group tells its child count. A subclass
 * names its layouts and view ids in getResInfo and fills rows in renderGroupData and
 * renderChildData. Each row's DataViewHolder is kept as the row view's tag.
 */
public abstract class AbstractExpandableListAdapter<T extends AbstractExpandableListAdapter.Group>
		extends BaseExpandableListAdapter {
	protected Context context;
	private List<T> list;
	private LayoutInflater inflater;
	private ResInfo resInfo;
	private OnAdapterListenner<T> listenner;
	/** the view each group was last drawn in */
	private SparseArray<View> groupViews = new SparseArray<View>();

	public AbstractExpandableListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A group of the list: the number of its children.
	 */
	public interface Group {
		int getChildCount();
	}

	public static class ResInfo {
		public int groupLayout;
		public int childLayout;
		public int[] groupIds;
		public int[] childIds;
		public int[] groupListnnerIds;
		public int[] childListnnerIds;
	}

	public abstract ResInfo getResInfo();

	public abstract void renderGroupData(int groupPosition, DataViewHolder holder, List<T> list,
			boolean isExpand);

	public abstract void renderChildData(int groupPosition, int childPosition,
			DataViewHolder holder, List<T> list);

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getChildCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	/**
	 * Children are drawn from their group by renderChildData; there is no child object here.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = newRow(getRes().groupLayout, getRes().groupIds,
					getRes().groupListnnerIds, false, parent);
		}
		DataViewHolder holder = (DataViewHolder) convertView.getTag();
		holder.groupPosition = groupPosition;
		// a recycled view no longer belongs to the group it showed before
		for (int i = groupViews.size() - 1; i >= 0; i--) {
			if (groupViews.valueAt(i) == convertView) {
				groupViews.removeAt(i);
			}
		}
		groupViews.put(groupPosition, convertView);
		renderGroupData(groupPosition, holder, list, isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newRow(getRes().childLayout, getRes().childIds,
					getRes().childListnnerIds, true, parent);
		}
		DataViewHolder holder = (DataViewHolder) convertView.getTag();
		holder.groupPosition = groupPosition;
		holder.childPosition = childPosition;
		renderChildData(groupPosition, childPosition, holder, list);
		return convertView;
	}

	private ResInfo getRes() {
		if (resInfo == null) {
			resInfo = getResInfo();
		}
		return resInfo;
	}

	private View newRow(int layout, int[] ids, int[] listnnerIds, boolean isChild,
			ViewGroup parent) {
		View view = inflater.inflate(layout, parent, false);
		DataViewHolder holder = new DataViewHolder(isChild);
		for (int id : ids) {
			holder.views.put(id, view.findViewById(id));
		}
		for (int id : listnnerIds) {
			view.findViewById(id).setOnClickListener(holder);
		}
		view.setTag(holder);
		return view;
	}

	/**
	 * The view the group was last drawn in, or null.
	 */
	public View getContainerView(int groupPosition) {
		return groupViews.get(groupPosition);
	}

	public List<T> getList() {
		return list;
	}

	public void setOnAdapterListenner(OnAdapterListenner<T> listenner) {
		this.listenner = listenner;
	}

	/**
	 * The views of one group or child row, by id.
	 */
	public class DataViewHolder implements View.OnClickListener {
		private SparseArray<View> views = new SparseArray<View>();
		private boolean isChild;
		private int groupPosition;
		private int childPosition;

		private DataViewHolder(boolean isChild) {
			this.isChild = isChild;
		}

		public <V extends View> V getView(Class<V> clazz, int id) {
			return clazz.cast(views.get(id));
		}

		@Override
		public void onClick(View v) {
			if (isChild) {
				listenner.OnChildClick(v, groupPosition, childPosition, list,
						AbstractExpandableListAdapter.this, this);
			} else {
				listenner.onGroupClick(v, groupPosition, list, AbstractExpandableListAdapter.this,
						this);
			}
		}
	}

	public interface OnAdapterListenner<T extends Group> {
		void onGroupClick(View v, int groupPosition, List<T> list,
				AbstractExpandableListAdapter<T> adapter,
				AbstractExpandableListAdapter<T>.DataViewHolder holder);

		void OnChildClick(View v, int groupPosition, int childPosition, List<T> list,
				AbstractExpandableListAdapter<T> adapter,
				AbstractExpandableListAdapter<T>.DataViewHolder holder);
	}
}
