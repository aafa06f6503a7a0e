// Stand-in for the com.dtr.lib settings-list widget: not served by any registry, so only the
// members the app calls are written here.
package com.dtr.lib.entity;

import com.dtr.lib.item.BasicItemViewH;

/** 一行设置项：内容 + 显示它的视图 */
public class SettingViewItemData {

    private SettingData data;
    private BasicItemViewH itemView;

    public SettingData getData() {
        return data;
    }

    public void setData(SettingData data) {
        this.data = data;
    }

    public BasicItemViewH getItemView() {
        return itemView;
    }

    public void setItemView(BasicItemViewH itemView) {
        this.itemView = itemView;
    }
}
