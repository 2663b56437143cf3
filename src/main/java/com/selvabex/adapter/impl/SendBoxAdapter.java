/*
 * Lists sent notices with title, date, a recipient line with a label prefix, and content; rows
 * have no click targets and are recycled by AbstractAdapter.
 */
package com.selvabex.adapter.impl;

import android.content.Context;
import android.widget.TextView;

import com.selvabex.adapter.base.AbstractAdapter;
import com.selvabex.beans.SendNotice;
import com.selvabex.tools.DateUtils;
import com.selvabex.xiyilu.R;

import java.util.List;

/**
 * 发件箱列表
 */
public class SendBoxAdapter extends AbstractAdapter<SendNotice> {

	public SendBoxAdapter(Context context, List<SendNotice> dataList) {
		super(context, dataList);
	}

	@Override
	public void renderData(int position, DataViewHolder viewHolder, List<SendNotice> dataList) {
		SendNotice notice = dataList.get(position);
		viewHolder.getView(TextView.class, R.id.send_title).setText(notice.getTitle());
		// The stored date goes through DateUtils.dateChange before display; the other fields are
		// shown as stored.
		viewHolder.getView(TextView.class, R.id.send_date).setText(DateUtils.dateChange(notice.getDate()));
		viewHolder.getView(TextView.class, R.id.send_receiver).setText("收件人:" + notice.getReceiver());
		viewHolder.getView(TextView.class, R.id.send_content).setText(notice.getContent());
	}

	@Override
	public ResInfo getResInfo() {
		ResInfo resInfo = new ResInfo();
		resInfo.layout = R.layout.item_send_box;
		resInfo.initIds = new int[] {
				R.id.send_title,
				R.id.send_date,
				R.id.send_receiver,
				R.id.send_content,
		};
		return resInfo;
	}
}
