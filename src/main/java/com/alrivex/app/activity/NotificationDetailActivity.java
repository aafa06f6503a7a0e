/*
 * Shows one notification passed in through the launching Intent: onCreate reads it, initViews
 * finds the two text views, and bindData fills them and the title bar, or shows a toast when no
 * notification arrived.
 */
package com.alrivex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrivex.app.activity.App;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.table.NotificationInfo;
import com.alrivex.app.util.StringUtils;

/**
 * 消息详情页面
 */
public class NotificationDetailActivity extends TitleBarBaseActivity {
	
	private TextView titleView;
	private TextView contentView;
	
	private NotificationInfo notification;

	@Override
	protected int getLayoutId() {
		return R.layout.notification_detail;
	}
	
	
	public void initViews() {
		titleView = (TextView) findViewById(R.id.title_value);
		contentView = (TextView) findViewById(R.id.content_value);
	}

	public void bindData() {
		if (notification != null) {
			// The title bar falls back to the fixed caption when the notification's title is
			// empty, while the text views below just show an empty string for null fields.
			setTitlebarText(StringUtils.isNotEmpty(notification.getTitle()) ? notification.getTitle() : "详情内容");
			titleView.setText(notification.getTitle() == null ? "" : notification.getTitle());
			contentView.setText(notification.getMessage() == null ? "" : notification.getMessage());
		} else {
			showToast(R.string.detail_content_text);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_left_menu:
			onBackPressed();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.stackActivity.add(this);
		
		// This is null when the Intent lacks this extra, and bindData handles that case with a
		// toast instead of filling the views.
		notification = (NotificationInfo) getIntent().getSerializableExtra("obj_notificationInfo");
		
		// Must run before bindData, which writes into the views found here.
		initViews();
		bindData();
	}

}
