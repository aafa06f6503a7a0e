/*
 * Shows the detail page of one mutual-aid plan and lets the user join it. onCreate reads the plan
 * id from the Bundle stored under BUNDLE_OBJ, builds the views, then runs
 * MyCooperateDetailAsyncTask in detail mode; its reply goes to initData, which fills the counts,
 * images and description rows. Tapping the add button or the left image checks login and, when the
 * plan needs it, a stored ID card (otherwise realNameDialog and RealNameAsyncTask run), then
 * FamilyAsyncTask loads the family list. With two or more members a multi-choice dialog fills
 * results, and the same task in add mode posts the choice and, on success, opens
 * CooperateCommunityActivity and finishes. The fields bean, familyBeans, checkedItems, results and
 * understandStr carry state between these steps; results and joinResults are also read by the add
 * request off the main thread.
 */
package com.alrivex.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.activity.cooperate.CooperateCommunityActivity;
import com.alrivex.app.entity.javabean.AccountInfoBean;
import com.alrivex.app.entity.javabean.CooperateSuccessBean;
import com.alrivex.app.entity.javabean.FamilyBean;
import com.alrivex.app.entity.javabean.MyCooperateDetailBean;
import com.alrivex.app.entity.javabean.MyCooperateDetailDec;
import com.alrivex.app.entity.javabean.RealNameBean;
import com.alrivex.app.entity.javabean.UserInfoBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.CertNoUtil;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.multichoiceview.CustomChoiceDialog;
import com.alrivex.app.view.pullscrollview.PullToRefreshLayout;
import com.alrivex.app.view.pullscrollview.PullableScrollView;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.CustomDialog;
import com.alrivex.app.view.widget.DialogUI;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 添加互助详情
 */
public class AddCooperateActivity extends TitleBarBaseActivity implements View.OnClickListener {

    /**
     * Key of the Bundle extra that onCreate reads, and that this class also writes into the
     * Intents it starts for the web page and community screens.
     */
    public static final String BUNDLE_OBJ = "bundle_obj";
    /**
     * Key inside that Bundle for the plan id; onCreate reads it with no null check, so the
     * starting Intent must carry the Bundle.
     */
    public static final String COOPERATE_ID = "cooperate_id";
    /**
     * Static and synchronized, so every instance and image-loader callback shares it for the life
     * of the process; a URI fades in only the first time it is shown, and this class only ever
     * adds to it.
     */
    public static List<String> indexDisplayedImages = Collections.synchronizedList(new LinkedList<String>());

    private PullToRefreshLayout pullToRefreshLayout;
    private PullableScrollView scrollview;
    private AddCooperateActivity mActivity;

    private DisplayImageOptions options;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Parsed plan detail; it stays null until the detail request succeeds, and the notice and join
     * handlers do nothing while it is null.
     */
    private MyCooperateDetailBean bean;

    private String cooperateId;

    private ImageView cooperateIv;

    private ImageView titleIv;

    private ImageView downarrowIv;

    private TextView communitynumTv;

    private TextView ensurenumTv;

    private TextView onecooperateTv;

    private LinearLayout definedLl;

    /**
     * Link of the last description row that has a non-empty comment link; the right image opens
     * it, and if no row has a link it stays null and that tap does nothing.
     */
    private String understandStr;

    private ImageView leftIv;

    private ImageView rightIv;

    private CustomChoiceDialog multiChoiceDialog;

    private CustomChoiceDialog.Builder multiChoiceDialogBuilder;
    private TextView instructionsTv;
    private Bundle bundle = null;

    /**
     * Mode codes for MyCooperateDetailAsyncTask: 1 fetches the plan detail, 2 posts the join
     * request.
     */
    private int MYCOOPERATE_DETAIL = 1;
    private int ADD_COOPERATE = 2;

    /**
     * One flag per entry of familyBeans, in the same order; it is rebuilt with every flag false
     * each time the family list loads.
     */
    private boolean[] checkedItems;

    private AnimationDrawable recordingTransition;
    private LinearLayout downArrowLl;
    private LinearLayout bottomLl;
    private RelativeLayout inRl;
    private RelativeLayout topRl;
    /**
     * familyBeans is the loaded family list, results holds the members chosen in the dialog, and
     * joinResults is results without any member whose relation is SELF; joinResults is what gets
     * posted.
     */
    private List<FamilyBean> familyBeans = new ArrayList<>();
    private List<FamilyBean> results;
    private List<FamilyBean> joinResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        bundle = getIntent().getBundleExtra(BUNDLE_OBJ);
        cooperateId = bundle.getString(COOPERATE_ID);
        initView();
        // The detail request starts only after initView, because initData writes into the views it
        // finds.
        new MyCooperateDetailAsyncTask(MYCOOPERATE_DETAIL).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired: it starts on resume and ends on pause under the same page name.
        SiteMapTask.onPageStart(this, "community-detail");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "community-detail");
    }

    public void initView() {
        cooperateIv = (ImageView) findViewById(R.id.iv_cooperate);
        titleIv = (ImageView) findViewById(R.id.title_iv);
        // The banner tap and the down-arrow tap do the same thing: hide the bottom panel, slide
        // the in-panel up from the bottom and jump the scroll view to the top. Pulling up in the
        // refresh layout reverses this.
        titleIv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                bottomLl.setVisibility(View.GONE);
                inRl.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.svslide_in_bottom));
                scrollview.scrollTo(0, 0);
                inRl.setVisibility(View.VISIBLE);
            }
        });
        communitynumTv = (TextView) findViewById(R.id.tv_communitynum);
        ensurenumTv = (TextView) findViewById(R.id.tv_ensurenum);
        onecooperateTv = (TextView) findViewById(R.id.tv_onecooperate);

        instructionsTv = (TextView) findViewById(R.id.user_instructions_tv);
        instructionsTv.setOnClickListener(this);

        // 底部向下箭头
        downArrowLl = (LinearLayout) findViewById(R.id.down_arrow_ll);
        downArrowLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                bottomLl.setVisibility(View.GONE);
                inRl.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.svslide_in_bottom));
                scrollview.scrollTo(0, 0);
                inRl.setVisibility(View.VISIBLE);
            }
        });
        topRl = (RelativeLayout) findViewById(R.id.top_rl);

        bottomLl = (LinearLayout) findViewById(R.id.bottom_ll);
        inRl = (RelativeLayout) findViewById(R.id.in_rl);
        downarrowIv = (ImageView) findViewById(R.id.downarrow_iv);
        downarrowIv.setBackgroundResource(R.drawable.down_arrow__transition);

        definedLl = (LinearLayout) findViewById(R.id.ll_defined);

        findViewById(R.id.add_btn).setOnClickListener(this);

        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setOnClickListener(this);

        rightIv = (ImageView) findViewById(R.id.iv_right);
        rightIv.setOnClickListener(this);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener());
        // 滚动控制
        scrollview = (PullableScrollView) findViewById(R.id.scrollview);

        // Shared display options for the banner and the left and right images: one placeholder for
        // loading, empty URI and failure, caching in memory and on disk, and RGB_565 decoding,
        // which uses half the memory per pixel of ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_empty_found_item)
                .showImageForEmptyUri(R.drawable.ic_empty_found_item).showImageOnFail(R.drawable.ic_empty_found_item)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /*下拉刷新*/
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            // Pull-down reloads nothing; the refresh indicator is closed with code 0 after 10 ms.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 10);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

            // Pull-up closes the load-more indicator after 10 ms and swaps the panels: the
            // in-panel is hidden and the bottom panel shown, the reverse of the banner and arrow
            // taps.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.loadmoreFinish(0);
                    inRl.setVisibility(View.GONE);
                    bottomLl.setVisibility(View.VISIBLE);
                }
            }.sendEmptyMessageDelayed(0, 10);
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only a load that produced a bitmap counts; the URI is recorded as soon as the 500 ms
            // fade starts, so later displays of the same URI in any instance appear without the
            // fade.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !indexDisplayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    indexDisplayedImages.add(imageUri);
                }
            }
        }
    }

    private void initData(String result) {
        // If parsing gives null, the page keeps its laid-out defaults and no error is shown.
        bean = GsonUtils.toObject(result, MyCooperateDetailBean.class);

        if (bean != null) {

            setTitlebarText(bean.getName());
            communitynumTv.setText(StringUtils.split3Number(String.valueOf(bean.getJoinedNum())));
            // Both price fields are divided by 100 before digit grouping, so each shows one
            // hundredth of the value received.
            ensurenumTv.setText(StringUtils.split3Number(String.valueOf(bean.getMaxInsurancePrice() / 100)));
            onecooperateTv.setText("不超过" + StringUtils.split3Number(String.valueOf(bean.getOnceSupportPrice() / 100)) + "元");

            // 加载互助图片
            new MyLongPiciureAsyncTask().execute(bean.getLongImage());

            // 加载标题顶部的图片
            ImageLoader.getInstance().displayImage(bean.getBannerImage(),
                    titleIv, options, animateFirstListener);

            // 加载自定义内容
            for (int i = 0; i < bean.getDescriptionList().size(); i++) {
                // Each row gets its index, which picks the icon, and a last flag, which picks the
                // divider; the loop calls getDescriptionList on every pass, so the bean must hold
                // a non-null list.
                initDefined(bean.getDescriptionList().get(i), i == bean.getDescriptionList().size() - 1, i);
            }

            // When the link is empty an empty URI is passed, and the display options map that to
            // the placeholder image.
            ImageLoader.getInstance().displayImage(StringUtils.isNotEmpty(bean.getLeftBtnImage()) ? bean.getLeftBtnImage() : "",
                    leftIv, options, animateFirstListener);

            ImageLoader.getInstance().displayImage(StringUtils.isNotEmpty(bean.getRightBtnImage()) ? bean.getRightBtnImage() : "",
                    rightIv, options, animateFirstListener);
        }
    }

    /**
     * Inflates one description row, fills it from the given item and appends it to definedLl, so
     * rows appear in the order of the calls.
     */
    private void initDefined(final MyCooperateDetailDec myCooperateDetailDec, boolean isLast, int position) {
        // 加载自定义内容
        View view = LayoutInflater.from(mActivity).inflate(R.layout.mycooperatecetail_defined, null);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        // Only positions 0, 1 and 2 get a fixed icon; a fourth or later row keeps whatever its
        // layout sets.
        switch (position) {
            case 0:
                ivIcon.setBackgroundResource(R.drawable.ic_community_ensure);
                break;
            case 1:
                ivIcon.setBackgroundResource(R.drawable.ic_community_cost);
                break;
            case 2:
                ivIcon.setBackgroundResource(R.drawable.ic_community_target);
                break;
        }
        TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
        nameTv.setText(myCooperateDetailDec.getTitle());
        TextView valueTv = (TextView) view.findViewById(R.id.tv_value);
        valueTv.setText(myCooperateDetailDec.getContent());
        // 箭头
        ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        // Each row with a link overwrites understandStr, so if rows 0 and 2 both have links, the
        // right image opens the link of row 2.
        if (StringUtils.isNotEmpty(myCooperateDetailDec.getCommentLink())) {
            understandStr = myCooperateDetailDec.getCommentLink();
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.GONE);
        }
        // 中划线 最后一条
        View view1 = view.findViewById(R.id.v_view1);
        View view2 = view.findViewById(R.id.v_view2);
        // The last row hides its first divider and shows the second; every other row keeps the
        // layout's default dividers.
        if (isLast) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        }

        // Rows without a link are still clickable, but a tap on them does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        switch (v.getId()) {
            case R.id.ibtn_left_menu:
                onBackPressed();
                break;
            // The user notice opens bean's memberNotice link in the web page screen, and only once
            // the detail has loaded.
            case R.id.user_instructions_tv:
                /*用户须知*/
                if (bean != null) {
                    Intent intentNotice = new Intent(mActivity, QWebPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bean.getMemberNotice());
                    intentNotice.putExtra(BUNDLE_OBJ, bundle);
                    startActivity(intentNotice);
                }
                break;
            case R.id.add_btn:
            case R.id.iv_left:

                // The add button and the left image share this join path; nothing happens before
                // the detail has loaded.
                if (bean != null) {
                    if (bean.isRequireLogin()) {
                        // An empty stored token sends the user to login, with MainActivity's class
                        // name as activity_class, and the join stops here, so the user must tap
                        // again after logging in.
                        String accessToken = SharedPrefsUtil.getString(mActivity, "tokenKey");
                        if (StringUtils.isEmpty(accessToken)) {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            intent.putExtra("activity_class", MainActivity.class.getName());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
                            return;
                        }
                    }
                    // Real-name communities need a stored ID card first (else the real-name
                    // dialog); the others go straight to the family list.
                    if (bean.isRequireRealname()) {
                        SystemLoginRespContent loginRespContent = SharedPrefsUtil.getLocalUserInfo(mActivity);
                        // With no stored user info the tap does nothing; if there is info, a
                        // non-empty ID card lets the join go on and an empty one opens the
                        // real-name dialog.
                        if (loginRespContent != null) {
                            UserInfoBean customer = loginRespContent.getAccountInfo().getUserInfo();
                            if (StringUtils.isNotEmpty(customer.getIdCard())) {
                                new FamilyAsyncTask().execute();
                            } else {
                                realNameDialog(mActivity);
                            }
                        }
                    } else {
                        new FamilyAsyncTask().execute();
                    }
                }

                break;
            case R.id.iv_right:
                if (StringUtils.isNotEmpty(understandStr)) {
                    Intent intent = new Intent(mActivity, QWebPageActivity.class);
                    Bundle bundle_right = new Bundle();
                    bundle_right.putString("url", understandStr);
                    intent.putExtra(BUNDLE_OBJ, bundle_right);
                    startActivity(intent);
                }
                break;
        }
    }

    /*多人选择转入*/
    private void showMultiChoiceDialog() {
        multiChoiceDialogBuilder = new CustomChoiceDialog.Builder(this);
        // The dialog lists familyBeans and starts from checkedItems, so the two must line up index
        // for index.
        multiChoiceDialog = multiChoiceDialogBuilder.setTitle("选择加入计划的人员").setTitleRight("")
                .setMultiChoiceItems(this.familyBeans.toArray(), checkedItems, null, true, false)
                .setPositiveButton("确定", new PositiveClickListener())
                .setNegativeButton("取消", null).create();
        multiChoiceDialog.show();
    }

    class PositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The checked array from the dialog replaces checkedItems, so reopening the dialog later
            // starts from this selection.
            checkedItems = multiChoiceDialogBuilder.getCheckedItems();
            // results is reused from one confirm to the next and emptied first, so only this
            // confirm's choices remain; for example, flags [true, false, true] pick familyBeans
            // entries 0 and 2.
            if (results == null) {
                results = new ArrayList<>();
            }
            results.clear();
            if (checkedItems != null) {
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        results.add(familyBeans.get(i));
                    }
                }
            }

            // The join is posted even when nothing is checked; an empty list is then sent.
            new MyCooperateDetailAsyncTask(ADD_COOPERATE).execute();
        }
    }

    /**
     * Name and ID number come from the dialog's inputs, which are held in the static fields
     * CustomDialog.name and CustomDialog.identity. The checks run in order: name present, ID
     * present, ID of 18 characters, ID accepted by CertNoUtil. The request starts and the dialog
     * closes only when all of them pass.
     */
    private void realNameDialog(final Activity srcAct) {
        final CustomDialog.Builder ibuilder = new CustomDialog.Builder(srcAct);
        ibuilder.setTitle("实名认证");
        ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (StringUtils.isEmpty(CustomDialog.name)) {
                    DialogUI.showToastShort(srcAct, "请输入您的真实姓名");
                } else if (StringUtils.isEmpty(CustomDialog.identity)) {
                    DialogUI.showToastShort(srcAct, "请输入您的身份证号");
                } else if (CustomDialog.identity.toString().length() == 18) {
                    if (CertNoUtil.isVaildCardNo(CustomDialog.identity.toString())) {
                        new RealNameAsyncTask().execute(CustomDialog.name, CustomDialog.identity);
                        dialog.dismiss();
                    } else {
                        DialogUI.showToastLong(mActivity, "请输入有效的身份证号");
                    }
                } else {
                    DialogUI.showToastLong(mActivity, "请输入有效的身份证号");
                }
            }
        });
        ibuilder.setNegativeButton(R.string.cancel, null);
        ibuilder.createIdentity().show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_cooperate;
    }

    /*长图数据*/
    private class MyLongPiciureAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Both stay 0 if the download fails, which sends onPostExecute to a plain load with no
         * resize.
         */
        int width = 0;
        int height = 0;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Picasso's blocking get() can be used here because doInBackground runs off the
                // main thread; the bitmap is used only for its size, and the image is loaded again
                // for display.
                Bitmap image = Picasso.with(mActivity).load(params[0]).get();
                width = image.getWidth();
                height = image.getHeight();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (width != 0 && height != 0) {
                // Build.BRAND is uppercased, so any casing of the brand matches. On other brands
                // the width stays in pixels and the height becomes half the downloaded height,
                // taken as dp and converted with dip2px.
                if (Build.BRAND.toUpperCase().indexOf("MEIZU") == -1) {
                    Picasso.with(mActivity)
                            .load(bean.getLongImage())
                            .resize(width, ViewUtils.dip2px(mActivity, height / 2))
                            .placeholder(R.drawable.ic_empty_found_item)
                            .error(R.drawable.ic_empty_found_item)
                            .into(cooperateIv);
                } else { // 魅族机型上图片高度限制在8190像素以内
                    // The height is capped: if dip2px returns 9000 the resize uses 8190, while
                    // 5000 is kept as is.
                    Picasso.with(mActivity)
                            .load(bean.getLongImage())
                            .resize(width, ViewUtils.dip2px(mActivity, height / 2) <= 8190 ? ViewUtils.dip2px(mActivity, height / 2) : 8190)
                            .placeholder(R.drawable.ic_empty_found_item)
                            .error(R.drawable.ic_empty_found_item)
                            .into(cooperateIv);
                }
            } else {
                // Reached when the size is unknown; the image is then loaded into the view with no
                // resize.
                Picasso.with(mActivity)
                        .load(bean.getLongImage())
                        .into(cooperateIv);
            }
        }
    }

    /*实名认证*/
    private class RealNameAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SVProgressHUD.showWithStatus(mActivity, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // This local bean hides the activity's plan bean; it only carries the name and ID for
            // the JSON body.
            RealNameBean bean = new RealNameBean();
            bean.setRealName(params[0]);
            bean.setIdCard(params[1]);
            return HttpService.executeNewApi(Urls.REALNAME_URL, GsonUtils.toJson(bean));
        }

        @Override
        protected void onPostExecute(String s) {
            SVProgressHUD.dismiss(mActivity);
            if (StringUtils.isNotEmpty(s)) {
                // Any non-empty reply without the text "error" in it counts as success.
                if (s.trim().indexOf("\"error\"") != -1) {
                    HttpService.showError(s, mActivity);
                } else {
                    // The stored login data can be read here because the dialog is only offered
                    // when it exists. It is updated with the values still held in CustomDialog's
                    // static fields, and those fields are cleared afterwards; the join is not
                    // resumed, so the user taps again to go on.
                    SystemLoginRespContent loginRespContent = SharedPrefsUtil.getLocalUserInfo(mActivity);
                    AccountInfoBean accountInfoBean = loginRespContent.getAccountInfo();
                    accountInfoBean.getUserInfo().setRealName(CustomDialog.name);
                    accountInfoBean.getUserInfo().setIdCard(CustomDialog.identity);
                    loginRespContent.setAccountInfo(accountInfoBean);
                    SharedPrefsUtil.putLocalUserInfo(mActivity, loginRespContent);
                    CustomDialog.name = null;
                    CustomDialog.identity = null;
                    DialogUI.showToastShort(mActivity, "认证成功");
                }
            } else {
                DialogUI.showToastShort(mActivity, "认证失败");
            }
        }
    }

    /*家庭账号列表*/
    private class FamilyAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SVProgressHUD.showWithStatus(mActivity, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // The request URL is built from the plan id read in onCreate.
            return HttpService.executeNewApi(Urls.getFamillyAccountIncludeUrl(cooperateId));
        }

        @Override
        protected void onPostExecute(String s) {
            SVProgressHUD.dismiss(mActivity);
            if (StringUtils.isNotEmpty(s)) {
                // A reply holding an "error" field is treated as a server error and shown
                // instead of being parsed.
                if (s.trim().indexOf("\"error\"") != -1) {
                    HttpService.showError(s, mActivity);
                } else {
                    try {

                        Type listType = new TypeToken<List<FamilyBean>>() {
                        }.getType();
                        familyBeans = GsonUtils.toListByObject(s, listType);
                        // checkedItems has exactly one entry per family member and all start unchecked;
                        // the dialog and PositiveClickListener index familyBeans with it, so the
                        // two must stay the same length.
                        checkedItems = new boolean[familyBeans.size()];

                        for (int i = 0; i < familyBeans.size(); i++) {
                            checkedItems[i] = false;
                        }

                        // Two or more members open the chooser. With zero or one, the join is
                        // posted at once with results as it stands, which is empty the first time,
                        // and a tracking event is sent for this plan.
                        if (familyBeans.size() > 1) {
                            showMultiChoiceDialog();
                        } else {
                            if (results == null) {
                                results = new ArrayList<>();
                            }
                            SiteMapTask.familyAccJoincomEvent(mActivity, cooperateId);
                            new MyCooperateDetailAsyncTask(ADD_COOPERATE).execute();
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged; the progress HUD is already closed and
                        // nothing else is shown.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /*互助详情*/
    private class MyCooperateDetailAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Mode set at construction, either MYCOOPERATE_DETAIL or ADD_COOPERATE; any other value
         * makes doInBackground return null, which onPostExecute ignores.
         */
        private int option;


        private MyCooperateDetailAsyncTask(int option) {
            this.option = option;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SVProgressHUD.showWithStatus(mActivity, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;

            if (option == MYCOOPERATE_DETAIL) {
                result = HttpService.executeNewApi(Urls.getMyCooperateDetailUrl(cooperateId));
            } else if (option == ADD_COOPERATE) {

                // Runs off the main thread and needs results to be non-null, which both callers
                // make sure of before executing. Relation is compared after uppercasing, so self,
                // Self and SELF are all dropped; choosing one SELF member and one member with
                // another relation posts only the second.
                if (joinResults == null) {
                    joinResults = new ArrayList<>();
                }
                joinResults.clear();
                for (int i = 0; i < results.size(); i++) {
                    if (!results.get(i).getRelation().toUpperCase().equals("SELF")) {
                        joinResults.add(results.get(i));
                    }
                }

                result = HttpService.executeNewApi(Urls.postAddCooperateUrl(cooperateId), GsonUtils.toJson(joinResults));
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            SVProgressHUD.dismiss(mActivity);
            // An empty reply in either mode only closes the progress HUD.
            if (StringUtils.isEmpty(s)) {
                return;
            }
            if (option == MYCOOPERATE_DETAIL) {
                if (s.trim().indexOf("\"error\"") != -1) {
                    HttpService.showError(s, mActivity);
                } else {
                    initData(s);
                }
            } else if (option == ADD_COOPERATE) {
                if (s.trim().indexOf("\"error\"") != -1) {
                    HttpService.showError(s, mActivity);
                } else {
                    // The community id and reward list from the reply go to the community page
                    // together with a "yes" flag; finish() removes this page, so going back does
                    // not return to it.
                    CooperateSuccessBean bean = GsonUtils.toObject(s, CooperateSuccessBean.class);
                    Intent intent = new Intent(mActivity, CooperateCommunityActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cooperate_id", bean.getCommunityId());
                    // getRewardInfos must return an object that implements Serializable, or this
                    // cast throws.
                    bundle.putSerializable("cooperate_rewardinfos", (Serializable) bean.getRewardInfos());
                    bundle.putString("cooperate_ishaverewardinfos", "yes");
                    intent.putExtra(AddCooperateActivity.BUNDLE_OBJ, bundle);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
