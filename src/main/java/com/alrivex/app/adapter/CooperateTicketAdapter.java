/*
 * Shows a whole list of partner tickets as one summary row: an empty list gives no rows, and any
 * other list gives exactly one. The row takes the expiry date and name from the first ticket only
 * and shows the list size as the count, so the order of the list decides which ticket's details
 * appear.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.CooperateTicketBean;
import com.alrivex.app.util.DateUtils;

import java.util.List;

/**
 * 合作方卡券适配器
 */
public class CooperateTicketAdapter extends BaseListAdapter<CooperateTicketBean> {

	public CooperateTicketAdapter(Context context,
			List<CooperateTicketBean> dataList) {
		super(context, dataList);
	}

	// All tickets are summarized in a single row
	@Override
	public int getCount() {
		return dataList.size() == 0 ? dataList.size() : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only once; recycled rows reuse the holder kept in the
		// view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_cooperate_ticket_item, null);
			holder = new ViewHolder();
			holder.linear1 = (LinearLayout) convertView
					.findViewById(R.id.main_ll);
			holder.iv1 = (ImageView) convertView
					.findViewById(R.id.treasury_img);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.effectivetime_text);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.ensured_text);
			holder.text3 = (TextView) convertView
					.findViewById(R.id.ensurenum_text);
			holder.text4 = (TextView) convertView
					.findViewById(R.id.label_text);
			holder.text5 = (TextView) convertView
					.findViewById(R.id.residue_text);
			holder.rela1 = (RelativeLayout) convertView
					.findViewById(R.id.loserfficacy_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only element 0 is read because getCount never reports more than one row, so position is
		// ignored.
		holder.text1.setText(DateUtils.formatDate(dataList.get(0).getExpireDate()));
		holder.text2.setText(dataList.get(0).getName());
		holder.text3.setVisibility(View.INVISIBLE);
		holder.text4.setVisibility(View.GONE);
		// The count is the number of tickets in the list, so three tickets show "3份".
		holder.text5.setText(dataList.size()+"份");
		holder.iv1.setBackgroundResource(R.drawable.ic_ticket);
		return convertView;
	}
}
