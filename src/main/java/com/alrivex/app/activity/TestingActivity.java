/*
 * Runs a guarantee questionnaire one question at a time. loadQuestions fetches the question list;
 * onResponseSuccess stores it and calls showQuestion(0), which draws a numbered progress strip and
 * fills the FlowLayout with options. Single-choice options record their code and move on at once,
 * while multiple-choice options toggle codes through checkbox listeners and a Next button
 * advances. Chosen codes accumulate in selectedCodes, which is sent to PacksActivity after the
 * last question.
 */
package com.alrivex.app.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.NormalActivity;
import com.alrivex.app.entity.javabean.GuaranteeTestAnswer;
import com.alrivex.app.entity.javabean.GuaranteeTestQuestion;
import com.alrivex.app.server.http.HttpUtils;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.base.RequestEmptyContent;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.server.response.TestingRespContent;
import com.alrivex.app.task.HttpAsyncTask;
import com.alrivex.app.task.HttpAsyncTask.Callback;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.util.StatusCode;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.widget.CustomDialog;
import com.alrivex.app.view.widget.FlowLayout;
import com.alrivex.app.view.widget.DialogUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 保障测试界面 <br>
 */
public class TestingActivity extends NormalActivity implements Callback {
	
	private TestingActivity activity;
	
	private LinearLayout dashedLineContainer;
	private FlowLayout optionLayout;
	private Button titleButton;
	private Button nextButton;
	
	private List<GuaranteeTestQuestion> questions = new ArrayList<GuaranteeTestQuestion>();
	/**
	 * Answer codes from every question answered so far, in order of selection; the shown code
	 * never clears it, so it spans the whole test.
	 */
	private List<String> selectedCodes = new ArrayList<String>();
	
	
	/**
	 * Confirming the give-up dialog returns to MainActivity on a cleared task.
	 */
	private DialogInterface.OnClickListener backListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent intent = new Intent(TestingActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			onBackPressed();
		}
	};

	// 显示放弃测试时提示对话框
	private void showGiveUpDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle("温馨提示");
		builder.setMessage(getString(R.string.giveup_testing_text_hint));
		builder.setPositiveButton(R.string.confirm, backListener);
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	
	// 已答选项(回答多少个问题相当于进度)
	private void renderProgress(int answer) {
		// Removes the previous strip so redrawing for the next question does not append a second
		// set of items.
		if (dashedLineContainer.getChildCount() > 0) {
			dashedLineContainer.removeAllViews();
		}
		int width = ViewUtils.screenWidth - ViewUtils.dip2px(this, 40);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(ViewUtils.dip2px(this, 10), 0, 0, 0);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		dashedLineContainer.setLayoutParams(layoutParams);
		// The strip has one more slot than there are questions; for example a 960 px width and 5
		// questions give 6 items of 160 px each, the last one with its number hidden.
		int itemWidth = width / (questions.size() + 1);
		for (int i = 0; i < questions.size() + 1; i++) {
			// Items are numbered from 1, so the item equal to answer, which showQuestion passes as
			// questionIndex + 1, is drawn highlighted.
			RelativeLayout view = createProgressItem(i + 1, itemWidth, answer);
			dashedLineContainer.addView(view);
		}
	}
	
	
	/**
	 * 创建进度条中的一项
	 *@param progress 序号
	 *@param width 宽度
	 *@param selectedFlag 当前选中的序号
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	public RelativeLayout createProgressItem(int progress, int width, int selectedFlag) {
		RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.testing_dashedline_child_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		view.setLayoutParams(params);
		
		TextView pageTextView = (TextView) view.findViewById(R.id.page_text); 
		pageTextView.setText(progress + "");
		
		RelativeLayout.LayoutParams pageParams = null;
		// The current item gets a 25 dp box, a darker colour and size 20 text; the others get a 20
		// dp box and size 16.
		if (progress == selectedFlag) {
			pageParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(this, 25), ViewUtils.dip2px(this, 25));
			pageTextView.setTextColor(getResources().getColor(R.color.n_text_gray_6));
			pageTextView.setTextSize(20);
		} else {
			pageParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(this, 20), ViewUtils.dip2px(this, 20));
			pageTextView.setTextColor(getResources().getColor(R.color.dashedline_color));
			pageTextView.setTextSize(16);
		}
		pageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		pageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pageTextView.setGravity(Gravity.CENTER);
		pageTextView.setLayoutParams(pageParams);
		// The extra final slot keeps its width in the strip but shows no number.
		if (progress == questions.size() + 1) {
			pageTextView.setVisibility(View.GONE);
		}
		return view;
	}
	
	
	/** 多选 */
	@SuppressLint("InflateParams")
	public RelativeLayout createMultipleOption(GuaranteeTestAnswer answer, int questionIndex) {
		RelativeLayout option = (RelativeLayout) getLayoutInflater().inflate(R.layout.testing_option_multiple_view, null);
		Button optionButton = (Button) option.findViewById(R.id.btn_option);
		CheckBox optionCheckBox = (CheckBox) option.findViewById(R.id.cb_option);
		
		optionButton.setText(answer.getAnswerName());
		// Tapping the label toggles the checkbox, and only the checkbox listener edits
		// selectedCodes.
		optionButton.setOnClickListener(new OptionClickListener(answer, questionIndex, optionCheckBox));
		optionCheckBox.setOnCheckedChangeListener(new OptionCheckListener(answer, questionIndex));
		return option;
	}
	
	/** 单选 */
	@SuppressLint("InflateParams")
	public RelativeLayout createSingleOption(GuaranteeTestAnswer answer, int questionIndex, int letterIndex) {
		RelativeLayout option = (RelativeLayout) getLayoutInflater().inflate(R.layout.testing_option_single_view, null);
		Button optionButton = (Button) option.findViewById(R.id.btn_option);
		Button optionSerialButton = (Button) option.findViewById(R.id.btn_title);
		
		optionButton.setText(answer.getAnswerName());
		// serialNumber counts options from 0, and LetterEnum maps it to the label shown beside the
		// option.
		optionSerialButton.setText(StatusCode.LetterEnum.getName(letterIndex));
		
		// Both the text and its label button record this answer and advance, so a single tap
		// answers the question.
		optionButton.setOnClickListener(new NextClickListener(answer, questionIndex));
		optionSerialButton.setOnClickListener(new NextClickListener(answer, questionIndex));
		return option;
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
	protected int getLayoutId() {
		return R.layout.activity_testing;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = this;
		super.onCreate(savedInstanceState);
		
		initViews();
		loadQuestions();
	}
	
	@Override
	public void onResponseError(String message) {
		if (StringUtils.isNotEmpty(message)) {
			DialogUI.showToastShort(activity, message);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponseSuccess(Response response, String url) {
		String requestDataError = getResources().getString(R.string.commit_data_error);
		String loginInvalidError = getResources().getString(R.string.login_invalid_error);
		
		if (response != null) {
			if (response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
				// A null or empty list leaves the screen blank, with no question shown.
				questions = (List<GuaranteeTestQuestion>) response.getContent();
				if (questions != null && questions.size() > 0) {
					showQuestion(0);
				}
			} else if (StatusCode.isLoginInvalid(response.getStatus())) {
				DialogUI.reLoginDialog(activity, TestingActivity.class.getName(), 
						StringUtils.isNotEmpty(response.getMessage()) ? response.getMessage() : loginInvalidError, true, false);
			} else {
				DialogUI.showToastShort(activity, StringUtils.isNotEmpty(response.getMessage()) ? response.getMessage() : requestDataError);
			}
		} else {
			DialogUI.showToastShort(activity, requestDataError);
		}
	}
	
	
	public void initViews() {
		setTitlebarText(getResources().getString(R.string.app_name));
		// A showArrow of 1 hides the title-bar back button, and onKeyDown then asks before
		// abandoning the test.
		if (getIntent().getIntExtra("showArrow", -1) == 1) {
			setLeftMenuVisibility(View.GONE);
		} else {
			setLeftMenuVisibility(View.VISIBLE);
		}
		
		dashedLineContainer = (LinearLayout) findViewById(R.id.ll_parent);
		titleButton = (Button) findViewById(R.id.btn_title);
		nextButton = (Button) findViewById(R.id.btn_next);
		optionLayout = (FlowLayout) findViewById(R.id.flowlayout);
	}

	// 显示问题
	@SuppressLint("InflateParams")
	public void showQuestion(int questionIndex) {
		// Out-of-range indexes and a null list are ignored, leaving the current question on
		// screen.
		if (questions == null || questionIndex >= questions.size()) {
			return;
		}
		
		if (optionLayout.getChildCount() > 0) {
			optionLayout.removeAllViews();
		}
		
		GuaranteeTestQuestion question = questions.get(questionIndex);
		
		// 设置进度
		renderProgress(questionIndex + 1);
		// 设置题目名称
		titleButton.setText(question.getQuestionName());
		
		int serialNumber = 0; // 记录序号
		// 判断是否是单选
		if (question.getQuestionType() == 1) {
			nextButton.setVisibility(View.GONE);
			for (GuaranteeTestAnswer answer : questions.get(questionIndex).getAnwers()) {
				RelativeLayout option = createSingleOption(answer, questionIndex, serialNumber);
				optionLayout.addView(option);
				serialNumber++;
			}
		} else {
			nextButton.setVisibility(View.VISIBLE);
			// The null answer means Next adds nothing, because the checkbox listener has already
			// recorded the choices.
			nextButton.setOnClickListener(new NextClickListener(null, questionIndex));
			
			for (GuaranteeTestAnswer answer : questions.get(questionIndex).getAnwers()) {
				RelativeLayout option = createMultipleOption(answer, questionIndex);
				optionLayout.addView(option);
			}
		}
	}
	
	// 加载问题
	public void loadQuestions() {
		// Sends request code IETP000007 with empty content; the reply is parsed as
		// TestingRespContent while a loading dialog is shown.
		Request request = HttpUtils.getRequest(activity, "IETP000007", new RequestEmptyContent());
		new HttpAsyncTask(activity, this, TestingRespContent.class)
			.setUrl(RestClient.URL)
			.setProgressEnum(HttpAsyncTask.ProgressEnum.P_DIALOG)
			.setLoadingText("加载中，请等待...")
			.execute(request);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, and only when the back button is hidden, opens the
		// give-up dialog; that event is not passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && getIntent().getIntExtra("showArrow", -1) == 1) {
			showGiveUpDialog();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 选项点击事件监听 <br>
	 */
	private class OptionClickListener extends OnClickEffectiveListener {
		/**
		 * Holds the option's answer and its checkbox so a tap on the label can drive the checkbox.
		 */
		private GuaranteeTestAnswer answer;
		private int questionIndex;
		private CheckBox checkBox;
		
		public OptionClickListener(GuaranteeTestAnswer answer, int questionIndex, CheckBox checkBox) {
			this.answer = answer;
			this.questionIndex = questionIndex;
			this.checkBox = checkBox;
		}

		@Override
		public void onClickEffective(View view) {
			// Clicking the button toggles the checkbox; the checkbox listener adds or removes the code.
			if (StringUtils.contains(selectedCodes, answer.getDataCode())) {
				checkBox.setChecked(false);
			} else {
				checkBox.setChecked(true);
			}
		}
		
	}
	
	
	/**
	 * 下一题点击事件监听 <br>
	 */
	private class NextClickListener extends OnClickEffectiveListener {
		private GuaranteeTestAnswer answer;
		private int questionIndex;
		
		public NextClickListener(GuaranteeTestAnswer answer, int questionIndex) {
			this.answer = answer;
			this.questionIndex = questionIndex;
		}

		@Override
		public void onClickEffective(View view) {
			// Single-choice listeners carry an answer and add its code here; the Next button
			// passes null.
			if (answer != null) {
				selectedCodes.add(answer.getDataCode());
			}
			
			// On the last question the codes go to PacksActivity, and the cast holds because
			// selectedCodes was created as an ArrayList; otherwise the next question is drawn.
			if (questionIndex == questions.size() - 1) {
				// 回答最后一题, 提交答案
				startActivity(new Intent(TestingActivity.this, PacksActivity.class).putStringArrayListExtra("testingResultList", (ArrayList<String>)selectedCodes));
			} else {
				showQuestion(questionIndex + 1);
			}
		}
		
	}
	
	
	/**
	 * 多选选项勾选事件监听 <br>
	 */
	private class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
		private GuaranteeTestAnswer answer;
		private int questionIndex;
		
		public OptionCheckListener(GuaranteeTestAnswer answer, int questionIndex) {
			this.answer = answer;
			this.questionIndex = questionIndex;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// setChecked fires this only when the state really changes, so each add is paired with
			// at most one later remove.
			if (isChecked) {
				selectedCodes.add(answer.getDataCode());
			} else {
				// remove(Object) deletes only the first matching code.
				selectedCodes.remove(answer.getDataCode());
			}
		}
	}
}
