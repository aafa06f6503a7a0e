/*
 * Shows notification entries in a list, one row per NotificationBean with its title, content and
 * formatted creation time. Counting and item lookup come from BaseListAdapter, so this class only
 * builds and binds rows. Each row's text views are cached in a ViewHolder tag for reuse.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.NotificationBean;
import com.alrivex.app.util.DateUtils;

import java.util.List;

/**
 * 消息中心列表 adapter
 */
public class NotificationAdapter extends BaseListAdapter<NotificationBean> {

	public NotificationAdapter(Context context, List<NotificationBean> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Uses the same holder-in-tag pattern as the other adapters, so the tag of any recycled
		// row must be a ViewHolder or the cast below fails.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notification_bean, null);
			holder = new ViewHolder();
			holder.text1 = (TextView) convertView.findViewById(R.id.title_tv);
			holder.text2 = (TextView) convertView.findViewById(R.id.content_tv);
			holder.text3 = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NotificationBean bean = dataList.get(position);
		holder.text1.setText(bean.getNewsTitle());
		holder.text2.setText(bean.getNewsContent());
		holder.text3.setText(DateUtils.formatDate(bean.getCreateTime()));
		return convertView;
	}
}
