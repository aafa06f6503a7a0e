/*
 * Shows a title and an HTML body passed in intent extras under ENSURE_TITLE and ENSURE_CONTENT.
 * onCreate reads both extras and then calls initView before initData, because initView looks up
 * the text view that initData fills.
 */
package com.alrivex.app.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;

public class EnsureDetailActivity extends TitleBarBaseActivity {
	private String ensureTitle;
	private String ensureContent;
	private TextView insuredName;
	private TextView accDetailText;

	public static final String ENSURE_TITLE = "ensure_title";
	public static final String ENSURE_CONTENT = "ensure_content";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ensureTitle = getIntent().getStringExtra(ENSURE_TITLE);
		ensureContent = getIntent().getStringExtra(ENSURE_CONTENT);
		initView();
		initData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ensure_detail;
	}

	public void initView() {
		setTitlebarText(R.string.ensurance_detail_text);
		insuredName = (TextView) findViewById(R.id.insured_name);
		insuredName.setText(ensureTitle);
		accDetailText = (TextView) findViewById(R.id.acc_detail);
	}

	public void initData() {
		StringBuilder sb = new StringBuilder();
		// Turning the parsed HTML into a String drops its styling spans, so only the plain text is
		// shown.
		sb.append(Html.fromHtml(ensureContent));
		accDetailText.setText(sb.toString());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_left_menu:
			onBackPressed();
			break;

		}
	}

}
