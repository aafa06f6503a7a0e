/*
 * Shows an illustrated introduction screen under the title bar: initData loads three remote images
 * into the views found by initView, and onClick closes the screen from the left image or opens
 * CommonQuesActivity from the right one. onResume and onPause report the same page key to
 * SiteMapTask as a start and end pair. The nested task can fetch the long image off the main
 * thread and then load it again, resized to half its pixel size.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class IntroductionCommunityActivity extends TitleBarBaseActivity {

    private ImageView cooperateIv;
    private ImageView leftIv;
    private ImageView rightIv;
    private IntroductionCommunityActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        initView();
        initData();

    }


    /**
     * Both side images use this activity as their click listener, so taps on them arrive in
     * onClick below.
     */
    private void initView(){
        cooperateIv = (ImageView) findViewById(R.id.iv_cooperate);

        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setOnClickListener(this);

        rightIv = (ImageView) findViewById(R.id.iv_right);
        rightIv.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        SiteMapTask.onPageStart(this,"community-introduction");
    }



    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "community-introduction");
    }


    private void initData(){
        setTitlebarText("一张图读懂互助");
        Picasso.with(mActivity).load("http://cdn.app.example/image/2015/12/"+"test_long_image.png").into(cooperateIv);
        Picasso.with(mActivity).load("http://cdn.app.example/image/2015/12/"+"test_left_button.png").into(leftIv);
        Picasso.with(mActivity).load("http://cdn.app.example/image/2015/12/"+"test_right_button.png").into(rightIv);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduction_community;
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // The left-menu id and the left image both end the screen; any id not listed here is
            // ignored.
            case R.id.ibtn_left_menu:
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                Intent intent = new Intent(mActivity, CommonQuesActivity.class);
                startActivity(intent);
                break;

        }

    }

    private class MyLongPiciureAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * These stay 0 when the download in doInBackground throws, and onPostExecute then passes 0
         * to dip2px.
         */
        int width = 0;
        int height = 0;
        @Override
        protected String doInBackground(String... params) {
            try {
                // A blocking Picasso get is acceptable here because it runs on the background
                // thread; params[0] must hold the image address.
                Bitmap mBitmap = Picasso.with(mActivity).load(params[0]).get();
                width = mBitmap.getWidth();
                height = mBitmap.getHeight();

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The halving uses integer division before dip2px: a 1081 by 4000 bitmap gives 540 and
            // 2000, which are then passed through ViewUtils.dip2px.
            Picasso.with(mActivity).load("http://cdn.app.example/image/2015/12/"+"test_long_image.png").resize(ViewUtils.dip2px(mActivity,width/2),ViewUtils.dip2px(mActivity,height/2)).into(cooperateIv);


            }
        }

}
