/*
 * Shows the details of one group-join plan and lets the logged-in user join it, optionally
 * choosing which family accounts to include. onCreate reads the plan id and starts a detail
 * request, and initData turns the JSON reply into the title, banner, subtitle and one row per
 * description item. onResume re-reads the login token and, when the stored user has an ID card,
 * loads the family accounts into familyBeans and the index-aligned checkedItems. The submit button
 * checks, in order, the notice checkbox, the login token and the real-name ID. It then either
 * shows a member picker or posts the join request straight away, and a successful join opens the
 * success screen and closes this one. The real-name dialog verifies an ID, saves it locally on
 * success, and reloads the family accounts.
 */
package com.alrivex.app.activity.cooperate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.activity.LoginActivity;
import com.alrivex.app.activity.MainActivity;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.QWebPageActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.javabean.CooperateSuccessBean;
import com.alrivex.app.entity.javabean.FamilyBean;
import com.alrivex.app.entity.javabean.MyCooperateDetailBean;
import com.alrivex.app.entity.javabean.MyCooperateDetailDec;
import com.alrivex.app.entity.javabean.UserInfoBean;
import com.alrivex.app.server.http.HttpUtils;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.request.AuthIdcardReqContent;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.FlagRespContent;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.task.DXIService;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.CertNoUtil;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StatusCode;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.multichoiceview.CustomChoiceDialog;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.CustomDialog;
import com.alrivex.app.view.widget.DialogUI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/*
 我的拼团详情
 */
public class MyCooperateDetailActivity extends TitleBarBaseActivity {

    /**
     * Key used both for the Bundle this screen receives and for the nested Bundle it passes to
     * QWebPageActivity; the success screen instead gets the result bean under this key directly in
     * its extras.
     */
    public static final String BUNDLE_OBJ = "bundle_obj";
    /**
     * Key inside the incoming Bundle for the plan id, which every request URL in this screen is
     * built from.
     */
    public static final String COOPERATE_ID = "cooperate_id";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycooperatedetail;
    }

    private Button submitBtn;
    private MyCooperateDetailActivity mActivity;
    /**
     * Option codes passed to MyCooperateDetailAsyncTask and compared with == in both its
     * doInBackground and onPostExecute, so the two values must stay distinct.
     */
    private int MYCOOPERATE_DETAIL = 1;//拼团详情
    private int ADD_COOPERATE = 2;//参加拼团
    private ImageView cooperateIv;
    private TextView cooperatenumTv;
    private LinearLayout definedLl;
    /**
     * Stays null until a detail reply parses; the link handlers in onClick test for null, so taps
     * before loading do nothing.
     */
    private MyCooperateDetailBean bean;
    /**
     * Starts empty so the size test on submit works before FamilyAsyncTask has returned; that task
     * replaces the whole list.
     */
    private List<FamilyBean> familyBeans = new ArrayList<FamilyBean>();
    /**
     * One flag per entry of familyBeans, by the same index; null until the family list loads, then
     * handed to the picker and read back on confirm.
     */
    private boolean[] checkedItems;
    private CheckBox membershipChbtn;
    private String cooperateId;
    /**
     * Body of the join request, serialized to JSON; null until the first submit or picker confirm
     * creates it.
     */
    private List<FamilyBean> results;

    private CustomChoiceDialog multiChoiceDialog;
    private CustomChoiceDialog.Builder multiChoiceDialogBuilder;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The launching Intent must carry a Bundle under BUNDLE_OBJ that holds COOPERATE_ID;
        // without it getString is called on null and the screen cannot start.
        bundle  = this.getIntent().getBundleExtra(BUNDLE_OBJ);
        cooperateId = bundle.getString(COOPERATE_ID);
        // Views and image options must exist before the detail task finishes, because initData
        // writes into them.
        initView();
        new MyCooperateDetailAsyncTask(MYCOOPERATE_DETAIL).execute();
    }
    @Override
    protected void onResume() {
        super.onResume();
        SiteMapTask.onPageStart(this,"community-detail");
        // Re-read on every resume, so a token saved by LoginActivity is seen when the user comes
        // back; the submit handler treats an empty sid as logged out.
        sid = SharedPrefsUtil.getString(mActivity, "tokenKey");
        SystemLoginRespContent loginRespContent = SharedPrefsUtil.getLocalUserInfo(mActivity);
        if (loginRespContent != null) {
            UserInfoBean customer = loginRespContent.getAccountInfo().getUserInfo();
            // The family list is fetched only for a logged-in user with a stored ID card, and
            // again on each resume, which also resets every checkbox to unchecked.
            if (StringUtils.isNotEmpty(customer.getIdCard()) && StringUtils.isNotEmpty(sid)) {
                new FamilyAsyncTask().execute();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this,"community-detail");
    }

    private void initView() {
        submitBtn = (Button) findViewById(R.id.button_submit);
        submitBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Checks run in a fixed order: notice accepted, then logged in, then real-name ID
                // present, then member choice.
                if (!membershipChbtn.isChecked()) {
                    DialogUI.showToastShort(mActivity,"请阅读会员须知");
                } else if (StringUtils.isEmpty(sid)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("activity_class", MainActivity.class.getName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
                } else {
                    SystemLoginRespContent loginRespContent = SharedPrefsUtil.getLocalUserInfo(mActivity);
                    if (loginRespContent != null) {
                        UserInfoBean customer = loginRespContent.getAccountInfo().getUserInfo();
                        if (StringUtils.isNotEmpty(customer.getIdCard())) {
                            // The picker appears only with two or more family accounts. With zero
                            // or one, results is posted as is, which is an empty list "[]" on a
                            // first submit.
                            if (familyBeans.size() > 1) {
                                showMultiChoiceDialog();
                            } else {
                                if (results == null) {
                                    results = new ArrayList<FamilyBean>();
                                }
                                // The analytics join event is recorded only on this direct path,
                                // not when joining through the picker.
                                SiteMapTask.familyAccJoincomEvent(mActivity,cooperateId);
                                new MyCooperateDetailAsyncTask(ADD_COOPERATE).execute();
                            }
                        } else {
                            // A stored user without an ID card is sent to real-name verification
                            // first; joining resumes only when the user taps submit again.
                            realNameDialog(mActivity);
                        }
                    }
                }
            }
        });
        // These views route taps to the activity's own onClick(View) below.
        findViewById(R.id.rl_cooperate_plan).setOnClickListener(this);
        cooperateIv = (ImageView) findViewById(R.id.iv_cooperate);
        cooperatenumTv = (TextView) findViewById(R.id.tv_cooperatenum);
        definedLl = (LinearLayout) findViewById(R.id.ll_defined);
        findViewById(R.id.tv_membership).setOnClickListener(this);
        findViewById(R.id.tv_promise).setOnClickListener(this);
        membershipChbtn = (CheckBox) findViewById(R.id.membership_chbtn);
        // The notice checkbox starts ticked, so the first check on submit passes unless the user
        // unticks it.
        membershipChbtn.setChecked(true);
        membershipChbtn.setOnClickListener(this);
        // Options for the banner: the same placeholder for loading, empty URI and failure, memory
        // and disk caching, and RGB_565, which uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty_found_item)
                .showImageForEmptyUri(R.drawable.ic_empty_found_item)
                .showImageOnFail(R.drawable.ic_empty_found_item)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    private void initData(String result) {
        // If the reply does not parse into a bean, nothing on the screen is filled in and bean
        // stays null.
        bean = GsonUtils.toObject(result, MyCooperateDetailBean.class);
        if (bean != null) {
            setTitlebarText(bean.getName());
            ImageLoader.getInstance().displayImage(bean.getBannerImage(), cooperateIv, options, animateFirstListener);
            cooperatenumTv.setText(bean.getSubtitle());
            // Rows are appended in list order, and only the final index gets isLast; with 3 items,
            // i = 0 and 1 pass false and i = 2 passes true.
            for (int i = 0; i < bean.getDescriptionList().size(); i++) {
                initDefined(bean.getDescriptionList().get(i), i == bean.getDescriptionList().size() - 1);
            }

        }
    }

    /**
     * Inflates one description row and appends it to definedLl. When isLast is true for the last
     * row, view1 is hidden and view2 is shown.
     */
    private void initDefined(final MyCooperateDetailDec myCooperateDetailDec, boolean isLast) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.mycooperatecetail_defined, null);
        TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
        nameTv.setText(myCooperateDetailDec.getTitle());
        TextView valueTv = (TextView) view.findViewById(R.id.tv_value);
        valueTv.setText(myCooperateDetailDec.getContent());
        // The help icon is shown only when the row has a comment link, the same condition that
        // makes the value clickable below.
        if (StringUtils.isNotEmpty(myCooperateDetailDec.getCommentLink())) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_waiting_help);
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            valueTv.setCompoundDrawables(null, null, drawable, null);
        }
        View view1 = view.findViewById(R.id.v_view1);
        View view2 = view.findViewById(R.id.v_view2);
        if (isLast) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        }
        // The link opens in QWebPageActivity as "url" inside a nested Bundle under BUNDLE_OBJ, the
        // same shape this screen reads in onCreate.
        valueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(myCooperateDetailDec.getCommentLink())) {
                    Intent intent = new Intent(mActivity, QWebPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", myCooperateDetailDec.getCommentLink());
                    intent.putExtra(BUNDLE_OBJ, bundle);
                    startActivity(intent);
                }
            }
        });
        definedLl.addView(view);
    }

    @Override
    public void onClick(View v) {
        // Both the plan row and tv_promise open the service agreement URL; tv_membership opens the
        // member notice URL.
        switch (v.getId()) {
            case R.id.ibtn_left_menu:
                // Tapping the left menu button closes this screen.
                finish();
                break;
            case R.id.rl_cooperate_plan:
                if (bean != null) {
                    Intent intent = new Intent(mActivity, QWebPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bean.getServiceAgreement());
                    intent.putExtra(BUNDLE_OBJ, bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_membership:
                if (bean != null) {
                    Intent intent = new Intent(mActivity, QWebPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bean.getMemberNotice());
                    intent.putExtra(BUNDLE_OBJ, bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_promise:
                if (bean != null) {
                    Intent intent = new Intent(mActivity, QWebPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bean.getServiceAgreement());
                    intent.putExtra(BUNDLE_OBJ, bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * A new builder is made on each submit and kept in a field so PositiveClickListener can read
     * its checked state; the current checkedItems array is handed in, index-aligned with
     * familyBeans.
     */
    private void showMultiChoiceDialog() {
        multiChoiceDialogBuilder = new CustomChoiceDialog.Builder(this);
        multiChoiceDialog = multiChoiceDialogBuilder.setTitle("选择加入计划的人员")
                .setTitleRight("")
                .setMultiChoiceItems(familyBeans.toArray(), checkedItems,
                        null, true, false)
                .setPositiveButton("确定", new PositiveClickListener())
                .setNegativeButton("取消", null)
                .create();
        multiChoiceDialog.show();
    }

    class PositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The builder's array replaces checkedItems, and index i selects familyBeans.get(i);
            // for members [A, B, C] with flags [true, false, true], results becomes [A, C].
            checkedItems = multiChoiceDialogBuilder.getCheckedItems();
            if (results == null) {
                results = new ArrayList<FamilyBean>();
            }
            // Clearing first keeps a second confirm from adding members again; with nothing
            // ticked, results stays empty and the join is still posted.
            results.clear();
            if (checkedItems != null) {
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        results.add(familyBeans.get(i));
                    }
                }
            }
            new MyCooperateDetailAsyncTask(ADD_COOPERATE).execute();
        }
    }

    /**
     * One task class serves both requests, and option picks the URL and how the reply is handled;
     * each run needs a new instance, since an AsyncTask executes only once.
     */
    private class MyCooperateDetailAsyncTask extends AsyncTask<String, Void, String> {
        private int option;

        private MyCooperateDetailAsyncTask(int option) {
            this.option = option;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress overlay stays up until onPostExecute dismisses it, for both detail and
            // join requests.
            SVProgressHUD.showWithStatus(mActivity, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            if (option == MYCOOPERATE_DETAIL) {
                result = HttpService.executeNewApi(Urls.getMyCooperateDetailUrl(cooperateId));
            } else if (option == ADD_COOPERATE) {
                // The join request posts the selected members as JSON to a URL built from the plan
                // id.
                result = HttpService.executeNewApi(Urls.postAddCooperateUrl(cooperateId), GsonUtils.toJson(results));
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            SVProgressHUD.dismiss(mActivity);
            if (option == MYCOOPERATE_DETAIL) {
                // Any response holding an "error" field is treated as a failure and handed to
                // showError. Detail data is parsed only when that field is absent.
                if (result.trim().indexOf("\"error\"") != -1) {
                    HttpService.showError(result, mActivity);
                } else {
                    initData(result);
                }
            } else if (option == ADD_COOPERATE) {
                if (result.trim().indexOf("\"error\"") != -1) {
                    HttpService.showError(result, mActivity);
                } else {
                    // On success the parsed reply goes to CooperateAddSuccessActivity as a
                    // Serializable under BUNDLE_OBJ, and finish() removes this screen from the
                    // back stack.
                    CooperateSuccessBean bean = GsonUtils.toObject(result, CooperateSuccessBean.class);
                    Intent intent = new Intent(mActivity, CooperateAddSuccessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(BUNDLE_OBJ, bean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }

        }
    }

    /**
     * Runs without a progress overlay; it is started from onResume and again after a successful
     * real-name check.
     */
    private class FamilyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpService.executeNewApi(Urls.getFamillyAccountIncludeUrl(cooperateId));
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply leaves familyBeans and checkedItems as they were.
            if (StringUtils.isNotEmpty(result)) {
                if (result.trim().indexOf("\"error\"") != -1) {
                    HttpService.showError(result, mActivity);
                } else {
                    try {
                        Type listType = new TypeToken<List<FamilyBean>>() {
                        }.getType();
                        // The TypeToken carries the generic List<FamilyBean> type that a plain
                        // class literal cannot express; a parse exception is caught and printed so
                        // the screen stays usable.
                        familyBeans = GsonUtils.toListByObject(result, listType);
                        // checkedItems is rebuilt to the same length as familyBeans with every entry
                        // unchecked. The dialog's checked array and the list must stay
                        // index-aligned.
                        checkedItems = new boolean[familyBeans.size()];
                        for (int i = 0; i < familyBeans.size(); i++) {
                            checkedItems[i] = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Static list of banner URIs that have already faded in, shared by every listener; it is
     * wrapped as synchronized so separate callbacks do not modify it at the same time.
     */
    public static List<String> indexDisplayedImages = Collections.synchronizedList(new LinkedList<String>());
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * A static nested class, so the listener keeps no reference to an activity instance.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only a URI's first completed load fades in over 500 ms; later displays of the
                // same URI, for example from cache, appear at once.
                boolean firstDisplay = !indexDisplayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    indexDisplayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Holds the Bundle read from the launching Intent in onCreate.
     */
    private Bundle bundle = null;
    /**
     * Login token from shared preferences, refreshed in onResume; empty or null means the user is
     * not logged in.
     */
    String sid = null ;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Emptying the static list means the banner fades in again the next time this screen
        // opens.
        indexDisplayedImages.clear();
    }
    /**
     * Reads the name and ID from CustomDialog's static name and identity fields. Checks run in
     * order: name not empty, ID not empty, exactly 18 characters, then CertNoUtil's check. For
     * example, a 15-character ID gets the invalid-ID toast, and the dialog stays open for
     * correction.
     */
    private void realNameDialog(final Activity srcAct) {
        CustomDialog.Builder ibuilder = new CustomDialog.Builder(srcAct);
        ibuilder.setTitle("实名认证");
        ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (StringUtils.isEmpty(CustomDialog.name)) {
                    DialogUI.showToastShort(srcAct,"请输入您的真实姓名");
                } else if (StringUtils.isEmpty(CustomDialog.identity)) {
                    DialogUI.showToastShort(srcAct,"请输入您的身份号");
                } else if (CustomDialog.identity.toString().length() == 18) {
                    if (CertNoUtil.isVaildCardNo(CustomDialog.identity.toString())) {
                        // Name and ID are passed as params[0] and params[1], the order
                        // RealNameAsyncTask reads them in; the dialog closes only once
                        // verification has started.
                        new RealNameAsyncTask().execute(CustomDialog.name, CustomDialog.identity);
                        dialogInterface.dismiss();
                    } else {
                        DialogUI.showToastLong(mActivity,"请输入有效的身份证号");
                    }
                } else {
                    DialogUI.showToastLong(mActivity,"请输入有效的身份证号");
                }

            }
        });
        ibuilder.setNegativeButton(R.string.cancel,null);
        ibuilder.createIdentity().show();
    }


    private class RealNameAsyncTask extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SVProgressHUD.showWithStatus(mActivity, "加载中...");
        }

        @Override
        protected Response doInBackground(String... params) {

            // Builds the verification request from the name and ID given to execute.
            AuthIdcardReqContent content = new AuthIdcardReqContent();
            content.setCustomerName(params[0]);
            content.setIdcard(params[1]);
            Request request = HttpUtils.getRequest(
                    mActivity, "USER000006", content);
            // This call blocks, so it runs on the background thread; a null result means no usable
            // reply and is handled in onPostExecute.
            return DXIService.execute(mActivity, RestClient.URL,
                    request, FlagRespContent.class);
        }

        @Override
        protected void onPostExecute(Response result) {
            SVProgressHUD.dismiss(mActivity);
            String errorTextAuth = getResources().getString(
                    R.string.auth_idcard_error);
            if (result != null) {
                // Any non-success status shows the re-login dialog with the server's message.
                if (result.getStatus().equals(
                        StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
                    FlagRespContent content = (FlagRespContent) result.getContent();
                    DialogUI.showToastShort(mActivity, content.getMsg());
                    // The server's message is always shown, but the user record is changed only
                    // when the flag is true.
                    if (content.isFlag()) {
                        // 保存实名信息，下次点击加入时不再弹出实名框，并加载亲情账户
                        SystemLoginRespContent loginRespContent = SharedPrefsUtil.getLocalUserInfo(mActivity);
                        // The verified name and ID come from CustomDialog's static fields and are
                        // written into the stored user, which onResume and the submit handler
                        // read.
                        loginRespContent.getAccountInfo().getUserInfo().setRealName(CustomDialog.name);
                        loginRespContent.getAccountInfo().getUserInfo().setIdCard(CustomDialog.identity);
                        SharedPrefsUtil.putLocalUserInfo(mActivity, loginRespContent);
                        new FamilyAsyncTask().execute();
                    }
                } else {
                    DialogUI.reLoginDialog(mActivity, MainActivity.class.getName(), result.getMessage(), false, false);
                }
            } else {
                // With no reply at all, only the generic ID-verification error text is shown.
                DialogUI.showToastShort(mActivity, errorTextAuth);
            }
        }
    }
}
