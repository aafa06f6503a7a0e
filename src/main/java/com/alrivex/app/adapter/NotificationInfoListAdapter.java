/*
 * Binds notification entries to list rows, reusing each inflated row through a ViewHolder stored
 * in the view's tag. Each row shows title, content and time, plus an optional thumbnail loaded
 * through Universal Image Loader using options built once in the constructor. The rl_seeall layout
 * is shown or hidden depending on whether the entry has both a url and a code. A static listener
 * fades an image in only the first time its URI appears, recording the URI in the
 * indexDisplayedImages set held on FragNotification, which every instance of this adapter shares.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.frag.FragNotification;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.table.NotificationInfo;
import com.alrivex.app.util.StringUtils;

import java.util.List;

/**
 * 个人消息
 */
public class NotificationInfoListAdapter extends BaseListAdapter<NotificationInfo>{
    /**
     * Holds the list reference passed to the base constructor; getCount and getView in this class
     * read from this field.
     */
    public  List<NotificationInfo> dataList;

    private Context context;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * 构造方法：初始化
     * @param context  当前上下文
     * @param dataList  初始化数据
     */
    public NotificationInfoListAdapter(Context context, List<NotificationInfo> dataList)
    {
        super(context, dataList);
        this.context = context;
        this.dataList = dataList;
        // Built once and reused for every row: the same placeholder drawable covers loading, an
        // empty URI and failure, bitmaps are cached in memory and on disk, and RGB_565 uses 2
        // bytes per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty_found_item)
                .showImageForEmptyUri(R.drawable.ic_empty_found_item)
                .showImageOnFail(R.drawable.ic_empty_found_item)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * 获取展示数据数
     */
    public int getCount() {
        return dataList.size();
    }

    public  View getView(final  int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        final ViewHolder viewHolder;

        //判断缓存是否存在
        if (view == null) {
            // Inflated with a null parent, so layout_* attributes on the item's root element are
            // not turned into layout params.
            view = mInflater.inflate(R.layout.notification_item, null);
            //缓存初始化
            viewHolder = new ViewHolder();
            viewHolder.text1 = (TextView) view.findViewById(R.id.title_tv);
            viewHolder.text2 = (TextView) view.findViewById(R.id.content_tv);
            viewHolder.text3 = (TextView) view.findViewById(R.id.time_tv);
            viewHolder.text5 = (TextView) view.findViewById(R.id.delete_action);
            viewHolder.iv1 = (ImageView)view.findViewById(R.id.notification_iv);
            viewHolder.rela1 = (RelativeLayout) view.findViewById(R.id.rl_seeall);
            // Recycled rows get their holder back from this tag, so findViewById runs only once
            // per inflated row.
            view.setTag(viewHolder);
        } else {
            //如果有直接获取缓存数据
            viewHolder = (ViewHolder) view.getTag();
        }
        NotificationInfo bean = dataList.get(position);

        viewHolder.text1.setText(bean.getTitle());
        viewHolder.text2.setText(bean.getContent());
        viewHolder.text3.setText(bean.getCreateAt());
        // Visibility is set on both branches because a recycled row may still hold a thumbnail
        // from its previous position.
        if(StringUtils.isNotEmpty(bean.getThumbnail())){
            viewHolder.iv1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.getThumbnail(), viewHolder.iv1, options,animateFirstListener);
        }else
        {
            viewHolder.iv1.setVisibility(View.GONE);
        }
        // Hidden only when both url and code are non-empty; for example, a url with an empty code
        // leaves it visible.
        if(StringUtils.isNotEmpty(bean.getUrl()) && StringUtils.isNotEmpty(bean.getCode())){
            viewHolder.rela1.setVisibility(View.GONE);
        }else
        {
            viewHolder.rela1.setVisibility(View.VISIBLE);
        }
        viewHolder.text5.setText("text5");
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        viewHolder.text5.setVisibility(View.INVISIBLE);

        return view;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The URI set lives on FragNotification, so an image that has already faded in
                // once shows without the 500 ms animation when its row is bound again.
                boolean firstDisplay = !FragNotification.indexDisplayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    FragNotification.indexDisplayedImages.add(imageUri);
                }
            }
        }
    }
}
