/*
 * Builds the personal-info screen: an avatar, a four-row settings list (nickname, bound phone,
 * real-name status, family accounts) and a logout action. Avatar changes go through a chain of
 * activity results. The camera (OPEN_CAMERA) leads to a crop (CUT_CAMERA_RESULT). The gallery
 * (PHOTO_PICKED_WITH_DATA) leads to a crop (CUT_PHOTO). After either crop, the file path is stored
 * in preferences under a key equal to the saved login name, and refreshHeader reads it back from
 * there. Nickname and real-name edits come back as request codes 1 and 2 and are written into the
 * cached login info. Logout asks for confirmation, then runs LoginoutAsyncTask.
 */
package com.alrivex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dtr.lib.SettingView;
import com.dtr.lib.entity.SettingData;
import com.dtr.lib.entity.SettingViewItemData;
import com.dtr.lib.item.BasicItemViewH;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.javabean.AccountInfoBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.FileUtils;
import com.alrivex.app.util.ImageCropUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.UILUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.ActionSheetDialog;
import com.alrivex.app.view.widget.CustomDialog;
import com.alrivex.app.view.widget.DialogUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息界面
 *
 */
public class ProfileActivity extends TitleBarBaseActivity {

    /**
     * onActivityResult switches on these codes, so they must stay distinct from each other and
     * from 1 and 2, which the edit screens use.
     */
    public final static int CUT_PHOTO = 260;
    public final static int CUT_CAMERA_RESULT = 258;//截取摄像头图片
    public final static int OPEN_CAMERA = 257; //判断是否是拍照

    // 调用系统相册-选择图片
    public final static int PHOTO_PICKED_WITH_DATA = 261;

    private ImageView userHeader;
    private RelativeLayout userhead_rl;
    private TextView exitTv; //退出

    private ProfileActivity mActivity;
    public ImageCropUtils cropUtils;

    /**
     * Copied from the cached login info in onCreate. initView reads its username and id card to
     * build rows 1 and 2.
     */
    private AccountInfoBean customer;
    private SystemLoginRespContent loginRespContent;

    private SettingView mSettingView1 = null;
    private SettingData mItemData = null;
    private SettingViewItemData mItemViewData = null;
    /**
     * Row order in this list defines the itemPos values handled by the click listener.
     */
    private List<SettingViewItemData> mListData = new ArrayList<SettingViewItemData>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        loginRespContent = SharedPrefsUtil.getLocalUserInfo(mActivity);
        if(loginRespContent!= null){
            customer = loginRespContent.getAccountInfo();
        }
        initView();
        // Created after initView; it is only used later, by the avatar dialog and by
        // onActivityResult.
        cropUtils = new ImageCropUtils(mActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SiteMapTask.onPageStart(this, "profile-personal");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "profile-personal");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    private void initView() {
        setTitlebarText("个人信息");
        userhead_rl = (RelativeLayout) findViewById(R.id.userhead_rl);
        userhead_rl.setOnClickListener(this);

        userHeader= (ImageView) findViewById(R.id.user_header);
        refreshHeader(userHeader);
        exitTv= (TextView) findViewById(R.id.exit_tv);
        exitTv.setOnClickListener(this);

        //设置内容
        mSettingView1 = (SettingView) findViewById(R.id.qq_style_setting_view_01);
        // itemPos follows the order rows are added below. Row 0 (nickname) and row 2 (real-name)
        // open EditActivity with request codes 1 and 2. Row 1 (phone) does nothing. Row 3 opens
        // the family list.
        mSettingView1.setOnSettingViewItemClickListener(new OnSettingViewItemClickEffectiveListener() {
            public void onItemClickEffective(int itemPos) {
                if(itemPos == 0){
                    Intent intent = new Intent(mActivity, EditActivity.class);
                    intent.putExtra("titlebarText", mActivity.getResources().getString(R.string.titlebar_nickname_text));
                    intent.putExtra(EditActivity.EDIT_OPTION, EditActivity.EDIT_NICKNAME);
                    mActivity.startActivityForResult(intent, 1);
                } else if(itemPos == 1){

                } else if(itemPos == 2){
                    Intent intent = new Intent(mActivity, EditActivity.class);
                    intent.putExtra("titlebarText", mActivity.getResources().getString(R.string.titlebar_auth_idcard_text));
                    intent.putExtra(EditActivity.EDIT_OPTION, EditActivity.EDIT_AUTH_IDCARD);
                    mActivity.startActivityForResult(intent, 2);
                } else if(itemPos == 3){
                    startActivity(new Intent(mActivity, FamilyListActivity.class));
                }
            }
        });

        //item1
        this.mListData.clear();
        // mItemViewData and mItemData are reassigned for each row. The list keeps every created
        // instance, so the fields end up pointing at the last row only.
        this.mItemViewData = new SettingViewItemData();
        this.mItemData = new SettingData();
        this.mItemData.setTitle("昵称");

        String nickName = SharedPrefsUtil.getString(mActivity, "nickname");
        if(StringUtils.isNotEmpty(nickName)){
            this.mItemData.setSubTitle(nickName);
        } else {
            this.mItemData.setSubTitle("");
        }
        this.mItemData.setDrawable(getResources().getDrawable(R.drawable.i_nickname));
        this.mItemViewData.setData(mItemData);
        this.mItemViewData.setItemView(new BasicItemViewH(this));
        this.mListData.add(this.mItemViewData);

        //item2
        this.mItemViewData = new SettingViewItemData();
        this.mItemData = new SettingData();
        this.mItemData.setTitle("绑定手机");

        if(StringUtils.isNotEmpty(customer.getUsername())){
            // Keeps characters 0–2, inserts four asterisks and resumes at index 7. For example,
            // "12345678901" becomes "123****8901".
            this.mItemData.setSubTitle(customer.getUsername().substring(0, 3) + "****" + customer.getUsername().substring(7));
        } else {
            this.mItemData.setSubTitle("未绑定");
        }

        this.mItemData.setDrawable(getResources().getDrawable(R.drawable.i_bing_phone));
        this.mItemViewData.setData(mItemData);
        BasicItemViewH basicItemViewHArrow = new BasicItemViewH(this);
        // The arrow is hidden on the phone row because its click branch does nothing.
        basicItemViewHArrow.getmArrow().setVisibility(View.INVISIBLE);
        this.mItemViewData.setItemView(basicItemViewHArrow);
        this.mListData.add(this.mItemViewData);

        //item3
        this.mItemViewData = new SettingViewItemData();
        this.mItemData = new SettingData();
        this.mItemData.setTitle("实名认证");

        // The verified state depends only on whether an id card number is stored; the real name is
        // not checked.
        if(StringUtils.isNotEmpty(customer.getUserInfo().getIdCard())) {
            this.mItemData.setSubTitle("已认证");
            this.mItemData.setSubTitleColor(mActivity.getResources().getColor(R.color.deep_green));
        }
        else {
            this.mItemData.setSubTitle("未认证");
            this.mItemData.setSubTitleColor(mActivity.getResources().getColor(R.color.n_text_gray_6));
        }


        this.mItemData.setDrawable(getResources().getDrawable(R.drawable.i_realname));
        this.mItemViewData.setData(mItemData);
        this.mItemViewData.setItemView(new BasicItemViewH(this));
        this.mListData.add(this.mItemViewData);

        //item4
        this.mItemViewData = new SettingViewItemData();
        this.mItemData = new SettingData();
        this.mItemData.setTitle("亲情账户");
        this.mItemData.setDrawable(getResources().getDrawable(R.drawable.i_family_account));
        this.mItemViewData.setData(mItemData);
        this.mItemViewData.setItemView(new BasicItemViewH(this));
        this.mListData.add(this.mItemViewData);

        this.mSettingView1.setAdapter(mListData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //修改昵称
            case 1:
                // resultCode is not checked. The nickname is read back from the "nickname"
                // preference, copied into the cached login info, saved, and shown on row 0.
                SystemLoginRespContent loginRespContent = SharedPrefsUtil.getLocalUserInfo(mActivity);
                loginRespContent.getAccountInfo().setNickname(SharedPrefsUtil.getString(mActivity, "nickname"));
                SharedPrefsUtil.putLocalUserInfo(mActivity, loginRespContent);
                mSettingView1.modifySubTitle(SharedPrefsUtil.getString(mActivity, "nickname"), 0);
                break;

            //修改实名认证(姓名、身份证)
            case 2:
                // Both extras must be non-empty. The cached account info is then updated and
                // saved, and row 2's subtitle text and colour are changed in place instead of
                // rebuilding the list.
                if(data != null){
                    String realName  = data.getStringExtra("intent_realname");
                    String idCard  = data.getStringExtra("intent_idcard");
                    if(StringUtils.isNotEmpty(realName) && StringUtils.isNotEmpty(idCard)){
                        SystemLoginRespContent loginRespContent1 = SharedPrefsUtil.getLocalUserInfo(mActivity);
                        AccountInfoBean customer = loginRespContent1.getAccountInfo();
                        customer.getUserInfo().setRealName(realName);
                        customer.getUserInfo().setIdCard(idCard);
                        loginRespContent1.setAccountInfo(customer);
                        SharedPrefsUtil.putLocalUserInfo(mActivity, loginRespContent1);
                        if(StringUtils.isNotEmpty(customer.getUserInfo().getIdCard())) {
                            mSettingView1.modifySubTitle("已认证", 2);
                            ((BasicItemViewH) mSettingView1.getItemView(2)).getmSubTitle().setTextColor(getResources().getColor(R.color.title_blue_text));
                        } else {
                            mSettingView1.modifySubTitle("未认证", 2);
                            ((BasicItemViewH) mSettingView1.getItemView(2)).getmSubTitle().setTextColor(getResources().getColor(R.color.n_text_gray_6));
                        }

                    }
                }
                break;


            case OPEN_CAMERA:
                if (resultCode == RESULT_OK) {
                    // A successful capture starts the crop step, whose result comes back as
                    // CUT_CAMERA_RESULT.
                    cropUtils.cropBigPhotoByCamera(CUT_CAMERA_RESULT);
                }
                break;

            // 裁剪一个拍照图片
            case CUT_CAMERA_RESULT:
                if (resultCode == RESULT_OK && data != null) {
                    // The preference key is the value stored under "loginname", so each login
                    // keeps its own avatar path. The header is then redrawn and listeners receive
                    // the new path.
                    SharedPrefsUtil.putString(mActivity,SharedPrefsUtil.getString(mActivity, "loginname"),cropUtils.getFilePath());
                    refreshHeader(userHeader);
                    QDataModule.getInstance().notifyHeaderChangeListener(cropUtils.getFilePath());

                }
                break;


            // 裁剪一调相册图片
            case CUT_PHOTO:
                if (resultCode == RESULT_OK && data != null) {
                    // Same storage and notification as the camera crop, but reached from the
                    // gallery path.
                    SharedPrefsUtil.putString(mActivity,SharedPrefsUtil.getString(mActivity, "loginname"),cropUtils.getFilePath());
                    refreshHeader(userHeader);
                    QDataModule.getInstance().notifyHeaderChangeListener(cropUtils.getFilePath());
                }
                break;

            case PHOTO_PICKED_WITH_DATA:
                if (resultCode == RESULT_OK && data != null) {
                    // A picked image URI is sent to the crop step with CUT_PHOTO, which is handled
                    // above.
                    if(data.getData() != null)
                        cropUtils.startPhotoZoom(data.getData(), CUT_PHOTO);
                }
                break;
            default:
                break;
        }
        // super is called for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        cropUtils = null;
        // Empties the shared UILUtils.indexDisplayedImages list used by the image display helper.
        UILUtils.indexDisplayedImages.clear();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_menu: // 返回
                onBackPressed();
                break;
            case R.id.userhead_rl:
                showDialog(); //显示对话框
                break;

            //退出
            case R.id.exit_tv:
                // The confirm button runs okListener, which starts logout. Cancel has no listener.
                CustomDialog.Builder ibuilder = new CustomDialog.Builder(mActivity);
                ibuilder.setTitle("温馨提示");
                ibuilder.setMessage(mActivity.getString(R.string.comfirm_exit_account_text_hint));
                ibuilder.setPositiveButton(R.string.confirm,okListener);
                ibuilder.setNegativeButton(R.string.cancel,null);
                ibuilder.create().show();
                break;
        }
    }

    public void showDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(mActivity).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem(mActivity.getResources().getString(R.string.open_camera_text_hint), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Both camera and gallery need FileUtils.getSDPath() to be non-null; otherwise a
                // long toast is shown and nothing is launched.
                if(FileUtils.getSDPath() == null) {
                    DialogUI.showToastLong(mActivity, mActivity.getResources().getString(R.string.device_sdcard_not_error));
                } else {
                    mActivity.cropUtils.openCamera(OPEN_CAMERA);
                }
            }
        });
        dialog.addSheetItem(mActivity.getResources().getString(R.string.open_gallery_text_hint), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if(FileUtils.getSDPath() == null) {
                    DialogUI.showToastLong(mActivity, mActivity.getResources().getString(R.string.device_sdcard_not_error));
                } else {
                    // ACTION_PICK over external images; the chosen item returns as
                    // PHOTO_PICKED_WITH_DATA.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    mActivity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                }
            }
        });
        dialog.show();
    }


    private void refreshHeader(ImageView userHeader){
        // Two lookups: the login name first, then the avatar path stored under that name. An
        // existing file is decoded through compressPictureXYSmall with 150 and 150. Otherwise a
        // stored "userPortraits" URL is loaded, and failing that the default header drawable is
        // shown.
        String headerLocalPath = SharedPrefsUtil.getString(mActivity,SharedPrefsUtil.getString(mActivity, "loginname"));
        if(FileUtils.isExistFile(headerLocalPath)){
            Bitmap bitmap = FileUtils.compressPictureXYSmall(headerLocalPath,150,150);
            userHeader.setImageBitmap(bitmap);
        } else {
            String userPortraits = SharedPrefsUtil.getString(mActivity,"userPortraits");
            if(StringUtils.isNotEmpty(userPortraits))
                UILUtils.displayImage(mActivity, userPortraits, userHeader, R.drawable.user_header_0);
            else
                userHeader.setImageResource(R.drawable.user_header_0);
        }

    }

    /** 退出事件 **/
    private android.content.DialogInterface.OnClickListener okListener = new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The task runs on its own, so the dialog is dismissed right after starting it.
            new LoginoutAsyncTask().execute();
            dialogInterface.dismiss();
        }
    };

    private class LoginoutAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            SVProgressHUD.showWithStatus(mActivity, "加载中...");
        }

        @Override
        protected String doInBackground(String... strings) {
            // The logout request passes null as its second argument.
            return HttpService.executeNewApi(Urls.LOGOUT_URL, null);
        }

        @Override
        protected void onPostExecute(String result) {
            SVProgressHUD.dismiss(mActivity);
            if (StringUtils.isNotEmpty(result)) {
                if (result.trim().indexOf("\"error\"") != -1) {
                    HttpService.showError(result, mActivity);
                } else {
                    // Only a non-error response leaves the screen, clears the stored user info and
                    // notifies user-state listeners. On an error or empty result, the user stays
                    // logged in locally.
                    onBackPressed();
                    SharedPrefsUtil.clearUserInfo(mActivity);
                    QDataModule.getInstance().notifyUserStateChangeListener();
                }
            } else {
                DialogUI.showToastShort(mActivity, "登出失败");
            }
        }
    }
}
