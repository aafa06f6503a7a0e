// Stand-in for the com.dtr.lib settings-list widget: not served by any registry, so only the
// members the app calls are written here.
package com.dtr.lib.item;

import android.content.Context;
import android.widget.ImageView;

import com.dtr.lib.entity.SettingData;

/** 与 BasicItemViewH 相同，另有一张图（显示 SettingData 的 info，如红点）放在箭头前 */
public class ImageItemView extends BasicItemViewH {

    private final ImageView mImage;

    public ImageItemView(Context context) {
        super(context);
        mImage = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(8);
        addView(mImage, indexOfChild(mArrow), lp);
    }

    @Override
    public void bindData(SettingData data) {
        super.bindData(data);
        mInfo.setVisibility(GONE);
        mImage.setImageDrawable(data.getInfo());
        mImage.setVisibility(data.getInfo() == null ? GONE : VISIBLE);
    }

    public ImageView getmImage() {
        return mImage;
    }
}
