/*
 * Lists credit-earning tasks with title, description and a button whose label and background show
 * whether the task is finished. Tapping the button of an unfinished task opens the screen tied to
 * the task's code, then clears App.stackActivity and applies a slide transition on the hosting
 * activity. The adapter's context must therefore be an EamCreditsActivity, or the cast in the
 * click handler fails.
 */
package com.alrivex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alrivex.app.activity.App;
import com.alrivex.app.activity.EamCreditsActivity;
import com.alrivex.app.activity.EditActivity;
import com.alrivex.app.activity.FamilyAddActivity;
import com.alrivex.app.activity.MainActivity;
import com.alrivex.app.activity.MyTreasuryActivity;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.CreditTaskBean;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.util.StringUtils;

import java.util.List;

public class EamCreditsListAdapter extends BaseListAdapter<CreditTaskBean> {
	public EamCreditsListAdapter(Context context,
			List<CreditTaskBean> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.eamcredits_item, null);
			holder = new ViewHolder();
			holder.text1 = (TextView) convertView
					.findViewById(R.id.tv_credits_name);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.tv_credits_detail);
			holder.button1 = (Button) convertView.findViewById(R.id.btn_task);
			holder.v1 = convertView.findViewById(R.id.divider_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener created below captures the task of this binding.
		final CreditTaskBean data = dataList.get(position);

		// A null or empty title or description shows as empty text.
		holder.text1.setText(StringUtils.isNotEmpty(data.getTitle()) ? data.getTitle() : "");
		holder.text2.setText(StringUtils.isNotEmpty(data.getDesc()) ? data.getDesc() : "");
		// Both branches set the label and the background, so a recycled button never keeps the
		// look of another task.
		if(data.isFinished()) {
			holder.button1.setText("任务已完成");
			holder.button1.setBackgroundColor(context.getResources().getColor(R.color.nocolor));
		}
		else {
			holder.button1.setBackgroundResource(R.drawable.button_stroke_corners_red_transparent_selector);
			holder.button1.setText("开始任务");
		}
		// A new listener is set on each bind, replacing the one left by the row's earlier task.
		holder.button1.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// Open the screen where the task can be completed
				if(!data.isFinished()) {
					// Codes are compared after upper-casing both sides, so case is ignored; a null
					// code throws here.
					if(data.getCode().toUpperCase().equals("community-area".toUpperCase())) {
						// Opens the main screen with index 1 and also passes 1 to the fragment
						// change notification of QDataModule.
						context.startActivity(new Intent(context, MainActivity.class).putExtra("index", 1));
						QDataModule.getInstance().notifyFragmentChangeListener(1);
					} else if(data.getCode().toUpperCase().equals("profile-personal-realname-auth".toUpperCase())){
						Intent intent_authIdcard = new Intent(context, EditActivity.class);
						intent_authIdcard.putExtra("titlebarText", context.getResources().getString(R.string.titlebar_auth_idcard_text));
						intent_authIdcard.putExtra(EditActivity.EDIT_OPTION, EditActivity.EDIT_AUTH_IDCARD);
						context.startActivity(intent_authIdcard);
					} else if(data.getCode().toUpperCase().equals("insurance".toUpperCase())){
						context.startActivity(new Intent(context, MyTreasuryActivity.class));
					} else if(data.getCode().toUpperCase().equals("profile-family-list".toUpperCase())){
						context.startActivity(new Intent(context, FamilyAddActivity.class));
					}
					// Runs for every unfinished task, also when the code matches none of the
					// branches and no screen was started.
					App.stackActivity.clear();
					((EamCreditsActivity)context).overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
				}
			}
		});
		return convertView;
	}
}
