/*
 * One banner page: shows an advertisement's banner image and routes taps on it.
 * setAdvertisementBean must be called before the view is created, because onCreateView reads the
 * bean directly. The image is loaded through Universal Image Loader with a placeholder for
 * loading, empty and failed states and with memory and disk caching. A static listener fades each
 * image in only the first time its URI finishes loading, tracking seen URIs in
 * FragChildRecommend.indexDisplayedImages.
 */
package com.alrivex.app.activity.frag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.activity.IntroductionCommunityActivity;
import com.alrivex.app.activity.QWebPageActivity;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.entity.javabean.AdvertisementBean;
import com.alrivex.app.util.StringUtils;

public class FragRecommendBannerItem extends Fragment {
	
	private ImageView mImageView;
	/**
	 * Set through setAdvertisementBean before onCreateView; read again on every tap.
	 */
	private AdvertisementBean advertisementBean;
	private DisplayImageOptions options;//图片
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public void setAdvertisementBean(AdvertisementBean advertisementBean) {
		this.advertisementBean = advertisementBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.banner_recommend_item, container, false);
		
		// 图片加载显示
		options = new DisplayImageOptions.Builder()
														.showImageOnLoading(R.drawable.ic_empty_found_item)
														.showImageForEmptyUri(R.drawable.ic_empty_found_item)
														.showImageOnFail(R.drawable.ic_empty_found_item)
														.cacheInMemory(true)
														.cacheOnDisk(true)
														.considerExifParams(true)
														.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
														.build();
		
		mImageView = (ImageView) mView.findViewById(R.id.imageView1);
		
		// With an empty banner URI nothing is requested, so the image view keeps its layout
		// content.
		if(StringUtils.isNotEmpty(advertisementBean.getBanner())){
			ImageLoader.getInstance().displayImage(advertisementBean.getBanner() , mImageView, options, animateFirstListener);
		}
		
		mImageView.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View view) {
				// A code equal to "community-introduction" in any letter case opens the community
				// introduction screen; otherwise a non-empty URL opens the web page with the URL
				// under "bundle_obj", and with neither the tap does nothing.
				if(advertisementBean.getCode().toUpperCase().equals("community-introduction".toUpperCase())){ //这个是固定的
					startActivity(new Intent(getContext(), IntroductionCommunityActivity.class));
				} else if(!advertisementBean.getCode().toUpperCase().equals("community-introduction") && StringUtils.isNotEmpty(advertisementBean.getUrl())){
					Intent intent = new Intent(getContext(), QWebPageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", advertisementBean.getUrl());
					intent.putExtra("bundle_obj", bundle);
					startActivity(intent);
				}
			}
		});
		
		return mView;
	}
	
	/**
	 * Static, so it holds no reference to a fragment; the shared list makes the 500 ms fade run
	 * once per URI across all banner pages, and later loads of the same URI appear without
	 * animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !FragChildRecommend.indexDisplayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					FragChildRecommend.indexDisplayedImages.add(imageUri);
				}
			}
		}
	}

	
	
}
