/*
 * Binds each InviteFriendBean into a row showing the invitee's masked mobile number and formatted
 * join date, reusing the holder kept in the view's tag.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.InviteFriendBean;
import com.alrivex.app.util.DateUtils;

import java.util.List;

public class InviteFriendAdapter extends BaseListAdapter<InviteFriendBean> {

    public InviteFriendAdapter(Context context, List<InviteFriendBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_invite_list_item, null);
            holder = new ViewHolder();
            holder.v1 = convertView.findViewById(R.id.v_line1);
            holder.v2 = convertView.findViewById(R.id.v_line2);
            holder.text1 = (TextView) convertView.findViewById(R.id.tv_invite_phone);
            holder.text3 = (TextView) convertView.findViewById(R.id.tv_joindate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows the top line; a recycled row must hide it again, hence the
        // explicit GONE.
        if (position == 0) {
            holder.v1.setVisibility(View.VISIBLE);
        } else {
            holder.v1.setVisibility(View.GONE);
        }
        InviteFriendBean inviteFriendBean = dataList.get(position);
        // Expects a mobile of at least 11 characters and keeps the first three and characters 7 to
        // 10, e.g. 12345678901 becomes 123****8901.
        holder.text1.setText(inviteFriendBean.getMobile().substring(0, 3) + "****" + inviteFriendBean.getMobile().substring(7, 11));
        // The join date goes through DateUtils.formatDate on every bind, replacing a recycled
        // row's date.
        holder.text3.setText(DateUtils.formatDate(inviteFriendBean.getJoinDate()));

        return convertView;
    }
}
