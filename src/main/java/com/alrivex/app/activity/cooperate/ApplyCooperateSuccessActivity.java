package com.alrivex.app.activity.cooperate;

import android.os.Bundle;
import android.view.View;

import com.alrivex.app.activity.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;

/**
 * @ClassName:ApplyCooperateSuccessActivity
 * @Description: 申请合作成功页面
 */
public class ApplyCooperateSuccessActivity extends TitleBarBaseActivity {

    /**
     * Kept for parity with the other activities in this package; its methods use `this`
     * directly.
     */
    private ApplyCooperateSuccessActivity mActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setTitlebarText("申请成功");
    }

    /**
     * Only the title bar's left button is handled; it behaves like the system back key.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_menu:
                onBackPressed();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_applycooperatesuccess;
    }
}
