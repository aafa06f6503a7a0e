/*
 * Fills rows of recommended communities with an icon, name, subtitle and joined count, loading
 * icons through the shared ImageLoader with one options set. A click on a row opens
 * AddCooperateActivity with the community id inside a nested Bundle extra. An icon fades in only
 * the first time its URI loads, tracked in the static set FragChildRecommend.indexDisplayedImages.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.activity.AddCooperateActivity;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.frag.FragChildRecommend;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.RecommendBean;

import java.util.List;

/**
 * 推荐社区 adapter
 */
public class ChildRecommendAdapter extends BaseListAdapter<RecommendBean> {
    /**
     * One listener serves every row; it keeps no per-row state, only the shared set of shown URIs.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    public ChildRecommendAdapter(Context context, List<RecommendBean> list) {
        super(context, list);
        // The same placeholder covers loading, an empty URI and failure. Memory and disk caching
        // are on, EXIF orientation is applied, and RGB_565 uses 2 bytes per pixel against 4 for
        // ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty_found_item)
                .showImageForEmptyUri(R.drawable.ic_empty_found_item)
                .showImageOnFail(R.drawable.ic_empty_found_item)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters on the XML root are not applied.
            convertView = mInflater.inflate(R.layout.item_child_recommend, null);
            holder = new ViewHolder();
            holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.text1 = (TextView) convertView.findViewById(R.id.tv_name);
            holder.text2 = (TextView) convertView.findViewById(R.id.tv_subtitle);
            holder.text3 = (TextView) convertView.findViewById(R.id.tv_joined);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // final so that the click listener below captures this row's item.
        final RecommendBean bean = dataList.get(position);
        holder.text1.setText(bean.getName());
        holder.text2.setText(bean.getSubtitle());
        holder.text3.setText("已有" + bean.getJoinedNum() + "人加入");
        ImageLoader.getInstance().displayImage(bean.getIconImage(), holder.iv1, options, animateFirstListener);

        // 打开社区加入页
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Intent intent = new Intent(context, AddCooperateActivity.class);
                Bundle bundle = new Bundle();
                // The numeric id is sent as a string inside the nested Bundle.
                bundle.putString(AddCooperateActivity.COOPERATE_ID, String.valueOf(bean.getId()));
                intent.putExtra(AddCooperateActivity.BUNDLE_OBJ, bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 图片首次显示时淡入
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load gives a null bitmap, which is never animated or recorded.
            if (loadedImage != null) {
                // Checking and then adding the URI means each one fades in once; later binds of
                // the same URI, even in other rows, show it without fading.
                boolean firstDisplay = !FragChildRecommend.indexDisplayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the view in over 500 ms.
                    FadeInBitmapDisplayer.animate((ImageView) view, 500);
                    FragChildRecommend.indexDisplayedImages.add(imageUri);
                }
            }
        }
    }
}
