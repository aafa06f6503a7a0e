/*
 * Binds each family member (UserInfoBean) into a family_item row showing a masked ID number, a
 * relation label with only the last character of the real name, a relation icon and a bottom
 * divider. Tapping a row opens FamilyDetailActivity for that member. Rows are recycled through the
 * ViewHolder kept in the view's tag, so every bind rewrites each view it uses.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.activity.FamilyDetailActivity;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.UserInfoBean;
import com.alrivex.app.util.BitmapUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;

import java.util.List;

/**
 * <p/>
 * 家庭列表 adapter
 */
public class FamilyListAdapter extends BaseListAdapter<UserInfoBean> {

    public FamilyListAdapter(Context context, List<UserInfoBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its four child views in a holder; a recycled
        // row reuses the holder from its tag, which is why each bind below overwrites every view
        // it touches.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.family_item, null);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.tv_relation);
            holder.text2 = (TextView) convertView.findViewById(R.id.tv_idcard);
            holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.v1 = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserInfoBean infoBean = dataList.get(position);

        String idCard = infoBean.getIdCard();
        // Keeps the first six and last four characters with eight asterisks between, e.g.
        // 123456789012345678 becomes 123456********5678; an empty ID clears the text.
        holder.text2.setText(StringUtils.isNotEmpty(idCard) ? idCard.substring(0, 6) + "********" + idCard.substring(idCard.length() - 4) : "");

        // relationVal is the suffix of the relation icon resource name. An unmatched relation
        // keeps value 0, so it shows the same icon as "SON", and no relation label.
        String relationStr = "";
        int relationVal = 0;
        switch (infoBean.getRelation().toUpperCase()) {
            case "SON":
                relationStr = "儿子";
                relationVal = 0;
                break;
            case "DAUGHTER":
                relationStr = "女儿";
                relationVal = 1;
                break;
            case "LOVER":
                relationStr = "爱人";
                relationVal = 2;
                break;
            case "FATHER":
                relationStr = "父亲";
                relationVal = 3;
                break;
            case "MOTHER":
                relationStr = "母亲";
                relationVal = 4;
                break;
            default:
                break;
        }

        // Shows the relation label, four spaces, then two asterisks and the last character of the
        // real name, e.g. DAUGHTER with a name ending in X gives 女儿    **X; with no name only the
        // label remains.
        holder.text1.setText(relationStr + (StringUtils.isNotEmpty(infoBean.getRealName()) ? ("    **" + infoBean.getRealName().substring(infoBean.getRealName().length() - 1, infoBean.getRealName().length())) : ""));
        holder.iv1.setImageResource(BitmapUtil.getIconResId("relation_", relationVal, context));
        // A fresh params object, full width and 1 pixel high, is built on each bind so a recycled
        // row never keeps the previous row's margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // The last row's divider spans the full width; every other divider starts 88 dp from the
        // left edge.
        if (dataList.size() == position + 1) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.setMargins(ViewUtils.dip2px(context, 88), 0, 0, 0);
        }
        // Pins the divider to the bottom of the row.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        holder.v1.setLayoutParams(lp);
        // A new listener replaces any earlier one on a recycled row and captures this row's bean,
        // so the tap opens the member bound here, passed as the extra obj_customer.
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                context.startActivity(new Intent(context, FamilyDetailActivity.class).putExtra("obj_customer", infoBean));
            }
        });

        return convertView;
    }

}
