/*
 * Lists a user's credit records, one row each, with description, formatted creation time and
 * signed amount. It also sets each row's bottom divider so that inner rows are indented and the
 * last row spans the full width.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.UserCreditRecord;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;

import java.util.List;

public class CreditsListAdapter extends BaseListAdapter<UserCreditRecord> {

	public CreditsListAdapter(Context context,
			List<UserCreditRecord> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mycredits_item, null);
			holder = new ViewHolder();
			holder.text1 = (TextView) convertView
					.findViewById(R.id.tv_credits_name);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.tv_credits_time);
			holder.text3 = (TextView) convertView
					.findViewById(R.id.tv_credits_value);
			holder.v1 = convertView.findViewById(R.id.divider_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserCreditRecord record = dataList.get(position);
		// A null or empty description shows as empty text.
		holder.text1.setText(StringUtils.isNotEmpty(record.getDesc()) ? record.getDesc() : "");
		holder.text2.setText(DateUtils.formatDate(record.getCreateAt()));
		// Assets are divided by 100 as a float, and positive values get a plus sign while others
		// keep their own sign: 250 shows "+2.5", -250 shows "-2.5" and 0 shows "0.0".
		holder.text3.setText(record.getAssets()>0 ? "+" + record.getAssets()/100f: record.getAssets()/100f+"");
		// New one-pixel-high parameters are built on every bind, so a recycled row never keeps the
		// margin of its earlier position.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		// Only the last position gets zero margin; every other row is indented by 20 dp converted
		// to pixels.
		if (dataList.size() == position + 1) {
			lp.setMargins(0, 0, 0, 0);
		} else {
			lp.setMargins(ViewUtils.dip2px(context, 20), 0, 0, 0);
		}
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		holder.v1.setLayoutParams(lp);
		return convertView;
	}

}
