/*
 * Collects a phone number and password, validates them on tap, and posts them to the login
 * endpoint through LoginAsyncTask, storing the user info on success. Each clickable view shares
 * clickEffective through MyOnClickEffectiveListener. The handler focuses the phone field and opens
 * the keyboard shortly after creation, and the check box toggles password masking. The request
 * task captures the trimmed field text when it is constructed, so the same values go into the
 * request and into SharedPrefsUtil.
 */
package com.alrivex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.request.SystemLoginReqContent;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.server.util.AlgorithmUtil;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

/**
 * 登陆界面
 *
 */

public class LoginActivity extends Activity {
    /**登陆*/
    private TextView loginTv;
    /**忘记密码*/
    private TextView forgetpwdTv;
    /**退出*/
    private ImageButton backIBtn;
    /** 输入框 */
    private EditText userEdit, passwdEdit;
    /** 标题 */
    private TextView topnameTv;
    /**注册*/
    private Button registerBtn;
    /** 显示密码登陆*/
    private CheckBox showPwdCh;
    private LoginActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ViewUtils.hideTitle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActivity = this;
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the title, the register label and the password watcher are
        // set again each time the screen returns to the foreground.
        initData();
        SiteMapTask.onPageStart(this,"login");
    }



    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "login");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private class MyOnClickEffectiveListener extends OnClickEffectiveListener {

        @Override
        public void onClickEffective(View view) {
            clickEffective(view);
        }
    }

    /**
     * Dispatches by view id for the back button, the register button, the forgot-password text and
     * the login text.
     */
    private void clickEffective(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ibtn_left_menu:
                ViewUtils.closeKeyBoard(mActivity);
                finish();
                break;
            case R.id.ibtn_right_commit:
                ViewUtils.callMe(mActivity, RegisterActivity.class);
                overridePendingTransition(R.anim.slide_base_right_in,
                        R.anim.slide_base_remain);
                break;
            case R.id.forgetpassword_tv:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_base_right_in,
                        R.anim.slide_base_remain);
                break;
            case R.id.login_tv:
                // The login event is reported before validation, so it is counted even when a
                // field is empty or there is no network.
                SiteMapTask.loginEvent(mActivity);

                // The checks run in order: phone, then password, then network. Only the first
                // failure is shown, and a new LoginAsyncTask starts only when all of them pass;
                // whitespace-only input counts as empty because of trim.
                if (StringUtils.isEmpty(userEdit.getText().toString().trim())) {
                    DialogUI.showToastShort(mActivity, "请输入手机号");
                } else if (StringUtils.isEmpty(passwdEdit.getText().toString().trim())) {
                    DialogUI.showToastShort(mActivity, "请输入密码");
                } else {
                    if (ViewUtils.isNetwork(mActivity)) {
                        new LoginAsyncTask().execute();
                    } else {
                        DialogUI.showSettingNetwork(mActivity,
                                getResources().getString(
                                        R.string.not_network_whether2setting_text),false);
                    }
                }
                break;
        }
    }

    private void initView() {
        backIBtn = (ImageButton) findViewById(R.id.ibtn_left_menu);
        backIBtn.setOnClickListener(new MyOnClickEffectiveListener());

        topnameTv = (TextView) findViewById(R.id.t_top_name);
        userEdit = (EditText) findViewById(R.id.login_user_edit);
        passwdEdit = (EditText) findViewById(R.id.login_passwd_edit);

        forgetpwdTv = (TextView) findViewById(R.id.forgetpassword_tv);
        forgetpwdTv.setOnClickListener(new MyOnClickEffectiveListener());
        registerBtn = (Button) findViewById(R.id.ibtn_right_commit);
        registerBtn.setVisibility(View.VISIBLE);
        registerBtn.setOnClickListener(new MyOnClickEffectiveListener());
        /**登陆*/
        loginTv = (TextView) findViewById(R.id.login_tv);
        loginTv.setOnClickListener(new MyOnClickEffectiveListener());
        showPwdCh = (CheckBox)findViewById(R.id.check_toshow_btn);
        showPwdCh.setOnCheckedChangeListener(checkListener);

        // Schedules r 500 ms later on the main thread to focus the phone field and show the
        // keyboard.
        handlerEdit.postDelayed(r, 500);
    }

    private  void initData(){
        topnameTv.setText("登录");
        registerBtn.setText("注册");

        passwdEdit.addTextChangedListener(watcher);
    }

    public Handler handlerEdit = new Handler();
    Runnable r = new Runnable() {

        @Override
        public void run() {
            userEdit.requestFocus();
            userEdit.setFocusable(true);
            userEdit.setFocusableInTouchMode(true);
            ViewUtils.openKeyBoard(mActivity,userEdit);
        }
    };


    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The watcher is attached only to the password field, so this fires when the password
            // becomes empty. It then restores the hint of whichever field reports isPressed, and
            // does nothing if neither does.
            if (s.length() == 0) {
                if (userEdit.isPressed()) {
                    userEdit.setHint(R.string.login_user_hint);
                } else if (passwdEdit.isPressed()) {
                    passwdEdit.setHint(R.string.login_passwd_hint);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /** 显示密码 */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Reads the box's own state rather than the isChecked argument, which holds the same
            // value; checked shows the password as plain text, and unchecked masks it again.
            if (showPwdCh.isChecked()) {
                passwdEdit
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
            } else {
                passwdEdit
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
            }
        }
    };



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key: closes the keyboard, runs the normal back handling, then calls
        // finish and returns true so the key is not handled again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewUtils.closeKeyBoard(mActivity);
            onBackPressed();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 登陆线程任务
     */
    private class LoginAsyncTask extends AsyncTask<String,Void,String>{
        /**
         * Initialized when the task object is created in the click handler on the main thread, so
         * later edits to the fields do not change this request.
         */
        String loginName = userEdit.getText().toString().trim();
        String password = passwdEdit.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SVProgressHUD.showWithStatus(mActivity, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            SystemLoginReqContent bean = new SystemLoginReqContent();
            bean.setUsername(loginName);
            // The password bytes, in the platform default charset, are Base64-encoded and then
            // passed through AlgorithmUtil.md5crypt. onPostExecute repeats the same derivation for
            // storage, so the two must stay in step.
            bean.setPassword(AlgorithmUtil.md5crypt(AlgorithmUtil.encodeBASE64(password.getBytes())));
            return HttpService.executeNewApi(Urls.LOGIN_URL, GsonUtils.toJson(bean));
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress HUD shown in onPreExecute is dismissed before any outcome branch.
            SVProgressHUD.dismiss(mActivity);
            if (StringUtils.isNotEmpty(result)) {
                // Any response that contains the quoted token error anywhere is routed to
                // HttpService.showError; for example, a body starting with {"error": never reaches
                // the save branch.
                if(result.trim().indexOf("\"error\"")!=-1){
                    HttpService.showError(result, mActivity);
                }else{
                    // On success, the parsed response, the trimmed phone number and the derived
                    // password hash are saved, listeners are told the user state changed, and the
                    // screen closes.
                    SharedPrefsUtil.saveUserInfo(mActivity, GsonUtils.toObject(result, SystemLoginRespContent.class), loginName,
                            AlgorithmUtil.md5crypt(AlgorithmUtil.encodeBASE64(password.getBytes())));
                    QDataModule.getInstance().notifyUserStateChangeListener();
                    ViewUtils.closeKeyBoard(mActivity);
                    finish();
                }
            } else {
                // Reached whenever StringUtils.isNotEmpty rejects the result from HttpService.
                DialogUI.showToastShort(mActivity, "登录失败");
            }
        }
    }
}
