/*
 * Lists community tasks with a title, a description and a button. A finished task gets a disabled
 * 已完成 button; an unfinished one gets a 去完成 button whose debounced click passes the task code to
 * doTask. doTask matches the code, ignoring case, to one of four actions: invite opens a share
 * popup built from the community share data, family opens the account binding page with the
 * community id, realname opens the ID edit form, and insurance opens MyTreasuryActivity. Any other
 * code does nothing.
 */
package com.alrivex.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alrivex.app.activity.EditActivity;
import com.alrivex.app.activity.MyTreasuryActivity;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.cooperate.BindingAffectionAccountActivity;
import com.alrivex.app.adapter.base.BaseListAdapter;
import com.alrivex.app.adapter.base.ViewHolder;
import com.alrivex.app.entity.javabean.CommunityShareBean;
import com.alrivex.app.entity.javabean.CommunityTaskBean;
import com.alrivex.app.entity.javabean.ShareBean;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.widget.SelectBottomPopupWindow;

import java.util.List;

/**
 * 社区任务列表：未完成的任务点“去完成”进入对应页面，分享/邀请任务弹出分享框
 */
public class CommunityTaskAdapter extends BaseListAdapter<CommunityTaskBean> {

    /**
     * An Activity is needed here to start pages, read resources and host the share popup.
     */
    private Activity activity;
    /**
     * May be null; share then shows a toast instead of the popup.
     */
    private CommunityShareBean communityShareBean;
    private String cooperateId;

    public CommunityTaskAdapter(Activity activity, List<CommunityTaskBean> dataList,
                                CommunityShareBean communityShareBean, String cooperateId) {
        super(activity, dataList);
        this.activity = activity;
        this.communityShareBean = communityShareBean;
        this.cooperateId = cooperateId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_community_task, parent, false);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.tv_task_title);
            holder.text2 = (TextView) convertView.findViewById(R.id.tv_task_desc);
            holder.button1 = (Button) convertView.findViewById(R.id.btn_task);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommunityTaskBean data = dataList.get(position);
        // A null or empty title or description shows as empty text.
        holder.text1.setText(StringUtils.isNotEmpty(data.getTitle()) ? data.getTitle() : "");
        holder.text2.setText(StringUtils.isNotEmpty(data.getDesc()) ? data.getDesc() : "");
        if (data.isFinished()) {
            holder.button1.setText("已完成");
            holder.button1.setEnabled(false);
            // The listener is cleared as well as disabled, because a recycled button may still
            // hold the previous row's listener.
            holder.button1.setOnClickListener(null);
        } else {
            holder.button1.setText("去完成");
            holder.button1.setEnabled(true);
            holder.button1.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // The clicked button is passed on as the anchor for the share popup.
                    doTask(data.getCode(), v);
                }
            });
        }
        return convertView;
    }

    /** 按任务代码去完成任务，未知代码不处理 */
    private void doTask(String code, View anchor) {
        // equalsIgnoreCase on the literal means a null code matches no branch and nothing happens.
        if ("invite".equalsIgnoreCase(code)) {
            share(anchor);
        } else if ("family".equalsIgnoreCase(code)) {
            Intent intent = new Intent(activity, BindingAffectionAccountActivity.class);
            Bundle bundle = new Bundle();
            // The target page reads the community id from a Bundle nested under the bundle_obj
            // extra.
            bundle.putString("cooperate_id", cooperateId);
            intent.putExtra("bundle_obj", bundle);
            activity.startActivity(intent);
        } else if ("realname".equalsIgnoreCase(code)) {
            Intent intent = new Intent(activity, EditActivity.class);
            // The title text and the EDIT_AUTH_IDCARD option tell EditActivity which form to show.
            intent.putExtra("titlebarText", activity.getResources().getString(R.string.titlebar_auth_idcard_text));
            intent.putExtra(EditActivity.EDIT_OPTION, EditActivity.EDIT_AUTH_IDCARD);
            activity.startActivity(intent);
        } else if ("insurance".equalsIgnoreCase(code)) {
            activity.startActivity(new Intent(activity, MyTreasuryActivity.class));
        }
    }

    /** 分享社区，内容来自社区首页缓存的分享数据 */
    private void share(View anchor) {
        if (communityShareBean == null) {
            DialogUI.showToastShort(activity, "暂无分享内容");
            return;
        }
        // Reported before the popup appears, so it counts opening the share box, not a finished
        // share.
        SiteMapTask.shareComEvent(activity, cooperateId);

        ShareBean shareBean = new ShareBean();
        // All four share targets are shown, and the component array below lists the same four in
        // the same order.
        shareBean.setWeiboHide(false);
        shareBean.setQqZoneHide(false);
        shareBean.setWeixinHide(false);
        shareBean.setFriendHide(false);
        // Missing share fields become empty strings instead of null.
        shareBean.setUrl(StringUtils.isNotEmpty(communityShareBean.getUrl()) ? communityShareBean.getUrl() : "");
        shareBean.setTitle(StringUtils.isNotEmpty(communityShareBean.getTitle()) ? communityShareBean.getTitle() : "");
        shareBean.setContent(StringUtils.isNotEmpty(communityShareBean.getDesc()) ? communityShareBean.getDesc() : "");
        shareBean.setImageUrl(StringUtils.isNotEmpty(communityShareBean.getIconImage()) ? communityShareBean.getIconImage() : "");
        shareBean.setComponent(new String[]{"WeiboShare", "QZoneShare", "WeiXinShare", "WeiXinFriendShare"});

        SelectBottomPopupWindow popupWindow = new SelectBottomPopupWindow(activity, shareBean, null);
        // Shown at the bottom center of the window that holds the anchor button.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
