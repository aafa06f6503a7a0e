/*
 * Adapter that turns a list of Insurance entries into list rows showing each entry's name, crowd
 * and insured sum. getView inflates a row only once and caches its three text views in a
 * ViewHolder kept as the row's tag. When the list recycles the row, both the row and the holder
 * are reused. Count and items are read straight from the items list, which is stored by reference
 * and is public.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.Insurance;

import java.util.List;

/**
 * 我的保险列表 adapter
 */
public class InsuranceListAdapter extends BaseAdapter {

	/**
	 * Stored as given, not copied; after changing or replacing it, notifyDataSetChanged must be
	 * called for the list to redraw.
	 */
	public List<Insurance> items;
	private LayoutInflater mInflater;

	public InsuranceListAdapter(Context context, List<Insurance> items) {
		this.items = items;
		this.mInflater = LayoutInflater.from(context);
	}

	public List<Insurance> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Insurance getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows already carry their ViewHolder in the tag, so only new rows pay for
		// inflate and findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_insurance, null);
			holder = new ViewHolder();
			holder.text1 = (TextView) convertView.findViewById(R.id.tv_insurance_name);
			holder.text2 = (TextView) convertView.findViewById(R.id.tv_insurance_crowd);
			holder.text3 = (TextView) convertView.findViewById(R.id.tv_insurance_sum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Insurance insurance = items.get(position);
		holder.text1.setText(insurance.getName());
		holder.text2.setText(insurance.getCrowd());
		// 保额单位为分
		holder.text3.setText(insurance.getSumInsured() / 100 + "元");
		return convertView;
	}
}
