/*
 * Backs an expandable list of family policies: each group is a family member titled from their
 * relation, and its children are that member's policies, drawn with the same item layout as the
 * single-policy list plus a divider. Group and child counts come straight from dataList and from
 * each member's policy list, so both must be non-null. Tapping a child opens the policy detail
 * screen, and icon fade-ins are tracked in the static set
 * FragEnsureingFamily.indexDisplayedImages.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.activity.App;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.PolicyDetailActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.frag.FragEnsureingFamily;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.FamilyPolicyBean;
import com.alrivex.app.entity.javabean.PolicyBean;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.StringUtils;

import java.util.List;

public class EnsureingFamilyListAdapter extends BaseExpandableListAdapter {

	/**
	 * Public and read on every call, so a caller that changes it must refresh the list before
	 * counts and positions agree again.
	 */
	public List<FamilyPolicyBean> dataList;
	/**
	 * Shared by all group views; it only holds the holder of the group view being bound at the
	 * moment.
	 */
	private ViewHolder viewHolder;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	public EnsureingFamilyListAdapter(Context context,
			List<FamilyPolicyBean> dataList) {

		this.context = context;
		this.dataList = dataList;
		// Child rows inflate with the application context, while group rows use the parent's
		// context.
		mInflater = LayoutInflater.from(App.getInstance()
				.getApplicationContext());
		// Same placeholder, caching and RGB_565 settings as the single-policy list.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty_found_item)
				.showImageForEmptyUri(R.drawable.ic_empty_found_item)
				.showImageOnFail(R.drawable.ic_empty_found_item)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dataList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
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
			holder.v1 = convertView.findViewById(R.id.divider_line_3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final so the click listener below captures this group's policy list; childPosition is
		// final for the same reason.
		final List<PolicyBean> policyBeans = dataList.get(groupPosition).getPolicyList();
		
		// Without an icon URI the placeholder is set directly, replacing any image left by a
		// recycled row.
		if(StringUtils.isNotEmpty(policyBeans.get(childPosition).getIcon()))
			ImageLoader.getInstance().displayImage(policyBeans.get(childPosition).getIcon(),
					holder.iv1, options, animateFirstListener);
		else 
			holder.iv1.setImageResource(R.drawable.ic_empty_found_item);
		holder.text1.setText(policyBeans.get(childPosition).getName());
		holder.text1.setText(policyBeans.get(childPosition).getName());
		// An unknown status, or none, shows no stamp, also on a recycled view.
		holder.iv2.setImageDrawable(null);
		// Status matching is case-sensitive, and any other value leaves the stamp cleared above.
		if(StringUtils.isNotEmpty(policyBeans.get(childPosition).getStatus())) {
			switch(policyBeans.get(childPosition).getStatus()) {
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
		holder.text2.setText(DateUtils.formatDate(policyBeans.get(childPosition).getStartAt()));
		holder.text3.setText(DateUtils.formatDate(policyBeans.get(childPosition).getEndAt()));
		// Hide the divider under the last child of a group
		if(childPosition==dataList.get(groupPosition).getPolicyList().size()-1){
			// For a group with three policies, children 0 and 1 show the divider and child 2 hides
			// it; both branches set visibility because rows are recycled.
			holder.v1.setVisibility(View.GONE);
		} else {
			holder.v1.setVisibility(View.VISIBLE);
		}
		holder.linear1.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Intent intent = new Intent(context, PolicyDetailActivity.class);
				// The id is passed inside a Bundle under "bundle_obj", in the same way as the
				// single-policy list.
				Bundle bundle = new Bundle();
				bundle.putInt("insurance_policy_id", policyBeans.get(childPosition).getId());
				intent.putExtra("bundle_obj", bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Sizes the group from the member's policy list, the same list that getChildView indexes.
		return dataList.get(groupPosition).getPolicyList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return dataList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions and hasStableIds is false, so an id does not follow a member
		// when the list changes.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.treasury_list_group_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.title_ensure_tv);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.title_descript_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Starts as the son label, so a relation outside the five cases below is titled as a son;
		// the relation is upper-cased first, so case is ignored, and a null relation throws.
		String relationStr="儿子";
		switch(dataList.get(groupPosition).getRelation().toUpperCase())
		{
		case "SON":
			relationStr="儿子";
			break;
		case "DAUGHTER":
			relationStr="女儿";
			break;
		case "LOVER":
			relationStr="爱人";
			break;
		case "FATHER":
			relationStr="父亲";
			break;
		case "MOTHER":
			relationStr="母亲";
			break;
		}
		// The title is the relation label plus "的保障", so a relation of "mother" gives "母亲的保障",
		// meaning mother's coverage.
		viewHolder.text1.setText(relationStr+"的保障");
		// The description line is always hidden for family groups.
		viewHolder.text2.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; a tap is handled instead by the listener on the row's main
		// layout.
		return false;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Fades in over 500 ms only for a URI not yet in the shared set, then records it so
			// later loads of that URI show at once.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !FragEnsureingFamily.indexDisplayedImages
						.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					FragEnsureingFamily.indexDisplayedImages.add(imageUri);
				}
			}
		}
	}

}
