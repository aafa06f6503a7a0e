// Stand-in for the com.dtr.lib settings-list widget: not served by any registry, so only the
// members the app calls are written here. Views are built in code, so it needs no resources.
package com.dtr.lib.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dtr.lib.entity.SettingData;

/** 一行：图标、标题、副标题、提示图、右箭头 */
public class BasicItemViewH extends LinearLayout {

    protected final ImageView mIcon;
    protected final TextView mTitle;
    protected final TextView mSubTitle;
    protected final ImageView mInfo;
    protected final ImageView mArrow;

    public BasicItemViewH(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setPadding(dp(15), dp(10), dp(12), dp(10));
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFE5E5E5));
        bg.addState(new int[0], new ColorDrawable(Color.WHITE));
        setBackgroundDrawable(bg);

        mIcon = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(dp(24), dp(24));
        iconLp.rightMargin = dp(12);
        addView(mIcon, iconLp);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setTextColor(0xFF333333);
        mTitle.setSingleLine(true);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mSubTitle = new TextView(context);
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSubTitle.setTextColor(0xFF999999);
        mSubTitle.setSingleLine(true);
        LayoutParams subLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subLp.leftMargin = dp(8);
        addView(mSubTitle, subLp);

        mInfo = new ImageView(context);
        LayoutParams infoLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoLp.leftMargin = dp(8);
        addView(mInfo, infoLp);

        mArrow = new ImageView(context);
        mArrow.setImageDrawable(arrowDrawable());
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLp.leftMargin = dp(8);
        addView(mArrow, arrowLp);
    }

    /** 把一项内容显示到这一行；空的部分隐藏 */
    public void bindData(SettingData data) {
        mIcon.setImageDrawable(data.getDrawable());
        mIcon.setVisibility(data.getDrawable() == null ? GONE : VISIBLE);
        mTitle.setText(data.getTitle());
        setSubTitle(data.getSubTitle());
        if (data.getSubTitleColor() != 0) {
            mSubTitle.setTextColor(data.getSubTitleColor());
        }
        mInfo.setImageDrawable(data.getInfo());
        mInfo.setVisibility(data.getInfo() == null ? GONE : VISIBLE);
    }

    public void setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
        mSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public ImageView getmArrow() {
        return mArrow;
    }

    public TextView getmSubTitle() {
        return mSubTitle;
    }

    protected int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // 灰色 ">" 箭头，代码绘制
    private Drawable arrowDrawable() {
        Path path = new Path();
        path.moveTo(1, 1);
        path.lineTo(6, 7);
        path.lineTo(1, 13);
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 8, 14));
        arrow.getPaint().setColor(0xFFBBBBBB);
        arrow.getPaint().setStyle(Paint.Style.STROKE);
        arrow.getPaint().setStrokeWidth(1.5f);
        arrow.getPaint().setAntiAlias(true);
        arrow.setIntrinsicWidth(dp(8));
        arrow.setIntrinsicHeight(dp(14));
        return arrow;
    }
}
