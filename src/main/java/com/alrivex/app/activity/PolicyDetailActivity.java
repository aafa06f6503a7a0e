/*
 * Shows one insurance policy's details. onCreate reads the policy id from the launching intent,
 * sets up the views, then starts PolicyDetailAsyncTask. The task fetches the policy JSON off the
 * main thread, parses it into the shared content field and fills the views through initData. The
 * click handlers read that same field, so the detail, phone and clause actions only work once the
 * fetch has succeeded. The banner image fades in only the first time its URL is shown, tracked in
 * a static list that onDestroy empties.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.PolicyDetailRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.TextUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PolicyDetailActivity extends TitleBarBaseActivity {

    /**
     * Key of the int policy id inside the Bundle that callers put under BUNDLE_OBJ; the clause
     * click reuses BUNDLE_OBJ to pass a url Bundle onward.
     */
    public static final String INSURANCE_POLICY_ID = "insurance_policy_id";
    public static final String BUNDLE_OBJ = "bundle_obj";

    private PolicyDetailActivity mActivity;

    private ImageView companyLogo;
    private TextView telConsult;
    private int insurancePolicyId;
    private TextView agreeClause;
    private PolicyDetailRespContent content;

    /****显示第一张图片****/
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Static and synchronized, so the set of already-faded URLs is shared by every instance and by
     * the loader's callbacks until onDestroy clears it.
     */
    public static List<String> indexDisplayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The launcher must supply a Bundle under BUNDLE_OBJ; getInt gives 0 if the id key is
        // absent, and that 0 is then requested from the server.
        insurancePolicyId = getIntent().getBundleExtra(BUNDLE_OBJ).getInt(INSURANCE_POLICY_ID);
        initOption();
        initView();
        // Started last because onPostExecute writes into telConsult and other views that initView
        // looks up first.
        new PolicyDetailAsyncTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SiteMapTask.onPageStart(this, "profile-insurance-policy-detail");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "profile-insurance-policy-detail");
    }

    @Override
    protected int getLayoutId () {
        return R.layout.ensure_activate_success;
    }

    /**
     * The same placeholder drawable is used while loading, for an empty URI and on failure. Images
     * are cached in memory and on disk and decoded as RGB_565.
     */
    private void initOption() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty_found_item) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_empty_found_item) // resource or drawable
                .showImageOnFail(R.drawable.ic_empty_found_item) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void initView () {
        setTitlebarText(R.string.titlebar_ensureactivatesuccess_text_2);

        //保险详情布局
        View v = findViewById(R.id.rl_insured_detail);
        v.setOnClickListener(new MyOnClickEffectiveListener());

        //查找控件对象
        telConsult = (TextView) findViewById(R.id.consult_tel_value);
        telConsult.setOnClickListener(new MyOnClickEffectiveListener());

        //同意协议
        agreeClause = (TextView)findViewById(R.id.agree_clause);
        String agreeText = agreeClause.getText().toString();
        // Passes the range from index 2 to the end of the layout's existing text, so the first two
        // characters keep their original colour.
        TextUtils.setTextColor(agreeClause, agreeText, 2, agreeText.length(), (getResources().getColor(R.color.title_blue_text)));
        agreeClause.setOnClickListener(new MyOnClickEffectiveListener());
    }

    /**
     * Called only from onPostExecute. A null content, for example from a failed parse, leaves
     * every view as the layout defined it.
     */
    private void initData (PolicyDetailRespContent content) {
        if (content != null) {

            ((TextView)findViewById(R.id.insured_name)).setText(StringUtils.isNotEmpty(content.getName()) ? content.getName() : "");

            // The stored sum is divided by 100 and the unit "元" is appended before
            // StringUtils.split3Number formats it; a sum of 150000 becomes "1500元" before
            // formatting.
            ((TextView)findViewById(R.id.ensure_period_value)).setText(StringUtils.split3Number(content.getSumInsured()/100 + "元"));

            companyLogo = (ImageView)findViewById(R.id.company_logo);
            if (StringUtils.isNotEmpty(content.getBanner())) {
                ImageLoader.getInstance().displayImage(content.getBanner(), companyLogo, options, animateFirstListener);
            } else {
                companyLogo.setImageResource(R.drawable.ic_empty_found_item);
            }

            // The stamp is made visible whenever data arrives. A status other than the three cases
            // below, or an empty status, keeps whatever image the layout assigned.
            findViewById(R.id.iv_chapter).setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(content.getStatus())) {

                switch (content.getStatus()) {
                    case "IN_REVIEW" :
                        ((ImageView)findViewById(R.id.iv_chapter)).setImageResource(R.drawable.ic_chapter_3);
                        break;
                    case "INSURED" :
                        ((ImageView)findViewById(R.id.iv_chapter)).setImageResource(R.drawable.ic_chapter_2);
                        break;
                    case "IN_INSURE" :
                        ((ImageView)findViewById(R.id.iv_chapter)).setImageResource(R.drawable.ic_chapter_1);
                        break;
                }
            }


            String no = content.getInsurancePolicyNo();

            ((TextView)findViewById(R.id.effective_time_value)).setText(DateUtils.formatDate(content.getStartAt()));
            ((TextView)findViewById(R.id.insured_no)).setText(StringUtils.isNotEmpty(no) ? "No." + no : "正在审核...");
            ((TextView)findViewById(R.id.failed_time_value)).setText(DateUtils.formatDate(content.getEndAt()));
            telConsult.setText(StringUtils.isNotEmpty(content.getPhoneNumber()) ? content.getPhoneNumber() : "");
        }
    }

    /**
     * 有效点击事件
     */
    private class MyOnClickEffectiveListener extends OnClickEffectiveListener {
        @Override
        public void onClickEffective(View view) {
            clickEffective(view);
        }
    }

    private void clickEffective (View v) {
        int viewId = v.getId();
        switch (viewId) {

            //跳转至保险详情页面
            case R.id.rl_insured_detail:
                // content stays null until the fetch succeeds, so taps made earlier do nothing.
                if (content != null) {
                    Intent intent = new Intent(this, EnsureDetailActivity.class);
                    intent.putExtra("ensure_title", "提供保障");
                    intent.putExtra("ensure_content", content.getContent());
                    startActivity(intent);
                }
                break;

            case R.id.consult_tel_value:
                try {
                    // ACTION_CALL dials the number shown in telConsult. Starting it can throw, for
                    // example a SecurityException without call permission, and the catch just
                    // prints it.
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telConsult.getText().toString()));
                    startActivity(phoneIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.agree_clause:
                if (content != null && StringUtils.isNotEmpty(content.getProvision())) {
                    Intent wpIntent = new Intent(this, QWebPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", content.getProvision());
                    // The clause URL is wrapped in a Bundle under BUNDLE_OBJ, the same nesting
                    // this activity expects on its own intent.
                    wpIntent.putExtra(BUNDLE_OBJ, bundle);
                    startActivity(wpIntent);
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ibtn_left_menu:    //返回按钮
                onBackPressed();
                break;

            default:
                break;
        }
    }


    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Each URL fades in once per lifetime of the shared list. Later loads of the same
                // URL, including cache hits, appear without animation.
                boolean firstDisplay = !indexDisplayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    indexDisplayedImages.add(imageUri);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Emptying the static list lets the next instance fade the banner in again.
        indexDisplayedImages.clear();
        super.onDestroy();
    }

    /**
     * 保险单详情链接
     *
     */
    private class PolicyDetailAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            SVProgressHUD.showWithStatus(mActivity, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpService.executeNewApi(Urls.getPolicyDetailUrl(String.valueOf(insurancePolicyId)));
        }

        @Override
        protected void onPostExecute(String result) {
            SVProgressHUD.dismiss(mActivity);
            if (StringUtils.isNotEmpty(result)) {
                // Any non-empty response that holds an "error" field is passed to showError.
                // Otherwise it is parsed into content, which the click handlers also read.
                if (result.trim().indexOf("\"error\"") != -1) {
                    HttpService.showError(result, mActivity);
                } else {
                    content = GsonUtils.toObject(result, PolicyDetailRespContent.class);
                    initData(content);
                }
            } else {
                // An empty or null result only shows a toast, and content stays null.
                DialogUI.showToastShort(mActivity, "数据请求失败");
            }
        }
    }

}
