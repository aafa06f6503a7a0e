/*
 * Grid of community entries. dataList holds one count per cell, and the position picks the label
 * from LABELS and the target page from TARGETS. A cell with a target opens that page with the
 * community id in a nested Bundle; a cell without one only shows its count.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.cooperate.BindingAffectionAccountActivity;
import com.alrivex.app.activity.cooperate.CommunityTaskActivity;
import com.alrivex.app.activity.cooperate.CooperateTicketActivity;
import com.alrivex.app.activity.cooperate.InviteFriendActivity;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;

import java.util.List;

/**
 * 社区首页九宫格：每格显示名称和个数，点击进入对应页面
 */
public class CooperateCommuniyAdapter extends BaseListAdapter<Integer> {

    // 顺序与 CooperateCommunityActivity.initData 中 gridData 的顺序一致
    private static final String[] LABELS = {"亲情账户", "邀请好友", "社区任务", "社区帖子", "互助申请", "互助券"};
    // 社区帖子、互助申请没有页面，只显示个数
    private static final Class<?>[] TARGETS = {BindingAffectionAccountActivity.class, InviteFriendActivity.class,
            CommunityTaskActivity.class, null, null, CooperateTicketActivity.class};

    /**
     * Passed to every target page under the cooperate_id key.
     */
    private String cooperateId;

    public CooperateCommuniyAdapter(Context context, List<Integer> dataList, String cooperateId) {
        super(context, dataList);
        this.cooperateId = cooperateId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cooperate_grid, parent, false);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.tv_grid_label);
            holder.text2 = (TextView) convertView.findViewById(R.id.tv_grid_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions past the six labels get an empty label instead of an exception, and they have
        // no target either.
        holder.text1.setText(position < LABELS.length ? LABELS[position] : "");
        Integer count = dataList.get(position);
        // A null count shows as 0.
        holder.text2.setText(String.valueOf(count == null ? 0 : count));

        // final so the listener captures it; position 2 opens CommunityTaskActivity, while
        // position 3 has no target.
        final Class<?> target = position < TARGETS.length ? TARGETS[position] : null;
        if (target == null) {
            convertView.setOnClickListener(null);
            // setOnClickListener makes a view clickable even when given null, so clickable is
            // reset afterwards. For a recycled cell, the other branch makes it clickable again.
            convertView.setClickable(false);
        } else {
            convertView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Intent intent = new Intent(context, target);
                    Bundle bundle = new Bundle();
                    // The same extra key names that CommunityTaskAdapter uses for the binding
                    // page.
                    bundle.putString("cooperate_id", cooperateId);
                    intent.putExtra("bundle_obj", bundle);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
