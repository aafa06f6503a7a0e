/*
 * Shows each Activity as a banner row and, on a tap, asks the server for that activity's
 * participation page before opening it. getView binds the banner through Universal Image Loader,
 * and the tap starts an ActivityAsyncTask with the activity's id and type. The task shows a
 * progress HUD and fetches on a background thread. Back on the main thread it either shows the
 * server error or opens QWebPageActivity with the returned url and title. First-time banner
 * fade-ins are tracked in the static set on FragEnsureing, shared with any other user of that set.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.QWebPageActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.frag.FragEnsureing;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.Activity;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.ParticipateActivityRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;

import java.util.List;

/**
 * <p/>
 * 活动 适配器
 */
public class FragChildActivityAdapter extends BaseListAdapter<Activity> {
    /**
     * One listener instance serves every row and keeps no per-row state.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    public FragChildActivityAdapter(Context context, List<Activity> dataList) {
        super(context, dataList);
        // Every banner uses these options: one placeholder while loading, for an empty URI and on
        // failure, memory and disk caching, EXIF orientation honoured, and RGB_565 decoding, which
        // takes two bytes per pixel and drops alpha.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.found_childactivity_list_item, null);
            holder = new ViewHolder();
            holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_banner);
            holder.linear1 = (LinearLayout) convertView.findViewById(R.id.main_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Activity activity = dataList.get(position);
        // An empty banner URL skips the loader and sets the placeholder directly, which also
        // replaces the previous banner on a recycled row.
        if (StringUtils.isNotEmpty(activity.getBanner())) {
            ImageLoader.getInstance().displayImage(activity.getBanner(), holder.iv1, options, animateFirstListener);
        } else {
            holder.iv1.setImageResource(R.drawable.ic_empty_found_item);
        }
        // The listener goes on main_ll, not on the whole row, and a new one replaces the old on
        // recycling so it carries this row's activity.
        holder.linear1.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Both values are passed as strings: params[0] is the id and params[1] the type,
                // in the order doInBackground hands them to Urls.getActivityParticipateUrl.
                new ActivityAsyncTask().execute(String.valueOf(activity.getId()), String.valueOf(activity.getType()));

            }
        });
        return convertView;
    }

    /**
     * Runs the participation request off the main thread; each tap makes a new instance, since an
     * AsyncTask can execute only once.
     */
    private class ActivityAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD opens on the main thread before the request and is closed in onPostExecute
            // whatever the response.
            SVProgressHUD.showWithStatus(context, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the raw response text for onPostExecute to inspect and parse.
            return HttpService.executeNewApi(Urls.getActivityParticipateUrl(params[0], params[1]));
        }

        @Override
        protected void onPostExecute(String param) {
            SVProgressHUD.dismiss(context);
            // An empty response only closes the HUD and does nothing else.
            if (StringUtils.isNotEmpty(param)) {
                // Any response holding an "error" field is handled as an error.
                if (param.trim().indexOf("\"error\"") != -1) {
                    HttpService.showError(param, context);
                } else {
                    // Parses the JSON with Gson; the page opens only when the response holds a
                    // non-empty url, which is passed with the title in a Bundle under bundle_obj.
                    ParticipateActivityRespContent respContent = GsonUtils.toObject(param, ParticipateActivityRespContent.class);
                    if (StringUtils.isNotEmpty(respContent.getUrl())) {
                        Intent intent = new Intent(context, QWebPageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", respContent.getUrl());
                        bundle.putString("titleBar", respContent.getTitle());
                        intent.putExtra("bundle_obj", bundle);
                        context.startActivity(intent);
                    }
                }
            }

        }

    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI fades in over 500 ms only the first time it is displayed; it is then added
                // to the set, so later binds of the same image show it at once. A null bitmap
                // changes nothing.
                boolean firstDisplay = !FragEnsureing.indexDisplayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    FragEnsureing.indexDisplayedImages.add(imageUri);
                }
            }
        }
    }
}
