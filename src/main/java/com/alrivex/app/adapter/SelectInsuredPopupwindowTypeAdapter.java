/*
 * Renders customers as single-choice rows, each with a name and a checkbox. The checked row is
 * either the one whose id matches a customer supplied at construction or the position given
 * through setSelectedPosition. setSelectedPosition clears that initial customer, so after the call
 * only selectedPosition decides which row is checked. The divider line is hidden on the last row.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.table.Customer;

import java.util.List;

public class SelectInsuredPopupwindowTypeAdapter extends BaseListAdapter<Customer> {

	private Customer customer;
	/**
	 * -1 matches no position, so no row is checked until a position is set or the initial customer
	 * matches a row.
	 */
	private int selectedPosition = -1; //选中的位置

	/**
	 * 构造方法
	 *
	 * @param context
	 * @param dataList
	 */
	public SelectInsuredPopupwindowTypeAdapter(Context context, List<Customer> dataList,Customer customer) {
		super(context, dataList);
		if (customer != null) {
			this.customer = customer;
		}
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Rows already on screen keep their checkbox state until getView runs for them again.
		customer = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.select_insured_popupwindow_type_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text1 = (TextView) view.findViewById(R.id.text);
			viewHolder.checkBox1 = (CheckBox) view.findViewById(R.id.checkbox);
			viewHolder.v1 = view.findViewById(R.id.line_1);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Customer cust = dataList.get(position);
		viewHolder.text1.setText(cust.getCustomerName());
		if (customer != null && customer.getId() == cust.getId()) {
			viewHolder.checkBox1.setChecked(true);
		}
		// When the initial customer matches this row, its position becomes the selection; the
		// if/else below then gives every recycled row an explicit checked or unchecked state.
		if (customer != null && customer.getId() == cust.getId()) {
			selectedPosition = position;
			viewHolder.checkBox1.setChecked(true);
		}
		if (selectedPosition == position) {
			viewHolder.checkBox1.setChecked(true);
		} else {
			viewHolder.checkBox1.setChecked(false);
		}
		// For example, with 4 customers only position 3 hides v1.
		if (position == dataList.size() - 1) {
			viewHolder.v1.setVisibility(View.GONE);
		} else {
			viewHolder.v1.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
