/*
 * Runs a two-step identity check inside one activity. The first step confirms a mobile number with
 * an SMS code, and the second submits a real name and an 18-character ID number. Each step is a
 * layout inflated into the main container, and the int flag records which step is showing (1 is
 * the phone step, 2 is the identity step). Both the title-bar back button and the back key read
 * flag to decide whether to return to the phone step or close the flow. Every server call goes
 * through AuthAccountAsyncTask: its option picks the request in the background, and onPostExecute
 * branches on the same option to show errors, start the resend countdown, move to the identity
 * step, or save the verified name and ID locally and finish.
 */
package com.alrivex.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.activity.App;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.javabean.AccountInfoBean;
import com.alrivex.app.server.http.HttpUtils;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.request.AuthIdcardReqContent;
import com.alrivex.app.server.request.CaptchaReqContent;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.FlagRespContent;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.task.DXIService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.CertNoUtil;
import com.alrivex.app.util.NumberUtil;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StatusCode;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

/**
 * Description: 实名认证
 *
 */
public class RealNameSystemActivity extends TitleBarBaseActivity implements
        View.OnClickListener {

    /**
     * Assigned at the very start of onCreate. Used as the Context for toasts, dialogs, animations
     * and requests everywhere, including inside the inner task, the listeners and the timer.
     */
    private RealNameSystemActivity mActivity;

    private EditText phone_edit;
    private EditText checkno_edit;
    private Button button_next;
    private TextView checkno_btn;

    /**
     * Container found by R.id.main_ll; both step views are added to it. bingding_ll is the phone
     * step, built once. auth_ll is the identity step, inflated again each time step 2 is entered.
     */
    private RelativeLayout parentLayout;
    private View bingding_ll;
    private View auth_ll;

    private EditText identifycard_edit;
    private Button button_ok_text;
    private TextView tips_text;

    private EditText realname_edit;



    /**
     * Option codes passed to AuthAccountAsyncTask and compared with == in both doInBackground and
     * onPostExecute, so the three values must stay distinct.
     */
    private int REALNAME_ACTION = 1002;
    private int CAPTVHA_CHECK = 1003;
    private int CAPTVHA_SEND = 1005;
    /**
     * Read from phone_edit on the UI thread when a code is sent or checked, then read by the
     * background thread to build the captcha request.
     */
    private String phoneNum;
    /**
     * Starts as an empty bean so initAuth can call getUserInfo even when no stored login exists.
     * It is replaced by the stored account in initBingding.
     */
    private AccountInfoBean customer = new AccountInfoBean();

    String activityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is pushed onto App.stackActivity so doFinish can later find it and finish
        // it together with the other screens of the flow.
        mActivity = this;
        super.onCreate(savedInstanceState);
        App.stackActivity.add(mActivity);

        activityName = getIntent().getStringExtra("activity_class");
        parentLayout = (RelativeLayout) this.findViewById(R.id.main_ll);
        // When the extra is absent, the field keeps its own current value, which is false on first
        // creation.
        this.isBackMain = this.getIntent().getBooleanExtra(
                "activity_isbace_main", isBackMain);
        // Must run after parentLayout is found, because initBingding adds the phone view to it.
        initBingding();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The same page key is passed here and to onPageEnd in onPause, so each start call is
        // matched by an end call.
        SiteMapTask.onPageStart(this, "profile-personal-realname-auth");
    }
    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "profile-personal-realname-auth");
    }
    @Override
    public void onClick(View v) {
        // Title-bar back: from step 2 it removes the identity view and slides the phone view back
        // in. From step 1 it calls doFinish whatever isBackMain holds, which is unlike the back
        // key.
        switch (v.getId()) {
            case R.id.ibtn_left_menu:
                if (flag == 2) {
                    auth_ll.setAnimation(AnimationUtils.loadAnimation(
                            mActivity, R.anim.slide_right_out));
                    parentLayout.removeView(auth_ll);
                    bingding_ll.setVisibility(View.VISIBLE);
                    bingding_ll.setAnimation(AnimationUtils.loadAnimation(
                            mActivity, R.anim.slide_left_in));
                    flag = 1;
                } else if (flag == 1) {
                    doFinish();
                }
                break;
            default:
                break;
        }
    }

    // -----------------------------------------------
    /**
     * Description: 认证帐号的初始化
     */
    private void initAuth() {
        // flag is set before the view exists so that both back handlers treat the screen as step 2
        // from this point on.
        flag = 2;
        setTitlebarText(R.string.realname_text);

        // A new view is inflated on every entry. Back handling removes the previous one from
        // parentLayout, so the container holds one identity view at a time.
        auth_ll = getLayoutInflater().inflate(R.layout.realname_identity, null);
        auth_ll.setAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.slide_right_in));

        realname_edit = (EditText) auth_ll.findViewById(R.id.realname_edit);
        identifycard_edit = (EditText) auth_ll
                .findViewById(R.id.identifycard_edit);
        button_ok_text = (Button) auth_ll.findViewById(R.id.button_ok_text);
        // Checks run in order: the name must be non-empty, then the ID text must be exactly 18
        // characters, then it must pass CertNoUtil.isVaildCardNo. For example, a 17-character
        // entry stops at the length test, and CertNoUtil is never called.
        button_ok_text.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (StringUtils
                        .isEmpty(realname_edit.getText().toString())) {
                    DialogUI.showToastShort(mActivity, "请输入姓名");
                    return;
                }
                if (identifycard_edit.getText().toString().length() == 18) {
                    if (CertNoUtil.isVaildCardNo(identifycard_edit.getText().toString())) {
                        SiteMapTask.realnameEvent(mActivity);
                        // The task reads realname_edit and identifycard_edit in the background
                        // thread, at execution time, rather than copying them here.
                        new AuthAccountAsyncTask(REALNAME_ACTION).execute();
                    } else {
                        DialogUI.showToastShort(mActivity, "请输入有效的身份证号");
                        return;
                    }

                } else {
                    DialogUI.showToastShort(mActivity, "请输入有效的身份证号");
                    return;
                }
            }
        });

        // Added only after its listeners are wired, so the button never appears without a handler.
        parentLayout.addView(auth_ll);

        // customer is the stored account (set in initBingding) when logged in; the name is
        // prefilled only when it holds user info.
        if (customer.getUserInfo() != null) {
            if (StringUtils.isNotEmpty(customer.getUserInfo().getRealName())) {
                realname_edit.setText(customer.getUserInfo().getRealName());
            }
        }
    }

    // -----------------------------------------------
    /**
     * Description: 初始化手机绑定
     */
    private void initBingding() {
        flag = 1;
        bingding_ll = getLayoutInflater().inflate(R.layout.auth_phone, null);
        checkno_btn = (TextView) bingding_ll.findViewById(R.id.checkno_btn);
        // The number is checked locally with NumberUtil.isMobilePhone before any request. The
        // resend countdown starts only once the server confirms the send, in onPostExecute.
        checkno_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                phoneNum = phone_edit.getText().toString().trim();
                if (NumberUtil.isMobilePhone(phoneNum)) {
                    new AuthAccountAsyncTask(CAPTVHA_SEND).execute();
                } else {
                    DialogUI.showToastShort(mActivity, "请输入正确的手机号码");
                }

            }
        });
        phone_edit = (EditText) bingding_ll.findViewById(R.id.phone_edit);
        checkno_edit = (EditText) bingding_ll.findViewById(R.id.checkno_edit);
        // Enables the next button only when the trimmed code is non-empty. For example, "   "
        // leaves it gray and disabled. button_next is looked up further down, but afterTextChanged
        // runs only after the user edits the field, by which point it is set.
        checkno_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotEmpty(checkno_edit.getText().toString()
                        .trim())) {
                    button_next
                            .setBackgroundResource(R.drawable.button_color_green_selector);
                    button_next.setEnabled(true);
                } else {
                    button_next
                            .setBackgroundResource(R.drawable.button_color_gray_selector);
                    button_next.setEnabled(false);
                }
            }
        });
        button_next = (Button) bingding_ll.findViewById(R.id.button_next);
        // phoneNum is re-read here, so the number checked is whatever the field holds now, even if
        // it was edited after the code was sent.
        button_next.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (flag == 1) {
                    if (StringUtils.isNotEmpty(checkno_edit.getText()
                            .toString().trim())) {
                        phoneNum = phone_edit.getText().toString().trim();
                        new AuthAccountAsyncTask(CAPTVHA_CHECK)
                                .execute();
                    } else {
                        DialogUI.showToastLong(mActivity,
                                "请输入验证码");
                    }
                }
            }
        });
        // With a stored account, customer is replaced. A non-empty username switches the title to
        // the check text and prefills the phone field; an empty one uses the binding title. With
        // no stored info, this method sets no title.
        SystemLoginRespContent systemLoginRespContent = SharedPrefsUtil
                .getLocalUserInfo(mActivity);
        if (systemLoginRespContent != null
                && systemLoginRespContent.getAccountInfo() != null
                ) {
            customer = systemLoginRespContent.getAccountInfo();
            // 判断是否手机号是否为空
            if (StringUtils.isNotEmpty(systemLoginRespContent.getAccountInfo().getUsername())) {
                setTitlebarText(R.string.phone_check);
                phone_edit.setText(systemLoginRespContent.getAccountInfo().getUsername());
            } else {
                setTitlebarText(R.string.phone_bingding);
            }
        }

        parentLayout.addView(bingding_ll);
        // The phone field is focused and the keyboard opened 500 ms after the view is added, not
        // immediately.
        handler.postDelayed(new Runnable() {
            public void run() {
                // 聚焦手机号输入框并弹出键盘
                phone_edit.requestFocus();
                ViewUtils.openKeyBoard(mActivity, phone_edit);
            }
        }, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_realnamesystem;
    }

    /**
     * 0 until initBingding sets it to 1, then toggles between 1 and 2 as the steps change.
     */
    private int flag = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A step handled here consumes the key. At flag 1 without isBackMain, the inherited back
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag == 2) {
                auth_ll.setAnimation(AnimationUtils.loadAnimation(mActivity,
                        R.anim.slide_right_out));
                parentLayout.removeView(auth_ll);
                bingding_ll.setVisibility(View.VISIBLE);
                bingding_ll.setAnimation(AnimationUtils.loadAnimation(
                        mActivity, R.anim.slide_left_in));
                flag = 1;
                return true;
            } else if (flag == 1) {
                if (isBackMain) {
                    doFinish();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean isBackMain;

    // -----------------------------------------------
    /**
     * Description: 结束当前activity栈
     */
    private void doFinish() {
        // Walks the whole activity stack and finishes every RealNameSystemActivity and
        // QWebPageActivity it finds, closing the flow together with the web pages that belong to
        // it.
        for (int i = 0; i < App.stackActivity.size(); i++) {
            if (App.stackActivity.get(i) instanceof RealNameSystemActivity) {
                App.stackActivity.get(i).finish();
            }else if(App.stackActivity.get(i) instanceof QWebPageActivity){
                App.stackActivity.get(i).finish();
            }
        }
    }

    /**
     * 60 s in total, one tick per second. onTick divides by 1000 with integer division, so 59,999
     * ms left shows as 59 seconds.
     */
    TimeCount time = new TimeCount(60 * 1000, 1000);

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Also called directly after a successful code check, to put the button back in its
         * clickable green state.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            checkno_btn.setText("重新获取");
            checkno_btn.setClickable(true);
            checkno_btn
                    .setBackgroundResource(R.drawable.button_color_green_normal_selector);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            checkno_btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
            checkno_btn.setClickable(false);
            checkno_btn
                    .setBackgroundResource(R.color.n_gray_develop4);
        }
    }

    private class AuthAccountAsyncTask extends
            AsyncTask<String, Void, Response> {

        private int option;

        private AuthAccountAsyncTask(int option) {
            this.option = option;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts. onPostExecute dismisses it first,
            // for every option and for a null result.
            SVProgressHUD.showWithStatus(mActivity, "加载中...");
        }

        @Override
        protected Response doInBackground(String... params) {
            // Stays null if no option matches. onPostExecute treats null as a failed request for
            // each option.
            Response response = null;
                 // Both captcha calls use the USER_AUTH apply area and the number in phoneNum. The
                 // send uses request code CACH000001, and the check uses CACH000002 and adds the
                 // typed code.
                 if (option == CAPTVHA_SEND) {
                    CaptchaReqContent content = new CaptchaReqContent();
                    content.setApplyAreas("USER_AUTH");
                    content.setMobilePhone(phoneNum);
                    Request request = HttpUtils.getRequest(mActivity,
                            "CACH000001", content);
                    response = DXIService.execute(mActivity, RestClient.URL,
                            request, FlagRespContent.class);
                } else if (option == CAPTVHA_CHECK) {
                    CaptchaReqContent content = new CaptchaReqContent();
                    content.setApplyAreas("USER_AUTH");
                    content.setMobilePhone(phoneNum);
                    content.setCaptcha(checkno_edit.getText().toString());

                    Request request = HttpUtils.getRequest(mActivity,
                            "CACH000002", content);
                    response = DXIService.execute(mActivity, RestClient.URL,
                            request, FlagRespContent.class);
                } else
                    if (option == REALNAME_ACTION) {
                    AuthIdcardReqContent content = new AuthIdcardReqContent();
                    content.setCustomerName(realname_edit.getText().toString());
                    content.setIdcard(identifycard_edit.getText().toString());
                    Request request = HttpUtils.getRequest(mActivity, "USER000006", content);
                    // The identity call is parsed as FlagRespContent, and onPostExecute casts to
                    // the same type.
                    response = DXIService.execute(mActivity, RestClient.URL,
                            request, FlagRespContent.class);
                }
            return response;
        }

        @Override
        protected void onPostExecute(Response result) {
            super.onPostExecute(result);
            SVProgressHUD.dismiss(mActivity);
            FlagRespContent flagRespContent = null;
            // The message texts are resolved once, up front. Each branch below falls back to them
            // when the server sends no message or no response.
            String errorTextAuth = getResources().getString(R.string.auth_idcard_error);
            getResources().getString(R.string.ensure_activate_error);
            String errorTextLogin = mActivity.getResources().getString(R.string.login_invalid_error);
            String errorTextSms =getString(R.string.send_sms_code_error_hint);
            // 验证码发送
            if (option == CAPTVHA_SEND) {
                if (result != null) {
                    if (result.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
                        FlagRespContent content = (FlagRespContent) result.getContent();
                        if (!content.isFlag()) {
                            DialogUI.showToastLong(mActivity, StringUtils.isNotEmpty(content.getMsg()) ? content.getMsg() : errorTextSms);
                        } else {
                            time.start();
                        }
                    } else if (StatusCode.isExistCode(result.getStatus())) {
                        DialogUI.reLoginDialog(mActivity,RealNameSystemActivity.class.getName(), StringUtils.isNotEmpty(result.getMessage()) ?
                                result.getMessage() : errorTextLogin, true, false);
                    } else {
                        DialogUI.showToastLong(mActivity, "请求失败");
                    }
                } else {
                    DialogUI.showToastLong(mActivity, errorTextSms);
                }
            }
            // 验证码验证
            if (option == CAPTVHA_CHECK) {
                if (result != null) {
                    if (result.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
                        flagRespContent = (FlagRespContent) result.getContent();
                        if (!flagRespContent.isFlag()) {
                            DialogUI.showToastLong(mActivity, flagRespContent.getMsg());
                        } else {
                            // 重置获取验证码按钮
                            time.cancel();
                            time.onFinish();
                            // The phone view is hidden rather than removed, so going back from
                            // step 2 only has to make it visible again.
                            bingding_ll.setVisibility(View.INVISIBLE);
                            bingding_ll
                                    .setAnimation(AnimationUtils.loadAnimation(
                                            mActivity, R.anim.slide_left_out));
                            // Builds and shows the identity step, which also sets flag to 2.
                            initAuth();
                        }
                    } else {
                        DialogUI.showToastLong(mActivity, "请求失败");
                    }
                } else {
                    DialogUI.showToastLong(mActivity, "验证码验证失败");
                }
            } else
                // 实名认证
                if (option == REALNAME_ACTION) {
                if (result != null) {
                    if (result.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
                        FlagRespContent content = (FlagRespContent) result.getContent();
                        if (!content.isFlag()) {
                            DialogUI.showToastLong(mActivity, content.getMsg());
                        } else {
                            // After success, isBackMain closes the whole flow; otherwise only
                            // this screen closes, back to the page that opened it.
                            DialogUI.showToastShort(mActivity, content.getMsg());
                            // Stored like the other real-name screens do, so the account shows as verified.
                            SystemLoginRespContent login = SharedPrefsUtil.getLocalUserInfo(mActivity);
                            login.getAccountInfo().getUserInfo().setRealName(realname_edit.getText().toString());
                            login.getAccountInfo().getUserInfo().setIdCard(identifycard_edit.getText().toString());
                            SharedPrefsUtil.putLocalUserInfo(mActivity, login);
                            if (isBackMain) {
                                doFinish();
                            } else {
                                finish();
                            }
                        }
                    }  else {
                        // A status recognized by isExistCode opens the re-login dialog, falling
                        // back to errorTextLogin when the server message is empty. Otherwise the
                        // server message is shown as is.
                        if (StatusCode.isExistCode(result.getStatus())) {
                            DialogUI.reLoginDialog(mActivity, RealNameSystemActivity.class.getName(), StringUtils.isNotEmpty(result.getMessage()) ?
                                    result.getMessage() : errorTextLogin, true, false);
                        } else {
                            DialogUI.showToastShort(mActivity, result.getMessage());
                        }
                    }
                } else {
                    // A null response, meaning the request gave no result, shows the identity
                    // error string.
                    DialogUI.showToastShort(mActivity, errorTextAuth);
                }
            }
        }
    }
}
