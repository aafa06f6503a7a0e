/*
 * Runs a five-step password flow inside one activity, serving both a forgotten password and a
 * change of a known one, with the mode read from the launching intent's "isForget" extra. Each
 * step inflates its own layout into contentLayout and sets currentStep. A step's Next button
 * starts a PasswordTask or CaptchaTask, and that task's handleResponse hides the current view and
 * calls the next show method only on a success status with a true flag. Back handling in onClick
 * and onKeyUp reverses this by removing the newest view and revealing the previous one. The steps
 * share mobilePhone, customer, applyArea, passwordAction and one resend countdown, so each step
 * relies on fields filled in by those before it.
 */
package com.alrivex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.table.Customer;
import com.alrivex.app.server.request.CaptchaReqContent;
import com.alrivex.app.server.request.PasswordReqContent;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.FlagRespContent;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.server.http.HttpUtils;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.util.AlgorithmUtil;
import com.alrivex.app.task.BehaviorLogTask;
import com.alrivex.app.task.DXIService;
import com.alrivex.app.util.StatusCode;
import com.alrivex.app.util.CertNoUtil;
import com.alrivex.app.util.NumberUtil;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.widget.MyProgressDialog;

/**
 * 描述：忘记密码和重设
 */
public class ReSetPasswordActivity extends TitleBarBaseActivity implements View.OnClickListener {
    private Button phoneNextButton;
    private Button checkNoNextButton;
    private Button identityNextButton;
    private Button passwordNextButton;
    private CheckBox showPasswordBox;
    /**
     * Step views stay in contentLayout while later steps are shown; moving forward only makes the
     * previous one INVISIBLE, so going back can make it VISIBLE again without inflating it anew.
     */
    private View phoneView;
    private View checkNoView;
    private View identityView;
    private View newPasswordView;
    private View successView;
    /**
     * Container that every step view is added to and removed from; it is looked up once in
     * onCreate from the activity layout.
     */
    private RelativeLayout contentLayout;

    private TextView phoneInfoText;/////已向绑定手机发送验证码
    private EditText phoneEdit; ////输入和绑定的手机号
    private EditText checkNoEdit;/////输入短信验证码
    private TextView resendButton;///重新获取验证码

    private EditText realNameEdit;
    private EditText identityEdit;

    private EditText newPasswordEdit;

    /**
     * The same object as this, kept as a field so anonymous listeners and the inner tasks can pass
     * the activity where a Context is needed.
     */
    private ReSetPasswordActivity activityContext;
    protected LayoutInflater inflater = null;

    /**
     * Values used: 0 phone, 1 captcha, 2 identity, 3 new password, 4 success; click handlers and
     * back handling compare against these so a click meant for another step does nothing.
     */
    private int currentStep = 0;  //记录步骤
    private boolean forgetMode = false;  //是否是忘记密码
    /**
     * Action name passed to HttpUtils.getRequest for every PasswordTask request; it is set once in
     * onCreate from the mode.
     */
    private String passwordAction = null;
    /**
     * Full number used by every request after the phone step; it is set when the phone Next button
     * is pressed and read by showCheckNoStep for its masked display, so it must hold at least 11
     * characters by then.
     */
    private String mobilePhone = null;
    /**
     * In modify mode first built from cached login data, then replaced by the customer returned
     * from a successful phone check; the identity step reads its name and writes back the
     * confirmed name and ID, and onClick returns it to the caller.
     */
    private Customer customer;
    /**
     * One timer of 60 s with 1 s ticks, shared by every captcha view shown; its callbacks write to
     * whatever resendButton refers to at the time.
     */
    ResendCountDownTimer countDownTimer = new ResendCountDownTimer(60000, 1000);

    /**
     * Request codes pick the branch inside the tasks: PasswordTask handles the phone check, ID
     * check and password change, CaptchaTask the captcha send and verify. A task built with a code
     * its runRequest does not handle gets null back, and its handleResponse only dismisses the
     * dialog.
     */
    private int requestPhoneCheck = 1001;
    private int requestCaptchaSend = 1002;
    private int requestCaptchaVerify = 1003;
    private int requestIdCardCheck = 1004;
    private int requestPasswordModify = 1005;
    /**
     * Apply-area value sent with every password and captcha request; it differs between the two
     * modes.
     */
    private String applyArea = null;


    /**
     * Switches the new password between plain and masked display; it reads
     * showPasswordBox.isChecked() rather than the isChecked argument, and inside this callback the
     * two hold the same value.
     */
    private CompoundButton.OnCheckedChangeListener passwordVisibilityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (showPasswordBox.isChecked())
                newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            else
                newPasswordEdit.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_resetpassword;
    }


    /**
     * Registers this activity in App.stackActivity, picks the mode-dependent title, action and
     * apply area, then shows the phone step, which is the first view added to contentLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.stackActivity.add(this);

        this.activityContext = this;
        contentLayout = (RelativeLayout) findViewById(R.id.rel_param);
        inflater = LayoutInflater.from(activityContext);
        // getBoolean returns false when the key is absent, so an intent without "isForget" opens
        // modify mode; getExtras itself must not return null here.
        forgetMode = getIntent().getExtras().getBoolean("isForget");

        BehaviorLogTask.addBehaviorLog(activityContext, 60040000);

        // The two values chosen here travel with every later request, so the whole flow runs under
        // one mode.
        if (forgetMode) {
            setTitlebarText(R.string.login_passwd_forget_text);
            passwordAction = "PasswordRetake";
            applyArea = "USER_FORGET_PWD";
            setPageName("忘记密码");
        } else {
            setTitlebarText(R.string.resetpwd_title);
            passwordAction = "PasswordReset";
            applyArea = "USER_MODIFY_PWD";
            setPageName("修改密码");
        }

        showPhoneStep();
    }

    /**
     * Only the title bar's left button is handled; other ids, such as the show-password checkbox
     * that also registers this listener, match no case and have no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_menu:
                // From the phone or success step the left button leaves the screen; from a middle
                // step it goes back one step.
                if (currentStep == 4 || currentStep == 0) {
                    ViewUtils.closeKeyBoard(activityContext);
                    // Only in modify mode is result code 5 set with the customer under
                    // "intent_customer"; the hardware back path in onKeyUp does not set this
                    // result.
                    if (!forgetMode) {
                        Intent intent = new Intent();
                        intent.putExtra("intent_customer", customer);
                        setResult(5, intent);
                    }
                    onBackPressed();
                } else if (currentStep == 3) {
                    newPasswordView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                            R.anim.slide_right_out));
                    contentLayout.removeView(newPasswordView);
                    identityView.setVisibility(View.VISIBLE);
                    identityView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                            R.anim.slide_left_in));
                    currentStep = 2;
                } else if (currentStep == 2) {
                    identityView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                            R.anim.slide_right_out));
                    contentLayout.removeView(identityView);
                    checkNoView.setVisibility(View.VISIBLE);
                    checkNoView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                            R.anim.slide_left_in));
                    currentStep = 1;
                } else if (currentStep == 1) {
                    // Stops the resend countdown when going back from the captcha step to the
                    // phone step; the captcha step starts it again when it is shown.
                    countDownTimer.cancel();
                    checkNoView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                            R.anim.slide_right_out));
                    contentLayout.removeView(checkNoView);
                    phoneView.setVisibility(View.VISIBLE);
                    phoneView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                            R.anim.slide_left_in));
                    currentStep = 0;
                }
                break;
        }
    }

    /**
     * 第一步 ， 输入手机号
     */
    private void showPhoneStep() {
        // The Next button starts disabled and becomes enabled only while the trimmed phone text is
        // exactly 11 characters long.
        BehaviorLogTask.addBehaviorLog(activityContext, 60040001);

        phoneView = inflater.inflate(R.layout.resetpwd_phone, null);
        phoneView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        currentStep = 0;
        phoneEdit = (EditText) phoneView.findViewById(R.id.phone_edit);
        phoneNextButton = (Button) phoneView.findViewById(R.id.button_next);
        phoneNextButton.setBackgroundResource(R.drawable.button_enable);
        phoneNextButton.setEnabled(false);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example "13812345678" (11 characters) enables Next with the green style,
                // while "1381234567" or a twelfth character turns it gray and disables it.
                if (phoneEdit.getText().toString().trim().length() == 11) {
                    phoneNextButton.setBackgroundResource(R.drawable.button_color_green_selector);
                    phoneNextButton.setEnabled(true);
                } else {
                    phoneNextButton.setBackgroundResource(R.drawable.button_color_gray_selector);
                    phoneNextButton.setEnabled(false);
                }
            }
        });
        // In modify mode the stored phone is shown masked and locked. The TextWatcher is attached
        // first, so setting the masked text, e.g. "138****5678" for "13812345678", which is itself
        // 11 characters, enables Next.
        if (!forgetMode) {
            SystemLoginRespContent systemLoginRespContent = SharedPrefsUtil.getLocalUserInfo(this);
            // The customer field is built from the cached login's account info. Later steps read
            // it for the name prefill.
            if (systemLoginRespContent != null && systemLoginRespContent.getAccountInfo() != null) {
                customer = new Customer();
                customer.setMobilePhone(systemLoginRespContent.getAccountInfo().getUsername());
                customer.setIdcard(systemLoginRespContent.getAccountInfo().getUserInfo().getIdCard());
                customer.setCustomerName(systemLoginRespContent.getAccountInfo().getUserInfo().getRealName());
                // substring(7) needs at least 7 characters in the cached number; an empty number
                // leaves the field blank and editable.
                if (StringUtils.isNotEmpty(customer.getMobilePhone())) {
                    phoneEdit.setText(customer.getMobilePhone().substring(0, 3) + "****" + customer.getMobilePhone().substring(7));
                    phoneEdit.setEnabled(false);
                } else {
                    phoneEdit.setText("");
                }
            }
        }
        phoneNextButton.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // The step check stops the phone request from being sent once the flow has moved
                // past step 0.
                if (currentStep == 0) {
                    if (forgetMode) {
                        mobilePhone = phoneEdit.getText().toString().trim();
                    } else {
                        if (phoneEdit.getText().toString().trim().contains("*")) {//整串带*号，就使用本地缓存的customer对象中的手机号
                            mobilePhone = customer.getMobilePhone();
                        } else {
                            mobilePhone = phoneEdit.getText().toString().trim();//否则说明修改了手机号
                        }
                    }
                    // The phone check runs in the background; on a true flag its handler stores
                    // the returned customer and calls showCheckNoStep.
                    new PasswordTask(requestPhoneCheck).execute(new String[0]);
                }
            }
        });
        contentLayout.addView(phoneView);
        // Only forget mode focuses the phone field and opens the keyboard, 500 ms later through
        // handler; in modify mode the field may be disabled.
        if (forgetMode) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneEdit.requestFocus();
                    ViewUtils.openKeyBoard(activityContext, phoneEdit);
                }
            }, 500);
        }


    }

    /**
     * 第二步 ， 输入验证码
     */
    private void showCheckNoStep() {
        // Entered only from a successful phone check; the info text cuts characters 0–3 and 7–11
        // of mobilePhone, so "13812345678" is shown as "138****5678" and a shorter number cannot
        // be displayed.
        currentStep = 1;
        checkNoView = inflater.inflate(R.layout.resetpwd_checkno, null);
        checkNoView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        phoneInfoText = (TextView) checkNoView.findViewById(R.id.checkno_phone_info_text);
        phoneInfoText.setText("已向绑定手机" + mobilePhone.substring(0, 3) + "****"
                + mobilePhone.substring(7, 11) + "发送验证码");
        checkNoEdit = (EditText) checkNoView.findViewById(R.id.checkno_edit);
        resendButton = (TextView) checkNoView.findViewById(R.id.checkno_btn);
        // 此布局与忘记密码页共用：显示本页的验证码行，隐藏忘记密码页的
        checkNoView.findViewById(R.id.ll_forget_checkno).setVisibility(View.GONE);
        ((View) checkNoEdit.getParent()).setVisibility(View.VISIBLE);
        // The resend button starts gray and unclickable; the countdown started at the end of this
        // method keeps it so until onFinish makes it clickable.
        resendButton.setClickable(false);
        resendButton.setBackgroundResource(R.color.n_gray_develop4);
        resendButton.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // A resend asks for a new captcha; on a true flag the handler restarts the
                // countdown.
                new CaptchaTask(requestCaptchaSend).execute(new String[0]);
            }
        });
        // Next stays disabled until the captcha field holds any text; unlike the phone step, no
        // length is required.
        checkNoNextButton = (Button) checkNoView.findViewById(R.id.button_next);
        checkNoNextButton.setBackgroundResource(R.drawable.button_enable);
        checkNoNextButton.setClickable(false);
        checkNoNextButton.setEnabled(false);
        checkNoEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(checkNoEdit.getText().toString())) {
                    checkNoNextButton
                            .setBackgroundResource(R.drawable.button_color_gray_selector);
                    checkNoNextButton.setClickable(false);
                    checkNoNextButton.setEnabled(false);
                } else {
                    checkNoNextButton
                            .setBackgroundResource(R.drawable.button_color_green_selector);
                    checkNoNextButton.setClickable(true);
                    checkNoNextButton.setEnabled(true);
                }
            }
        });
        checkNoNextButton.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // The click handler checks the trimmed text again, so whitespace-only input, which
                // does enable the button, still gets the "请输入验证码" toast instead of a request.
                if (StringUtils.isNotEmpty(checkNoEdit.getText().toString().trim())) {
                    if (currentStep == 1)
                        new CaptchaTask(requestCaptchaVerify).execute(new String[0]);
                } else {
                    DialogUI.showToastShort(activityContext, "请输入验证码");
                }
            }
        });
        // The countdown starts each time this step is shown, including after going back to the
        // phone step and forward again.
        countDownTimer.start();
        contentLayout.addView(checkNoView);
        checkNoEdit.requestFocus();
        // The keyboard is opened 500 ms later only if ViewUtils reports it closed, so a keyboard
        // already open from the phone step is left as it is.
        if (!ViewUtils.isOpenKeyBoard(activityContext))
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.openKeyBoard(activityContext, checkNoEdit);
                }
            }, 500);
    }

    /**
     * 第三步 ，输入身份证号
     */

    private void showIdentityStep() {
        // Reached after the captcha is verified. When the customer has a name, the field shows
        // only its first character plus "****", e.g. "张三" becomes "张****", and is locked so the
        // user enters only the ID number.
        currentStep = 2;
        identityView = inflater.inflate(R.layout.resetpwd_identity, null);
        identityView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        realNameEdit = (EditText) identityView.findViewById(R.id.realname_edit);
        if (customer != null) {
            if (StringUtils.isNotEmpty(customer.getCustomerName())) {
                realNameEdit.setText(StringUtils.isNotEmpty(customer.getCustomerName()) ? (customer.getCustomerName().substring(0, 1) + "****") : "");
                realNameEdit.setFocusable(false);
                realNameEdit.setEnabled(false);
            }
        }
        identityEdit = (EditText) identityView.findViewById(R.id.identity_edit);
        identityNextButton = (Button) identityView.findViewById(R.id.button_next);
        identityNextButton.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (currentStep == 2) {
                    // Checks run in order: a non-empty name, an ID of exactly 18 characters, then
                    // CertNoUtil.isVaildCardNo; both ID failures show the same toast, and only an
                    // ID that passes both starts the ID check request.
                    if (StringUtils.isEmpty(realNameEdit.getText().toString())) {
                        DialogUI.showToastShort(activityContext, "请输入真实姓名");
                    } else if (identityEdit.getText().toString().length() != 18) {//身份证号码长度不为18位
                        DialogUI.showToastShort(activityContext, "请输入有效的身份证号");
                    } else {
                        if (CertNoUtil.isVaildCardNo(identityEdit.getText().toString())) {
                            new PasswordTask(requestIdCardCheck).execute(new String[0]);
                        } else {
                            DialogUI.showToastShort(activityContext, "请输入有效的身份证号");
                        }
                    }
                }
            }
        });
        contentLayout.addView(identityView);
        identityEdit.requestFocus();
        // After the delay the keyboard targets the name field when the customer has a name,
        // otherwise the ID field; focus itself was already put on the ID field above.
        if (!ViewUtils.isOpenKeyBoard(activityContext)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (customer != null) {
                        if (StringUtils.isNotEmpty(customer.getCustomerName()))
                            ViewUtils.openKeyBoard(activityContext, realNameEdit);
                        else
                            ViewUtils.openKeyBoard(activityContext, identityEdit);
                    } else {
                        ViewUtils.openKeyBoard(activityContext, identityEdit);
                    }
                }
            }, 500);
        }
    }

    /**
     * 第四步 , 输入新密码
     */

    private void showNewPasswordStep() {
        // Reached after the ID check succeeds; the entered password is sent only once the Next
        // button's checks pass.
        currentStep = 3;
        newPasswordView = inflater.inflate(R.layout.resetpwd_newpwd, null);
        newPasswordView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));

        newPasswordEdit = (EditText) newPasswordView.findViewById(R.id.password_edit);
        passwordNextButton = (Button) newPasswordView.findViewById(R.id.button_next);
        showPasswordBox = (CheckBox) newPasswordView.findViewById(R.id.check_toshow_btn);
        // The checked-change listener switches the masking; the click listener routes to onClick,
        // which has no case for this checkbox.
        showPasswordBox.setOnCheckedChangeListener(passwordVisibilityListener);
        showPasswordBox.setOnClickListener(this);
        passwordNextButton.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (currentStep == 3) {
                    String password = newPasswordEdit.getText().toString().trim();
                    // The text is trimmed before the comparison with "", so spaces alone count as
                    // empty and show the set-password hint.
                    if ("".equals(password) || password == null) {
                        DialogUI.showToastShort(activityContext, getString(R.string.set_passwd_hint));
                    } else {
                        // The password must satisfy NumberUtil.isAvailableLength with a minimum length of 6
                        // and a maximum of 14. Any failure shows the same hint as empty input.
                        boolean rightPwd = NumberUtil.isAvailableLength(newPasswordEdit.getText().toString().trim(),
                                6, 14);
                        if (rightPwd) {
                            new PasswordTask(requestPasswordModify).execute(new String[0]);
                        } else {
                            DialogUI.showToastShort(activityContext, getString(R.string.set_passwd_hint));
                        }
                    }
                }
            }
        });
        contentLayout.addView(newPasswordView);
        newPasswordEdit.requestFocus();
        if (!ViewUtils.isOpenKeyBoard(activityContext))
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.openKeyBoard(activityContext, newPasswordEdit);
                }
            }, 500);
    }

    /***
     * 第五步 是否成功
     */
    private void showSuccessStep() {
        // Final step 4; it adds no listeners, and from here either back path leaves the activity.
        currentStep = 4;
        successView = inflater.inflate(R.layout.resetpwd_success, null);
        successView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        contentLayout.addView(successView);
    }

    /**
     * Drives the resend button's label during the 60 s wait and makes it clickable again when the
     * time runs out.
     */
    class ResendCountDownTimer extends CountDownTimer {
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Also called directly after a successful captcha verification, which makes the button
            // clickable at once.
            resendButton.setText("重新获取");
            resendButton.setClickable(true);
            resendButton.setBackgroundResource(R.drawable.button_color_green_normal_selector);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms remaining shows "59秒后重新获取"; each tick also
            // re-applies the gray, unclickable state.
            resendButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
            resendButton.setClickable(false);
            resendButton.setBackgroundResource(R.color.n_gray_develop4);
        }
    }

    /**
     * One instance per request: the request code given at construction picks what runRequest sends
     * and how handleResponse moves the flow on. It uses the raw AsyncTask type, so the result
     * passes as Object and is cast back to Response.
     */
    private class PasswordTask extends AsyncTask {
        private MyProgressDialog loadingDialog;
        private int requestCode;

        private PasswordTask(int requestCode) {
            this.requestCode = requestCode;
        }

        /**
         * Shows a modal loading dialog before the background call; handleResponse dismisses it
         * first, whatever the result.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog == null)
                loadingDialog = new MyProgressDialog(activityContext, "加载中，请等待...", R.style.LoadingDialog);
            showLoading(activityContext, "加载中，请等待...", R.style.LoadingDialog);
        }

        /**
         * Runs on the background thread and reads text from the EditText fields of earlier steps.
         * Each branch fills a PasswordReqContent with the phone, a PasswordType code and
         * applyArea, wraps it with passwordAction and posts it to RestClient.URL, expecting a
         * FlagRespContent.
         */
        protected Response runRequest(String... params) {
            Response response = null;
            Request request = null;
            PasswordReqContent pwdReqContent = null;

            if (requestCode == requestPhoneCheck) {
                pwdReqContent = new PasswordReqContent();
                pwdReqContent.setMobilePhone(mobilePhone);
                pwdReqContent.setPasswordType(StatusCode.PasswordType.TYPE_CHECK_PHONE.getCode());
                pwdReqContent.setApplyAreas(applyArea);
                // The phone check sends no ID, name or password.
                pwdReqContent.setIdcard(null);
                pwdReqContent.setCustomerName(null);
                pwdReqContent.setPassword(null);
                request = HttpUtils.getRequest(activityContext, passwordAction, pwdReqContent);
                response = DXIService.execute(activityContext, RestClient.URL, request, FlagRespContent.class);
            } else if (requestCode == requestIdCardCheck) {
                pwdReqContent = new PasswordReqContent();
                pwdReqContent.setMobilePhone(mobilePhone);
                pwdReqContent.setPasswordType(StatusCode.PasswordType.TYPE_CHECK_IDCARD.getCode());
                pwdReqContent.setApplyAreas(applyArea);
                // The ID check sends the ID and the name field's current text together with the
                // phone.
                pwdReqContent.setIdcard(identityEdit.getText().toString());
                pwdReqContent.setCustomerName(realNameEdit.getText().toString());
                pwdReqContent.setPassword(null);
                request = HttpUtils.getRequest(activityContext, passwordAction, pwdReqContent);
                response = DXIService.execute(activityContext, RestClient.URL, request, FlagRespContent.class);
            } else if (requestCode == requestPasswordModify) {
                pwdReqContent = new PasswordReqContent();
                pwdReqContent.setMobilePhone(mobilePhone);
                pwdReqContent.setPasswordType(StatusCode.PasswordType.TYPE_CHECK_MODIFY_PWD.getCode());
                pwdReqContent.setApplyAreas(applyArea);
                // The password change resends the same phone, ID and name as the ID check, read
                // again from the identity step's fields.
                pwdReqContent.setIdcard(identityEdit.getText().toString());
                pwdReqContent.setCustomerName(realNameEdit.getText().toString());
                String password = newPasswordEdit.getText().toString().trim();
                // The plain password bytes are Base64-encoded and then hashed with MD5 before being
                // placed in the request. The raw text is never set on the request content.
                pwdReqContent.setPassword(AlgorithmUtil.md5crypt(AlgorithmUtil.encodeBASE64(password.getBytes())));
                request = HttpUtils.getRequest(activityContext, passwordAction, pwdReqContent);
                response = DXIService.execute(activityContext, RestClient.URL, request, FlagRespContent.class);
            }
            // Null when requestCode matches none of the three branches.
            return response;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((Response) result);
        }

        /**
         * Called on the UI thread from onPostExecute. A step advances only when the response is
         * non-null, its status equals PROCESS_SUCCESS and the content's flag is true; a false flag
         * shows the server's message and leaves the user on the same step.
         */
        protected void handleResponse(final Response response) {
            super.onPostExecute(response);
            dismissLoading();
            if (requestCode == requestPhoneCheck) {
                if (response != null) {
                    if (response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
                        FlagRespContent respContent = (FlagRespContent) response.getContent();
                        if (!respContent.isFlag()) {//失败
                            DialogUI.showToastShort(activityContext, respContent.getMsg());
                        } else { //判断成功
                            // The customer from the server replaces any customer built from the
                            // cached login, so the identity step's name prefill comes from this
                            // object.
                            customer = respContent.getCustomer();
                            phoneView.setVisibility(View.INVISIBLE);
                            phoneView.setAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.slide_left_out));
                            showCheckNoStep();
                        }
                    } else if (response.getStatus().equals(StatusCode.ProcessCode.NETWORK_FAIL.getCode())) {
                        DialogUI.showToastShort(activityContext, getResources().getString(R.string.network_failure));
                    } else {
                        DialogUI.showToastShort(activityContext, response.getMessage());
                    }
                } else {
                    DialogUI.showToastShort(activityContext, "数据为空");
                }
            } else if (requestCode == requestIdCardCheck) {
                if (response != null) {
                    if (response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
                        FlagRespContent respContent = (FlagRespContent) response.getContent();
                        if (!respContent.isFlag()) {
                            DialogUI.showToastShort(activityContext, respContent.getMsg());
                        } else {
                            // The confirmed ID number, and the name when the user typed it (a stored
                            // name is shown masked and locked), are stored on the customer, so the
                            // returned result carries them.
                            if (realNameEdit.isEnabled())
                                customer.setCustomerName(realNameEdit.getText().toString());
                            customer.setIdcard(identityEdit.getText().toString());
                            identityView.setVisibility(View.INVISIBLE);
                            identityView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                                    R.anim.slide_left_out));
                            showNewPasswordStep();
                        }
                    } else {
                        // For the ID check and the password change, any non-success status opens
                        // the re-login dialog with the response message instead of a toast.
                        DialogUI.reLoginDialog(activityContext, ReSetPasswordActivity.class.getName(), response.getMessage(), true, false);
                    }
                } else {
                    DialogUI.showToastShort(activityContext, "数据为空");
                }
            } else if (requestCode == requestPasswordModify) {
                if (response != null) {
                    if (response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
                        FlagRespContent respContent = (FlagRespContent) response.getContent();
                        if (!respContent.isFlag()) {
                            DialogUI.showToastShort(activityContext, respContent.getMsg());
                        } else {
                            // On success the keyboard is closed before the success view slides in,
                            // as that step has no input field.
                            ViewUtils.closeKeyBoard(activityContext);
                            newPasswordView.setVisibility(View.INVISIBLE);
                            newPasswordView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                                    R.anim.slide_left_out));
                            showSuccessStep();
                        }
                    } else {
                        DialogUI.reLoginDialog(activityContext, ReSetPasswordActivity.class.getName(), response.getMessage(), true, false);
                    }
                } else {
                    DialogUI.showToastShort(activityContext, "数据为空");
                }
            }
        }

        /**
         * The msg and theme arguments are not used; both overloads show the dialog built in
         * onPreExecute with its fixed text and LoadingDialog style.
         */
        public void showLoading(Context ctx, String msg, int theme) {
            showLoading(ctx, (CharSequence) msg, theme);
        }

        public void showLoading(Context ctx, CharSequence msg, int theme) {
            if (loadingDialog == null)
                loadingDialog = new MyProgressDialog(activityContext, "加载中，请等待...", R.style.LoadingDialog);
            loadingDialog.show();
        }

        /**
         * Dismisses only a dialog that exists and is showing, so it does nothing when the dialog
         * is already closed.
         */
        public void dismissLoading() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Follows the PasswordTask pattern for the captcha calls: one action sends a new captcha to
     * mobilePhone and another verifies the typed code, both posted to RestClient.URL and read as
     * FlagRespContent.
     */
    private class CaptchaTask extends AsyncTask {
        private MyProgressDialog loadingDialog;
        private int requestCode;

        private CaptchaTask(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog == null)
                loadingDialog = new MyProgressDialog(activityContext, "加载中，请等待...", R.style.LoadingDialog);
            showLoading(activityContext, "加载中，请等待...", R.style.LoadingDialog);
        }

        protected Response runRequest(String... params) {
            Response response = null;
            Request request = null;
            CaptchaReqContent captchaReqContent = null;
            // The send request carries no captcha text; the verify request adds the code from
            // checkNoEdit.
            if (requestCode == requestCaptchaSend) {
                captchaReqContent = new CaptchaReqContent();
                captchaReqContent.setApplyAreas(applyArea);
                captchaReqContent.setMobilePhone(mobilePhone);
                captchaReqContent.setReg(false);
                request = HttpUtils.getRequest(activityContext, "CACH000001", captchaReqContent);
                response = DXIService.execute(activityContext, RestClient.URL, request, FlagRespContent.class);
            } else if (requestCode == requestCaptchaVerify) {
                captchaReqContent = new CaptchaReqContent();
                captchaReqContent.setApplyAreas(applyArea);
                captchaReqContent.setMobilePhone(mobilePhone);
                captchaReqContent.setCaptcha(checkNoEdit.getText().toString());
                request = HttpUtils.getRequest(activityContext, "CACH000002", captchaReqContent);
                response = DXIService.execute(activityContext, RestClient.URL, request, FlagRespContent.class);
            }
            return response;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((Response) result);
        }

        /**
         * Unlike PasswordTask, every non-success status shows a plain "请求失败" toast, and a null
         * response shows a message specific to sending or verifying.
         */
        protected void handleResponse(final Response response) {
            super.onPostExecute(response);
            dismissLoading();
            if (requestCode == requestCaptchaSend) {
                if (response != null) {
                    if (response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
                        FlagRespContent flagRespContent = (FlagRespContent) response.getContent();
                        if (!flagRespContent.isFlag()) {
                            DialogUI.showToastShort(activityContext, flagRespContent.getMsg());
                        } else {
                            // The countdown restarts only when the server confirms the send; a
                            // failed send leaves the resend button clickable.
                            countDownTimer.start();
                        }
                    } else {
                        DialogUI.showToastShort(activityContext, "请求失败");
                    }
                } else {
                    DialogUI.showToastShort(activityContext, "验证码发送失败");
                }
            } else if (requestCode == requestCaptchaVerify) {
                if (response != null) {
                    if (response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
                        FlagRespContent flagRespContent = (FlagRespContent) response.getContent();
                        if (!flagRespContent.isFlag()) {
                            DialogUI.showToastShort(activityContext, flagRespContent.getMsg());
                        } else {
                            // The countdown is cancelled and onFinish puts the resend button back
                            // into its clickable "重新获取" state as soon as the captcha is accepted.
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                            checkNoView.setVisibility(View.INVISIBLE);
                            checkNoView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                                    R.anim.slide_left_out));
                            showIdentityStep();
                        }
                    } else {
                        DialogUI.showToastShort(activityContext, "请求失败");
                    }
                } else {
                    DialogUI.showToastShort(activityContext, "验证码验证失败");
                }
            }
        }

        public void showLoading(Context ctx, String msg, int theme) {
            showLoading(ctx, (CharSequence) msg, theme);
        }

        /**
         * As in PasswordTask, the msg and theme arguments are not used.
         */
        public void showLoading(Context ctx, CharSequence msg, int theme) {
            if (loadingDialog == null)
                loadingDialog = new MyProgressDialog(activityContext, "加载中，请等待...", R.style.LoadingDialog);
            loadingDialog.show();
        }

        public void dismissLoading() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Handles the hardware back key on key up with the same step reversal as the title bar button
     * and always consumes it; other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isBack = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentStep == 4 || currentStep == 0) {
                ViewUtils.closeKeyBoard(activityContext);
                onBackPressed();
            } else if (currentStep == 3) {

                newPasswordView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                        R.anim.slide_right_out));
                contentLayout.removeView(newPasswordView);
                identityView.setVisibility(View.VISIBLE);
                identityView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                        R.anim.slide_left_in));
                currentStep = 2;
            } else if (currentStep == 2) {
                identityView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                        R.anim.slide_right_out));
                contentLayout.removeView(identityView);
                checkNoView.setVisibility(View.VISIBLE);
                checkNoView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                        R.anim.slide_left_in));
                currentStep = 1;
            } else if (currentStep == 1) {

                checkNoView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                        R.anim.slide_right_out));
                contentLayout.removeView(checkNoView);
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setAnimation(AnimationUtils.loadAnimation(activityContext,
                        R.anim.slide_left_in));
                currentStep = 0;
            }
        } else {
            isBack = super.onKeyUp(keyCode, event);
        }
        return isBack;

    }
}
