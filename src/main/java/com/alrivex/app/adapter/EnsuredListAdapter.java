/*
 * Lists insurance policies with icon, name, status stamp and start and end dates; tapping a row
 * opens the policy's detail screen with its id. Icons load through the shared ImageLoader with
 * placeholder images. The nested listener fades an image in only the first time its URI is shown,
 * tracking shown URIs in the static set FragEnsureing.indexDisplayedImages, so that state is
 * shared with every other user of the set.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.PolicyDetailActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.frag.FragEnsureing;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.PolicyBean;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.StringUtils;

import java.util.List;

public class EnsuredListAdapter extends BaseListAdapter<PolicyBean> {
	
	/**
	 * One listener instance serves every row of this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	public EnsuredListAdapter(Context context,
			List<PolicyBean> dataList) {
		super(context, dataList);
		// The same placeholder shows while loading, for an empty URI and on failure; images are
		// cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_empty_found_item)
		.showImageForEmptyUri(R.drawable.ic_empty_found_item)
		.showImageOnFail(R.drawable.ic_empty_found_item).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_ensured_list_item, null);
			holder = new ViewHolder();
			holder.linear1 = (LinearLayout) convertView
					.findViewById(R.id.main_ll);
			holder.iv1 = (ImageView) convertView
					.findViewById(R.id.ensureing_img);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.ensuretitle_text);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.effectivetimevalue_tv);
			holder.text3 = (TextView) convertView
					.findViewById(R.id.failedtimevalue_tv);
			holder.iv2 = (ImageView) convertView
					.findViewById(R.id.chapter_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PolicyBean policyBean = dataList.get(position);

		// Without an icon URI the placeholder is set directly, which also replaces an image left
		// by a recycled row.
		if(StringUtils.isNotEmpty(policyBean.getIcon()))
			ImageLoader.getInstance().displayImage(policyBean.getIcon(),
					holder.iv1, options, animateFirstListener);
		else 
			holder.iv1.setImageResource(R.drawable.ic_empty_found_item);
		holder.text1.setText(policyBean.getName());
		
		// An unknown status, or none, shows no stamp, also on a recycled view.
		holder.iv2.setImageDrawable(null);
		if(StringUtils.isNotEmpty(policyBean.getStatus())) {
			// Status strings match case-sensitively, so "in_review" matches no case and leaves the
			// stamp cleared.
			switch(policyBean.getStatus()) {
			case "IN_REVIEW":
				holder.iv2.setImageResource(R.drawable.ic_chapter_3);
				break;
			case "INSURED":
				holder.iv2.setImageResource(R.drawable.ic_chapter_2);
				break;
			case "IN_INSURE":
				holder.iv2.setImageResource(R.drawable.ic_chapter_1);
				break;
			}
		}
		holder.text2.setText(DateUtils.formatDate(policyBean.getStartAt()));
		holder.text3.setText(DateUtils.formatDate(policyBean.getEndAt()));
		
		// The listener is replaced on every bind so it always refers to the policy at this
		// position.
		holder.linear1.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Intent intent = new Intent(context, PolicyDetailActivity.class);
				// The id travels inside a Bundle stored under the "bundle_obj" extra, so the
				// detail screen reads it from that bundle and not from a top-level extra.
				Bundle bundle = new Bundle();
				bundle.putInt("insurance_policy_id", policyBean.getId());
				intent.putExtra("bundle_obj", bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Nothing is animated when no bitmap arrives.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !FragEnsureing.indexDisplayedImages
						.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 ms; the URI is recorded afterwards, so later loads of the
					// same URI, in any row, show at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					FragEnsureing.indexDisplayedImages.add(imageUri);
				}
			}
		}
	}
}
