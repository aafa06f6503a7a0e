/*
 * Drives a three-step account verification wizard: the user confirms a mobile number with an SMS
 * captcha, then verifies real name and ID card number, then submits name, ID and phone as an
 * account update. Each step method inflates its own view, appends it to contentLayout and sets the
 * step field, which the back key and title-bar button read to remove the top view and reveal the
 * one beneath. Network calls run in two AsyncTask classes that pick a request by an int request
 * code and, on success, call the next step method. The last success writes the customer locally
 * and into the cached login info, then returns it to the caller with result code 2.
 */
package com.alrivex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.activity.App;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.table.Customer;
import com.alrivex.app.server.http.HttpUtils;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.request.AccountUpdateReqContent;
import com.alrivex.app.server.request.AuthIdcardReqContent;
import com.alrivex.app.server.request.AuthPhoneReqContent;
import com.alrivex.app.server.request.CaptchaReqContent;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.AccountUpdateRespContent;
import com.alrivex.app.server.response.FlagRespContent;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.task.CustomerTask;
import com.alrivex.app.task.BehaviorLogTask;
import com.alrivex.app.task.DXIService;
import com.alrivex.app.util.CertNoUtil;
import com.alrivex.app.util.NumberUtil;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StatusCode;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.widget.MyProgressDialog;
import com.alrivex.app.view.widget.DialogUI;

/**
 * @description: 认证个人信息
 */
public class AuthAccountActivity extends TitleBarBaseActivity implements OnClickListener {

    private AuthAccountActivity activity;
    private RelativeLayout contentLayout;
    /**
     * Current wizard position: 0 = phone captcha, 1 = name and ID card, 2 = account update; click
     * and back handlers branch on it.
     */
    private int step = 0;
    private View phoneView, identityView, accountUpdateView;
    private String pageName = null;
    /**
     * Set from the trimmed phone field both when a captcha is requested and when the phone step is
     * submitted, so the verify request and the update screen use the last number typed before
     * pressing next.
     */
    private String phoneNumber = null;
    private Button nextButton, identityNextButton;
    private EditText phoneEdit, captchaEdit, realNameEdit, idCardNumberEdit;
    /**
     * Counts down 60000 ms with a tick every 1000 ms, which gives the send-code button a 60-second
     * cooldown after each accepted captcha request.
     */
    SendCodeCountDownTimer countDownTimer = new SendCodeCountDownTimer(60000, 1000);
    /**
     * Distinct ints that tell the shared AsyncTask classes which request to build and which
     * response branch to run; any new request needs its own value that both sendRequest and
     * handleResponse check.
     */
    private int captchaRequestCode = 1002, phoneAuthRequestCode = 1003, idCardAuthRequestCode = 1004, accountUpdateRequestCode = 1005;
    private Button updateButton;
    private TextView phoneText, sendCodeButton;
    private EditText nameEdit, idCardEdit;
    /**
     * Passed in by the caller and may be null; it prefills fields, and the later steps write the
     * verified values back into it.
     */
    private Customer customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.stackActivity.add(this);

        activity = AuthAccountActivity.this;
        // Must use the same "intent_customer" key that the final step uses to return the updated
        // customer in the result intent.
        customer = (Customer) getIntent().getSerializableExtra("intent_customer");

        contentLayout = (RelativeLayout) findViewById(R.id.rel_param);
        BehaviorLogTask.addBehaviorLog(activity, 80000000);
        pageName = "PasswordReset";

        showPhoneStep();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resetpassword;
    }

    // 更新帐号信息
    public void saveCustomerInfo() {
        // Reads phoneText, nameEdit and idCardEdit, which exist only after showAccountUpdateStep
        // has run, so this is called only from the account-update success path; a missing customer
        // is replaced by a new one so the save always has an object.
        if (customer == null) {
            customer = new Customer();
        }
        customer.setMobilePhone(phoneText.getText().toString());
        customer.setCustomerName(nameEdit.getText().toString());
        customer.setIdcard(idCardEdit.getText().toString());
        CustomerTask.save(activity, customer);
    }

    // 认证手机
    private void showPhoneStep() {
        setTitlebarText(R.string.auth_phone_text);
        step = 0;
        // Each call inflates a fresh view, and it is added to contentLayout at the end of this
        // method, so later steps stack on top of it instead of replacing it.
        phoneView = getLayoutInflater().inflate(R.layout.auth_phone, null);
        phoneEdit = (EditText) phoneView.findViewById(R.id.phone_edit);
        if (customer != null && StringUtils.isNotEmpty(customer.getMobilePhone())) {
            phoneEdit.setText(customer.getMobilePhone());
        }
        captchaEdit = (EditText) phoneView.findViewById(R.id.checkno_edit);
        nextButton = (Button) phoneView.findViewById(R.id.button_next);

        // Next starts disabled and is enabled only by the captcha watcher below once the captcha
        // field holds text.
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.button_enable);
        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides the state, so a captcha of only spaces keeps the button
                // gray and disabled; any other character turns it green and enabled.
                if (captchaEdit.getText().toString().trim().equals(null) || captchaEdit.getText().toString().trim().equals("")) {
                    nextButton.setBackgroundResource(R.drawable.button_color_gray_selector);
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setBackgroundResource(R.drawable.button_color_green_selector);
                    nextButton.setEnabled(true);
                }

            }
        });

        sendCodeButton = (TextView) phoneView.findViewById(R.id.checkno_btn);
        sendCodeButton.setClickable(true);
        sendCodeButton.setBackgroundResource(R.drawable.button_color_green_normal_selector);
        // The send-code button is only clickable while the countdown is idle, because onTick makes
        // it unclickable and onFinish restores it.
        sendCodeButton.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {

                phoneNumber = phoneEdit.getText().toString().trim();
                // The number is checked locally with NumberUtil before any request, so an invalid
                // entry only shows a toast and starts no task or timer.
                if (NumberUtil.isMobilePhone(phoneNumber)) {
                    new CaptchaRequestTask(captchaRequestCode).execute();
                } else {
                    DialogUI.showToastShort(activity, "请输入正确的手机号码");
                }
            }
        });

        nextButton.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // The handler acts only while the phone step is current; a captcha that has become
                // empty is checked again here even though the watcher normally keeps the button
                // disabled in that case.
                if (step == 0) {
                    if (StringUtils.isNotEmpty(captchaEdit.getText().toString().trim())) {
                        BehaviorLogTask.addBehaviorLog(activity, 80000001);
                        phoneNumber = phoneEdit.getText().toString().trim();
                        new AuthRequestTask(phoneAuthRequestCode).execute();
                    } else {
                        DialogUI.showToastShort(activity, "请输入验证码");
                    }
                }
            }
        });

        contentLayout.addView(phoneView);

        // Focus and the soft keyboard are requested 500 ms later through the handler, after the
        // view has been added to the layout.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneEdit.requestFocus();
                ViewUtils.openKeyBoard(activity, phoneEdit);
            }
        }, 500);
    }

    /**
     * Builds step 1 with a slide-in animation; it runs only after the phone captcha is accepted,
     * and when the customer already has a name that field is locked so only the ID number can be
     * entered.
     */
    private void showIdentityStep() {
        setTitlebarText(R.string.titlebar_auth_idcard_text);
        step = 1;
        identityView = getLayoutInflater().inflate(R.layout.resetpwd_identity, null);
        identityView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right_in));
        realNameEdit = (EditText) identityView.findViewById(R.id.realname_edit);
        if (customer != null && StringUtils.isNotEmpty(customer.getCustomerName())) {
            realNameEdit.setText(customer.getCustomerName());
            realNameEdit.setFocusable(false);
            realNameEdit.setEnabled(false);
        }
        idCardNumberEdit = (EditText) identityView.findViewById(R.id.identity_edit);
        identityNextButton = (Button) identityView.findViewById(R.id.button_next);
        identityNextButton.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (step == 1) {

                    // Validation order: empty name, then an ID length other than 18, then
                    // CertNoUtil.isVaildCardNo; only input that passes all three starts the
                    // ID-card request. For example, a 17-character ID gets the toast without
                    // reaching the CertNoUtil check.
                    if (StringUtils.isEmpty(realNameEdit.getText().toString())) {
                        DialogUI.showToastShort(activity, "请输入真实姓名");
                    } else if (idCardNumberEdit.getText().toString().length() == 18) {
                        if (CertNoUtil.isVaildCardNo(idCardNumberEdit.getText().toString())) {
                            new AuthRequestTask(idCardAuthRequestCode).execute();
                        } else {
                            DialogUI.showToastShort(activity, "请输入有效的身份证号");
                        }
                    } else {
                        DialogUI.showToastShort(activity, "请输入有效的身份证号");
                    }
                }
            }
        });

        // The phone view stays attached underneath (made invisible by the phone-auth success
        // branch), so going back can show it again without rebuilding it.
        contentLayout.addView(identityView);

        idCardNumberEdit.requestFocus();
        // The keyboard is opened only if ViewUtils reports it closed; it opens on the name field
        // when the customer has a stored name, otherwise on the ID field, including when customer
        // is null.
        if (!ViewUtils.isOpenKeyBoard(activity)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (customer != null) {
                        if (StringUtils.isNotEmpty(customer.getCustomerName())) {
                            ViewUtils.openKeyBoard(activity, realNameEdit);
                        } else {
                            ViewUtils.openKeyBoard(activity, idCardNumberEdit);
                        }
                    } else {
                        ViewUtils.openKeyBoard(activity, idCardNumberEdit);
                    }
                }
            }, 500);
        }
    }

    /**
     * Builds step 2 after the ID card is verified; name and ID are prefilled from the customer,
     * which the ID-card success branch has already updated when the customer is not null.
     */
    private void showAccountUpdateStep() {
        setTitlebarText(R.string.titlebar_updatedaccountinfo_text);
        step = 2;
        accountUpdateView = getLayoutInflater().inflate(R.layout.auth_account_update, null);
        accountUpdateView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right_in));
        phoneText = (TextView) accountUpdateView.findViewById(R.id.phone_value);
        nameEdit = (EditText) accountUpdateView.findViewById(R.id.username_value);
        idCardEdit = (EditText) accountUpdateView.findViewById(R.id.cardno_value);
        updateButton = (Button) accountUpdateView.findViewById(R.id.button_update);
        // The number verified on the phone step, which may differ from the stored one.
        phoneText.setText(phoneNumber);
        // With a null customer both fields stay empty and the user must type them again before the
        // update passes validation.
        if (customer != null) {
            if (StringUtils.isNotEmpty(customer.getCustomerName())) {
                nameEdit.setText(customer.getCustomerName());
            }
            if (StringUtils.isNotEmpty(customer.getIdcard())) {
                idCardEdit.setText(customer.getIdcard());
            }
        }
        updateButton.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {

                // The same three checks as the identity step, run on this step's fields; only
                // input that passes all of them sends the account update request.
                if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                    DialogUI.showToastShort(activity, getString(R.string.realname_hint));
                } else if (idCardEdit.getText().toString().length() == 18) {
                    if (CertNoUtil.isVaildCardNo(idCardEdit.getText().toString())) {
                        new AuthRequestTask(accountUpdateRequestCode).execute();
                    } else {
                        DialogUI.showToastShort(activity, getString(R.string.idnumber_true_text));
                    }
                } else {
                    DialogUI.showToastShort(activity, getString(R.string.idnumber_true_text));
                }
            }
        });

        contentLayout.addView(accountUpdateView);
        phoneText.requestFocus();
        if (!ViewUtils.isOpenKeyBoard(activity)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.openKeyBoard(activity, phoneText);
                }
            }, 500);
        }
    }

    /**
     * Consumes every back-key release: at step 0 it closes the keyboard and leaves, otherwise it
     * removes the top step view, reveals the one below and lowers step by one.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (step == 0) {
                ViewUtils.closeKeyBoard(activity);
                onBackPressed();
            } else if (step == 1) {
                // The removed view gets a slide-out animation and the revealed view a slide-in
                // animation; the revealed view keeps whatever the user had typed in it.
                identityView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right_out));
                contentLayout.removeView(identityView);
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_in));
                step = 0;
            } else if (step == 2) {
                accountUpdateView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right_out));
                contentLayout.removeView(accountUpdateView);
                identityView.setVisibility(View.VISIBLE);
                identityView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_in));
                step = 1;
            }

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Mirrors onKeyUp for the title-bar left button; going from step 1 back to step 0 also cancels
     * the captcha countdown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibtn_left_menu:
            if (step == 0) {
                ViewUtils.closeKeyBoard(activity);
                onBackPressed();
            } else if (step == 1) {
                // Cancelling stops onTick and onFinish, so the send-code button keeps the text and
                // disabled look of its last tick.
                countDownTimer.cancel();
                identityView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right_out));
                contentLayout.removeView(identityView);
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_in));
                step = 0;
            } else if (step == 2) {
                accountUpdateView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right_out));
                contentLayout.removeView(accountUpdateView);
                identityView.setVisibility(View.VISIBLE);
                identityView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_in));
                step = 1;
            }

            break;
        default:
            break;
        }
    }

    // 定时器倒数
    class SendCodeCountDownTimer extends CountDownTimer {
        /**
         * Inner, non-static class so its callbacks can update sendCodeButton on the activity.
         */
        public SendCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("重新获取");
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackgroundResource(R.drawable.button_color_green_normal_selector);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds left, for example 45300 ms left shows
            // "45秒后重新获取".
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
            sendCodeButton.setClickable(false);
            sendCodeButton.setBackgroundResource(R.color.n_gray_develop4);
        }
    }

    /**
     * Runs the SMS captcha request off the main thread and shows a loading dialog until the
     * response is handled on the main thread.
     */
    private class CaptchaRequestTask extends AsyncTask<String, Void, Response> {

        private MyProgressDialog loadingDialog;
        private int requestCode;

        private CaptchaRequestTask(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created here and showLoading creates it only if it is still null, so
            // each task instance builds one dialog.
            if (loadingDialog == null) {
                loadingDialog = new MyProgressDialog(activity, "加载中，请等待...", R.style.LoadingDialog);
            }
            showLoading(activity, "加载中，请等待...", R.style.LoadingDialog);
        }

        @Override
        protected Response doInBackground(String... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(Response ret) {
            handleResponse(ret);
        }

        protected Response sendRequest(String... params) {

            Response returnResponse = null;
            // Only the captcha request code builds a request; any other code returns null, and
            // handleResponse then does nothing for it.
            if (requestCode == captchaRequestCode) {
                // 获取短信验证码
                CaptchaReqContent reqContent = new CaptchaReqContent();
                reqContent.setApplyAreas("USER_AUTH");
                reqContent.setMobilePhone(phoneNumber);
                reqContent.setReg(false);
                // The request is wrapped with transaction code "CACH000001" and applyAreas
                // "USER_AUTH", with reg set to false, and the response body is parsed as
                // FlagRespContent.
                Request request = HttpUtils.getRequest(activity, "CACH000001", reqContent);
                returnResponse = DXIService.execute(activity, RestClient.URL, request, FlagRespContent.class);
            }
            return returnResponse;
        }

        /**
         * Called from onPostExecute on the main thread: it always dismisses the dialog first, then
         * shows the server message or a default failure text, or starts the countdown.
         */
        protected void handleResponse(Response response) {
            super.onPostExecute(response);
            dismissLoading();
            String failText = getString(R.string.send_sms_code_error_hint);
            if (requestCode == captchaRequestCode) {
                if (response != null) {
                    FlagRespContent respContent = (FlagRespContent) response.getContent();
                    // A false flag shows the server message when there is one, otherwise the
                    // default send-SMS error text, and the countdown is not started, so the user
                    // can request again at once.
                    if (!respContent.isFlag()) {
                        DialogUI.showToastShort(activity, StringUtils.isNotEmpty(respContent.getMsg()) ? respContent.getMsg() : failText);
                    } else {
                        // The countdown starts only after the server accepts the request, which
                        // keeps the button clickable when sending fails.
                        countDownTimer.start();
                    }
                } else {
                    DialogUI.showToastShort(activity, failText);
                }

            }
        }

        public void dismissLoading() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        public void showLoading(Context context, String message, int resId) {
            showLoading(context, (CharSequence) message, resId);
        }

        public void showLoading(Context context, CharSequence message, int resId) {
            if (loadingDialog == null) {
                loadingDialog = new MyProgressDialog(activity, "加载中，请等待...", R.style.LoadingDialog);
            }
            loadingDialog.show();
        }
    }

    /**
     * Runs the phone verification, ID-card verification and account update requests, choosing both
     * the request and the response handling by requestCode.
     */
    private class AuthRequestTask extends AsyncTask<String, Void, Response> {

        private MyProgressDialog loadingDialog;
        private int requestCode;

        private AuthRequestTask(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog == null) {
                loadingDialog = new MyProgressDialog(activity, "加载中，请等待...", R.style.LoadingDialog);
            }
            showLoading(activity, "加载中，请等待...", R.style.LoadingDialog);
        }

        @Override
        protected Response doInBackground(String... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(Response ret) {
            handleResponse(ret);
        }

        protected Response sendRequest(String... params) {

            Response returnResponse = null;
            // The phone check sends the number with the current captcha text; the ID-card check
            // reuses the same transaction code "USER000001" with a different content type.
            if (requestCode == phoneAuthRequestCode) {
                // 验证手机号码
                AuthPhoneReqContent reqContent = new AuthPhoneReqContent();
                reqContent.setMobilePhone(phoneNumber);
                reqContent.setApplyAreas("USER_AUTH");
                reqContent.setCaptcha(captchaEdit.getText().toString());
                Request request = HttpUtils.getRequest(activity, "USER000001", reqContent);
                returnResponse = DXIService.execute(activity, RestClient.URL, request, FlagRespContent.class);
            } else if (requestCode == idCardAuthRequestCode) {
                // 验证真实姓名和身份证号码
                AuthIdcardReqContent reqContent = new AuthIdcardReqContent();
                reqContent.setCustomerName(realNameEdit.getText().toString());
                reqContent.setIdcard(idCardNumberEdit.getText().toString());
                // Name and ID are read from the identity step's fields at the moment the
                // background work runs.
                Request request = HttpUtils.getRequest(activity, "USER000001", reqContent);
                returnResponse = DXIService.execute(activity, RestClient.URL, request, FlagRespContent.class);

            } else if (requestCode == accountUpdateRequestCode) {
                // 更新个人账户
                AccountUpdateReqContent reqContent = new AccountUpdateReqContent();
                reqContent.setCustomerName(nameEdit.getText().toString());
                reqContent.setIdcard(idCardEdit.getText().toString());
                reqContent.setMobilePhone(phoneText.getText().toString());
                // The update goes out under "USER000002" with the name, ID and the phone number
                // shown on step 2, and its body is parsed as AccountUpdateRespContent instead of
                // FlagRespContent.
                Request request = HttpUtils.getRequest(activity, "USER000002", reqContent);
                returnResponse = DXIService.execute(activity, RestClient.URL, request, AccountUpdateRespContent.class);
            }

            return returnResponse;
        }

        /**
         * For each request code: a null response shows a toast, a non-success status opens the
         * re-login dialog (the update branch does this only for expired logins), and a success
         * status is then judged by the content flag or status.
         */
        protected void handleResponse(Response response) {
            super.onPostExecute(response);
            dismissLoading();
            String failText = getResources().getString(R.string.update_failed);
            String loginInvalid = getResources().getString(R.string.login_invalid_error);
            if (requestCode == phoneAuthRequestCode) {
                String phoneFailText = getString(R.string.phone_verify_error_hint);

                if (response != null) {
                    // The content flag is read only when the status equals the success process
                    // code; for phone and ID-card checks any other status goes straight to the
                    // re-login dialog.
                    if (response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
                        FlagRespContent respContent = (FlagRespContent) response.getContent();
                        if (!respContent.isFlag()) {
                            DialogUI.showToastShort(activity, StringUtils.isNotEmpty(respContent.getMsg()) ? respContent.getMsg() : phoneFailText);
                        } else {
                            // The timer is cancelled and onFinish resets the send-code button to
                            // its clickable "retry" state.
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                            phoneView.setVisibility(View.INVISIBLE);
                            phoneView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_out));
                            showIdentityStep();
                        }
                    } else {
                        // reLoginDialog gets this activity's class name with the server message,
                        // or the login-invalid text when the message is empty.
                        DialogUI.reLoginDialog(activity, AuthAccountActivity.class.getName(), StringUtils.isNotEmpty(response.getMessage()) ? response.getMessage() : loginInvalid, true, false);
                    }
                } else {
                    DialogUI.showToastShort(activity, phoneFailText);
                }
            } else if (requestCode == idCardAuthRequestCode) {
                String idCardFailText = getString(R.string.idcard_verify_error_hint);

                if (response != null) {
                    if (response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
                        FlagRespContent respContent = (FlagRespContent) response.getContent();
                        if (!respContent.isFlag()) {
                            DialogUI.showToastShort(activity, StringUtils.isNotEmpty(respContent.getMsg()) ? respContent.getMsg() : idCardFailText);
                        } else {
                            identityView.setVisibility(View.INVISIBLE);
                            identityView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_out));
                            // With a null customer the verified name and ID are neither stored nor
                            // written into the cached login, but the wizard still advances to the
                            // update step.
                            if (customer != null) {
                                customer.setCustomerName(realNameEdit.getText().toString());
                                customer.setIdcard(idCardNumberEdit.getText().toString());
                                CustomerTask.save(activity, customer);
                                SystemLoginRespContent resp = SharedPrefsUtil.getLocalUserInfo(activity);
                                resp.getAccountInfo().getUserInfo().setRealName(customer.getCustomerName());
                                resp.getAccountInfo().getUserInfo().setIdCard(customer.getIdcard());
                                // Saves the cached login info with the updated customer, so the
                                // stored login carries the newly verified name and ID.
                                SharedPrefsUtil.putLocalUserInfo(activity, resp);
                            }
                            // The identity view was made invisible just above and stays in the
                            // layout beneath the new step-2 view so back navigation can reveal it.
                            showAccountUpdateStep();
                        }
                    } else {
                        DialogUI.reLoginDialog(activity, AuthAccountActivity.class.getName(), StringUtils.isNotEmpty(response.getMessage()) ? response.getMessage() : loginInvalid, true, false);
                    }
                } else {
                    DialogUI.showToastShort(activity, idCardFailText);
                }

            } else if (requestCode == accountUpdateRequestCode) {
                if (response != null) {
                    if (response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
                        // Here status 0 means the update succeeded; any other value shows the
                        // server message or the default update-failed text.
                        AccountUpdateRespContent respContent = (AccountUpdateRespContent) response.getContent();
                        int status = respContent.getStatus();
                        if (status != 0) {
                            // 更新失败
                            DialogUI.showToastShort(activity, StringUtils.isNotEmpty(respContent.getMsg()) ? respContent.getMsg() : failText);
                        } else {
                            // 更新帐户信息
                            saveCustomerInfo();

                            // Runs after saveCustomerInfo, so customer is not null here and holds
                            // the name and ID just typed on step 2.
                            SystemLoginRespContent resp = SharedPrefsUtil.getLocalUserInfo(activity);
                            resp.getAccountInfo().getUserInfo().setRealName(customer.getCustomerName());
                            resp.getAccountInfo().getUserInfo().setIdCard(customer.getIdcard());
                            SharedPrefsUtil.putLocalUserInfo(activity, resp);

                            // setResult is called before onBackPressed so the caller receives
                            // result code 2 with the updated customer under "intent_customer".
                            Intent intent = new Intent();
                            intent.putExtra("intent_customer", customer);
                            setResult(2, intent);
                            onBackPressed();
                            BehaviorLogTask.addBehaviorLog(activity, 60010003);
                        }

                    } else if (StatusCode.isLoginExpired(response.getStatus())) {
                        // Only expired-login statuses open the re-login dialog; other non-success
                        // statuses just show the server message or the update-failed text.
                        DialogUI.reLoginDialog(activity, AuthAccountActivity.class.getName(), StringUtils.isNotEmpty(response.getMessage()) ? response.getMessage() : loginInvalid, true, false);
                    } else {
                        // 更新失败
                        DialogUI.showToastShort(activity, StringUtils.isNotEmpty(response.getMessage()) ? response.getMessage() : failText);
                    }
                } else {
                    // 更新失败
                    DialogUI.showToastShort(activity, failText);
                }
            }
        }

        public void dismissLoading() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        public void showLoading(Context context, String message, int resId) {
            showLoading(context, (CharSequence) message, resId);
        }

        public void showLoading(Context context, CharSequence message, int resId) {
            if (loadingDialog == null) {
                loadingDialog = new MyProgressDialog(activity, "加载中，请等待...", R.style.LoadingDialog);
            }
            loadingDialog.show();
        }
    }
}
