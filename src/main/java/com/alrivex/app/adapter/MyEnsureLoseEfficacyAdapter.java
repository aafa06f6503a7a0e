/*
 * Drives an expandable list of expired insurance items. Each MyTreasury is a group with a category
 * name and summary, and each InsuranceSafeVo in its insurance list is a child row. Child rows show
 * a greyed icon, a fixed expired status in gray, the expiry date, the name with its guarantee
 * days, and the number of copies. The group list lives in the static dataList, which each
 * constructor call replaces, so every instance and any code reading the field sees the list passed
 * most recently. Icons load through Universal Image Loader and fade in once per URI, as recorded
 * in MyEnsureLoseEfficacyActivity.indexDisplayedImages.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.activity.MyEnsureLoseEfficacyActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.InsuranceSafeVo;
import com.alrivex.app.entity.javabean.MyTreasury;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.StringUtils;

import java.util.List;

public class MyEnsureLoseEfficacyAdapter extends BaseExpandableListAdapter {

    /**
     * Static, so it is shared across instances; getGroupCount, getChildrenCount and both view
     * methods read it directly.
     */
    public static List<MyTreasury> dataList;
    private LayoutInflater mInflater;
    /**
     * Holder used by getGroupView; getChildView declares a local holder of the same name instead.
     */
    private ViewHolder viewHolder;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;
    private Context context;

    public MyEnsureLoseEfficacyAdapter(Context context, List<MyTreasury> list) {
        this.context = context;
        dataList = list;
        mInflater = LayoutInflater.from(context);
        // Options for child icons: one placeholder for loading, an empty URI and failure, memory
        // and disk caching, EXIF orientation, and RGB_565 decoding.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty_found_item) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_empty_found_item) // resource or drawable
                .showImageOnFail(R.drawable.ic_empty_found_item) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return dataList.get(groupPosition).getInsuranceList();
    }

    /**
     * Ids are plain positions, in line with hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows inflate activity_treasury_list_item and cache its views in the tag; recycled
        // rows reuse them, so each view set below is reset on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_treasury_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.linear1 = (LinearLayout) convertView.findViewById(R.id.main_ll);
            viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.treasury_img);
            viewHolder.text1 = (TextView) convertView.findViewById(R.id.effectivetime_text);
            viewHolder.text2 = (TextView) convertView.findViewById(R.id.ensured_text);
            viewHolder.text3 = (TextView) convertView.findViewById(R.id.ensurenum_text);
            viewHolder.text4 = (TextView) convertView.findViewById(R.id.label_text);
            viewHolder.text5 = (TextView) convertView.findViewById(R.id.residue_text);
            viewHolder.rela1 = (RelativeLayout) convertView.findViewById(R.id.loserfficacy_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final List<InsuranceSafeVo> mobileInsuranceSafeVo = dataList.get(groupPosition).getInsuranceList();
        final InsuranceSafeVo insuranceSafeVo = mobileInsuranceSafeVo.get(childPosition);
        if (insuranceSafeVo != null) {
            // Without an icon URL the empty-ensure drawable is set directly instead of calling the
            // loader.
            if (StringUtils.isNotEmpty(insuranceSafeVo.getIcon())) {
                ImageLoader.getInstance().displayImage(insuranceSafeVo.getIcon(), viewHolder.iv1, options, animateFirstListener);
            } else {
                viewHolder.iv1.setImageResource(R.drawable.ic_empty_ensure_item);
            }
        }
        // 失效项图标显示为灰度
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 removes all colour, and the filter is set on every bind, so recycled rows
        // stay grey as well.
        cm.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
        viewHolder.iv1.setColorFilter(cf);

        viewHolder.text3.setText("已失效");
        viewHolder.text3.setTextColor(context.getResources().getColor(R.color.n_text_gray_6));
        // Hides the loserfficacy_rl block only on a group's last child, e.g. with three children
        // it shows for positions 0 and 1 and is hidden for 2.
        if (childPosition == mobileInsuranceSafeVo.size() - 1) {
            viewHolder.rela1.setVisibility(View.GONE);
        } else {
            viewHolder.rela1.setVisibility(View.VISIBLE);
        }
        // text4 gets its label background but is hidden again below, so the label does not show in
        // this list.
        viewHolder.text4.setBackgroundResource(R.drawable.ic_treasury_label);

        // A null expiry date leaves the field empty instead of keeping a date from a recycled row.
        viewHolder.text1.setText(insuranceSafeVo.getExpireAt() != null ? DateUtils.formatDate(insuranceSafeVo.getExpireAt()) : "");
        if (insuranceSafeVo != null) {
            // Appends the guarantee period in days inside brackets, e.g. a 30-day period reads as
            // the name followed by [30天].
            viewHolder.text2.setText(insuranceSafeVo.getName() + "[" + insuranceSafeVo.getGuaranteePeriod() + "天]");
        }
        viewHolder.text5.setText("份数:" + mobileInsuranceSafeVo.get(childPosition).getAmount());
        viewHolder.text4.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * The child count is the size of the group's insurance list, which bounds the childPosition
     * passed to getChildView.
     */
    public int getChildrenCount(int groupPosition) {
        return dataList.get(groupPosition).getInsuranceList().size();
    }

    public Object getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    public int getGroupCount() {
        return dataList.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with the parent's context instead of mInflater and stores the holder in the
            // viewHolder field.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.treasury_list_group_item, null);
            viewHolder = new ViewHolder();
            viewHolder.text1 = (TextView) convertView.findViewById(R.id.title_ensure_tv);
            viewHolder.text2 = (TextView) convertView.findViewById(R.id.title_descript_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyTreasury myInsurance = dataList.get(groupPosition);
        // An empty category name or summary shows blank text instead of a value left from a
        // recycled row.
        viewHolder.text1.setText(StringUtils.isNotEmpty(myInsurance.getCategoryName()) ? myInsurance.getCategoryName() : "");
        viewHolder.text2.setText(StringUtils.isNotEmpty(myInsurance.getCategorySummary()) ? myInsurance.getCategorySummary() : "");
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child reports itself as not selectable.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    //图片显示动画效果
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Fades an icon in over 500 ms only the first time its URI loads, then records the URI so
         * later binds skip the animation.
         */
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !MyEnsureLoseEfficacyActivity.indexDisplayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    MyEnsureLoseEfficacyActivity.indexDisplayedImages.add(imageUri);
                }
            }
        }
    }

}
