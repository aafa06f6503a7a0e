// Stand-in for the com.dtr.lib settings-list widget: not served by any registry, so only the
// members the app calls are written here. Rows are built in code, so it needs no resources.
package com.dtr.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dtr.lib.entity.SettingViewItemData;
import com.dtr.lib.item.BasicItemViewH;

import java.util.ArrayList;
import java.util.List;

/** 竖直的设置列表：每项一行，行间细分隔线，点击回报行号 */
public class SettingView extends LinearLayout {

    public interface onSettingViewItemClickListener {
        void onItemClick(int index);
    }

    private final List<SettingViewItemData> mItems = new ArrayList<SettingViewItemData>();
    private onSettingViewItemClickListener mListener;

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 复制列表后逐项建行（调用方会清空并复用自己的列表） */
    public void setAdapter(List<SettingViewItemData> list) {
        mItems.clear();
        mItems.addAll(list);
        removeAllViews();
        int dividerHeight = Math.max(1, Math.round(getResources().getDisplayMetrics().density / 2));
        for (int i = 0; i < mItems.size(); i++) {
            SettingViewItemData item = mItems.get(i);
            if (item.getItemView() == null) {
                item.setItemView(new BasicItemViewH(getContext()));
            }
            BasicItemViewH row = item.getItemView();
            if (row.getParent() != null) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            if (item.getData() != null) {
                row.bindData(item.getData());
            }
            final int index = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(index);
                    }
                }
            });
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0xFFE0E0E0);
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnSettingViewItemClickListener(onSettingViewItemClickListener listener) {
        mListener = listener;
    }

    public BasicItemViewH getItemView(int index) {
        return mItems.get(index).getItemView();
    }

    /** 改第 index 行的副标题 */
    public void modifySubTitle(String subTitle, int index) {
        SettingViewItemData item = mItems.get(index);
        if (item.getData() != null) {
            item.getData().setSubTitle(subTitle);
        }
        item.getItemView().setSubTitle(subTitle);
    }
}
