/*
 * Lists the communities the user has joined, with one mycooperate_item row per CommunityBean
 * showing the name, the membership status, the first feed entry's content and a rounded icon.
 * Tapping a row opens CooperateCommunityActivity for that community. Icons load through Universal
 * Image Loader with options built once in the constructor. A listener fades an icon in the first
 * time its URI is seen, tracked in the static set on FragMyCommunity.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.cooperate.CooperateCommunityActivity;
import com.alrivex.app.activity.frag.FragMyCommunity;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.CommunityBean;

import java.util.List;

/**
 * <p/>
 * 我加入的圈子 adapter
 */
public class MyCooperateListAdapter extends BaseListAdapter<CommunityBean> {
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    public MyCooperateListAdapter(Context context, List<CommunityBean> list) {
        super(context, list);
        // One placeholder for loading, an empty URI and failure, memory and disk caching, EXIF
        // orientation, RGB_565 decoding, and corners rounded with a radius of 20 pixels.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty_found_item) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_empty_found_item) // resource or drawable
                .showImageOnFail(R.drawable.ic_empty_found_item) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and fills the holder; recycled rows take it from the
        // tag, so every text and the icon are rewritten below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mycooperate_item, null);
            holder = new ViewHolder();
            holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_waitingperiod);
            holder.text1 = (TextView) convertView.findViewById(R.id.tv_waitingperiod_name);
            holder.text2 = (TextView) convertView.findViewById(R.id.tv_waitingperiod_value);
            holder.text3 = (TextView) convertView.findViewById(R.id.tv_weekadd);
            holder.v1 = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommunityBean communityBean = dataList.get(position);
        holder.text1.setText(communityBean.getName());
        // The comparison ignores case, so WAITING, waiting or Waiting all show the waiting-period
        // label; any other status shows the full-member label.
        holder.text2.setText(communityBean.getMemberStatus().toUpperCase().equals("WAITING") ? "等待期会员" : "正式会员");
        // When the feed list is empty, text3 is cleared, so a recycled row drops the previous
        // community's text.
        if (communityBean.getFeedList() != null && communityBean.getFeedList().size() > 0) {
            holder.text3.setText("本周新增" + communityBean.getFeedList().get(0).getContent());
        } else {
            holder.text3.setText("");
        }
        // Called on every bind, so a recycled row's icon is replaced by this community's icon, or
        // by the placeholder while it loads.
        ImageLoader.getInstance().displayImage(communityBean.getIconImage(), holder.iv1, options, animateFirstListener);

        // The id is read from dataList at tap time using the captured position, so it follows
        // whatever item sits at that position then.
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Intent intent = new Intent(context, CooperateCommunityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cooperate_id", String.valueOf(dataList.get(position).getId()));
                // The id and a fixed no flag for cooperate_ishaverewardinfos travel in a Bundle
                // under bundle_obj.
                bundle.putString("cooperate_ishaverewardinfos", "no");
                intent.putExtra("bundle_obj", bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 图片显示动画效果
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Fades an icon in over 500 ms only the first time its URI loads; the URI is then
         * recorded, so later binds show it without animation. A null bitmap changes nothing.
         */
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !FragMyCommunity.indexDisplayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    FragMyCommunity.indexDisplayedImages.add(imageUri);
                }
            }
        }
    }
}
