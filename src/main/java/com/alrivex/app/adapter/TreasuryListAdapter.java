/*
 * Feeds an expandable list in which each group is a MyTreasury category and its children are that
 * category's InsuranceSafeVo entries. A group row shows the category name and summary. A child row
 * shows the icon, expiry date, name with guarantee period in days, and the count, and tapping it
 * starts EnsureActivateActivity with the entry's id and amount in a bundle. dataList is static, so
 * the most recent constructor call sets the data that every instance reads. Icons fade in only the
 * first time their URI is recorded in MyTreasuryActivity.indexDisplayedImages.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.activity.EnsureActivateActivity;
import com.alrivex.app.activity.MyTreasuryActivity;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.InsuranceSafeVo;
import com.alrivex.app.entity.javabean.MyTreasury;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.StringUtils;

import java.util.List;

/**
 * 我的保险箱适配器
 */
public class TreasuryListAdapter extends BaseExpandableListAdapter {
	/**
	 * Static, so creating a second adapter replaces the list that every existing instance reads.
	 */
	public static List<MyTreasury> dataList;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Used only by getGroupView; getChildView works with its own local holder.
	 */
	private ViewHolder viewHolder;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public TreasuryListAdapter(Context context, List<MyTreasury> dataList) {
		this.context = context;
		TreasuryListAdapter.dataList = dataList;
		this.mInflater = LayoutInflater.from(context);
		// Shared by every child row: one placeholder drawable for loading, an empty URI and
		// failure, memory and disk caching, and RGB_565 bitmaps at 2 bytes per pixel.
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
	 * Returns the group's whole insurance list; childPosition is not used.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return dataList.get(groupPosition).getInsuranceList();
	}

	/**
	 * Ids are plain positions, consistent with hasStableIds returning false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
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
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		List<InsuranceSafeVo> mobileInsuranceSafeVo = dataList.get(groupPosition).getInsuranceList();
		final InsuranceSafeVo insurance = mobileInsuranceSafeVo.get(childPosition);
		// Captured as finals so the click listener and the count label can use them.
		final int size = mobileInsuranceSafeVo.get(childPosition).getAmount();
		final int ensureId = mobileInsuranceSafeVo.get(childPosition).getId();
		if (insurance != null) {
			if(StringUtils.isNotEmpty(insurance.getIcon())) {
				ImageLoader.getInstance().displayImage(insurance.getIcon(), viewHolder.iv1, options,animateFirstListener);
			}else
			{
				viewHolder.iv1.setImageResource(R.drawable.ic_empty_ensure_item);
			}
		}
		// Clears any color filter left on a recycled view before this row is shown.
		viewHolder.iv1.setColorFilter(null);
		viewHolder.text3.setText("立即使用");
		viewHolder.text3.setTextColor(context.getResources().getColor(R.color.title_blue_text));
		// With 3 children, only childPosition 2 hides rela1.
		if (childPosition == mobileInsuranceSafeVo.size()-1) {
			viewHolder.rela1.setVisibility(View.GONE);
		}else{
			viewHolder.rela1.setVisibility(View.VISIBLE);
		}
		viewHolder.text4.setBackgroundResource(R.drawable.ic_treasury_label);
		// A new listener replaces the one from the view's previous binding, so a tap uses this
		// row's ensureId. ensure_size is read from the list again at click time, and any exception
		// is printed rather than thrown.
		viewHolder.linear1.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				try {
					Intent mIntent = new Intent(TreasuryListAdapter.this.context, EnsureActivateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ensure_id", ensureId);
					bundle.putInt("ensure_size",mobileInsuranceSafeVo.get(childPosition).getAmount());
					mIntent.putExtra("bundle_obj", bundle);
					TreasuryListAdapter.this.context.startActivity(mIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Empty when there is no expiry date; otherwise the date is formatted through
		// DateUtils.formatDate.
		viewHolder.text1.setText(insurance.getExpireAt() != null ? DateUtils.formatDate(insurance.getExpireAt())
				: "");
		if (insurance != null) {
			// Builds text such as name "A" with period 30 becoming "A[30天]".
			viewHolder.text2.setText(insurance.getName() + "[" + insurance.getGuaranteePeriod() + "天]");
		}

		// An amount of 2 shows as "份数:2".
		viewHolder.text5.setText("份数:" + size);
		// text4 always ends up hidden, even though its background is set above.
		viewHolder.text4.setVisibility(View.GONE);
		return convertView;
	}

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

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflates with the parent's context rather than the stored one, again with a null root.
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
		final MyTreasury treasury = dataList.get(groupPosition);
		// Falls back to an empty string whenever StringUtils.isNotEmpty is false for the name or
		// the summary.
		viewHolder.text1.setText(StringUtils.isNotEmpty(treasury.getCategoryName()) ? treasury.getCategoryName() : "");
		viewHolder.text2.setText(StringUtils.isNotEmpty(treasury.getCategorySummary()) ? treasury.getCategorySummary() : "");
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are not selectable by the list, so taps are handled by the listener set on main_ll
	 * in getChildView.
	 */
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

	/**
	 * Fades an icon in over 500 ms the first time its URI loads and then records it, so later
	 * loads of the same URI show without the animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !MyTreasuryActivity.indexDisplayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					MyTreasuryActivity.indexDisplayedImages.add(imageUri);
				}
			}
		}
	}
	
}
