/*
 * Broadcast receiver that parses the message extra into a PushBean and hands its parts to the
 * QDataModule listeners.
 */
package com.alrivex.app.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrivex.app.entity.javabean.PushBean;
import com.alrivex.app.util.GsonUtils;

/**
 * 推送消息接收：Bmob 推送以广播 cn.bmob.push.action.MESSAGE 送来 JSON（extra "msg"），
 * 解析成 PushBean 后交给 QDataModule 的监听者（角标、消息列表）
 */
public class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "cn.bmob.push.action.MESSAGE";
	public static final String EXTRA_MESSAGE = "msg";

	@Override
	public void onReceive(Context context, Intent intent) {
		PushBean bean = GsonUtils.toObject(intent.getStringExtra(EXTRA_MESSAGE), PushBean.class);
		// When parsing yields no bean, nothing is forwarded.
		if (bean == null) {
			return;
		}
		// The two checks are independent, so one push can notify both listeners, the remind
		// listener first.
		if (bean.getRemindData() != null) {
			QDataModule.getInstance().notifyPushRemindNotificationListener(bean.getRemindData());
		}
		if (bean.getMessage() != null) {
			QDataModule.getInstance().notifyPushNotificationListener(bean.getMessage());
		}
	}
}
