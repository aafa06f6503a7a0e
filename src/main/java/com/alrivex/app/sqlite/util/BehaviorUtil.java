/*
 * Defines integer ids for tracked user behaviors and an enum that maps string event ids to the
 * screen classes they belong to. Going by their comments, the ids are plain constants grouped by
 * leading digit: 1 for login and registration, 2 for treasury and policy, 3 and 4 for home and
 * cooperation, 6 for my center, 7 for insurance clauses, 8 for sharing and account verification
 * and 9 for web view events. BehaviorEnum.getClazz(String) resolves an event id string to its
 * fragment or activity class.
 */
package com.alrivex.app.sqlite.util;

import com.alrivex.app.activity.AboutActivity;
import com.alrivex.app.activity.ContactUsActivity;
import com.alrivex.app.activity.FamilyListActivity;
import com.alrivex.app.activity.FeedBackActivity;
import com.alrivex.app.activity.MyPolicyActivity;
import com.alrivex.app.activity.MyTreasuryActivity;
import com.alrivex.app.activity.MyWalletActivity;
import com.alrivex.app.activity.ProfileActivity;
import com.alrivex.app.activity.RealNameSystemActivity;
import com.alrivex.app.activity.SettingActivity;
import com.alrivex.app.activity.frag.FragFound;
import com.alrivex.app.activity.frag.FragMyCenter;
import com.alrivex.app.activity.frag.FragMyCommunity;

public class BehaviorUtil {
	/**
	 * Page ids tend to end in 0000, with the actions on that page counting up from them; for
	 * example, treasury page 20010000 and its detail 20010001.
	 */
	public static final int B_HOME_ID =30000000; //发现页面
	public static final int B_ACTIVITY_ITEM_ID =30000001; //活动点击
	public static final int B_COOPERATE_ID =30000002; //我的合作（社区）页面
	public static final int B_MY_COOPERATE =40000000; //我的合作
	public static final int B_SHARE_WEIBO =80000001; //微博分享
	public static final int B_SHARE_QZONE =80000002; //空间分享
	public static final int B_SHARE_WEIXIN =80000003; //微信分享
	public static final int B_SHARE_WEIXIN_FRIEND =80000004; //微信朋友圈
	public static final int B_TREASURY_ID =20010000; //金库页面
	public static final int B_TREASURY_DETAIL_ID =20010001; //金库详情
	public static final int B_POLICY_ID =20020000; //保单页面
	public static final int B_POLICY_DETAIL_ID =20020001; //保单详情

	//我的中心
	public static final int B_MYCENTER_ID =60000001; //我的中心
	/**
	 * Each of these my center actions follows B_MYCENTER_ID by one step, from 60000002 to
	 * 60000005.
	 */
	public static final int B_MYCENTER_MODIFY_HEAD_ID =60000002; //用户头像更换
	public static final int B_MYCENTER_MODIFY_NICKNAME_ID =60000003; //用户补充昵称入口
	public static final int B_MYCENTER_MODIFY_NICKNAME_COMMIT_ID =60000004; //用户补充昵称提交
	public static final int B_MYCENTER_PROFILE_ID =60000005; //用户补充资料入口
	public static final int B_MYCENTER_RESET_PWD_ID = 60040000; // 找回密码
	public static final int B_MYCENTER_RESET_PWD_PHONE_ID = 60040001; // 电话号码输入页面
	public static final int B_MYCENTER_UPGRADE_ID = 60050000; // 升级
	public static final int B_MYCENTER_ABOUT_ID =60060000; //关于页面
	public static final int B_MYCENTER_ABOUT_WEBSITE_ID =60060001; //官网
	public static final int B_MYCENTER_ABOUT_SERVICE_ID =60060002; //客服热线
	public static final int B_MYCENTER_ABOUT_WEIBO_ID =60060003; //新浪微博
	public static final int B_MYCENTER_ABOUT_UPADAGE_ID =60060004; //检查升级
	public static final int B_MYCENTER_FEEDBACK_ID =60060005; //意见反馈
	public static final int B_MYCENTER_CONTACTUS_ID =60060006; //联系我们

	public static final int B_MYCENTER_SETTING_ID =60080000; //设置页
	public static final int B_MYCENTER_SETTING_NOTIFY_ID =60080001; //设置提示音开关
	public static final int B_MYCENTER_SETTING_SOUND_ID =60080002;
	public static final int B_MYCENTER_SETTING_VIBRATE_ID =60080003;
	public static final int B_MYCENTER_SETTING_TOAST_ID =60080004;
	public static final int B_MYCENTER_MYWALLET_ID =60080005; //我的钱包页
	public static final int B_MYCENTER_CREDITS_SHOPPING_ID =60080006; //我的积分商城页
	public static final int B_MYCENTER_MYCREDITS_ID =60080007; //我的积分页
	public static final int B_MYCENTER_EAMCREDITS_ID =60080008; //兑换积分入口
	public static final int B_LOGINOUT_ID =60090000; //退出

	/**
	 * Notify page 60070000 and its detail entry 60070001 follow the same page-plus-one pattern.
	 */
	public static final int B_MYCENTER_NOTIFY_ID =60070000; //我的消息页 通知页面
	public static final int B_MYCENTER_NOTIFY_DETAIL_ID =60070001; //消息详情入口

	/**
	 * Page entries and their submit clicks pair by last digit, with the click adding 10000: login
	 * page 10000000 pairs with login click 10010000, and register 10000001 pairs with 10010001.
	 */
	public static final int B_LOGIN_PAGE_ID =10000000; // 登录入口
	public static final int B_LOGIN_CLICK_ID=10010000; //登录
	public static final int B_REGIST_PAGE_ID =10000001; // 注册入口
	public static final int B_REGIST_CLICK_ID=10010001; //注册
	public static final int B_SET_PWD_PAGE_ID =10000002; // 设置密码入口
	public static final int B_SET_PWD_CLICK_ID=10010002; //提交密码

	public static final int B_FAMILY_LIST_ID =60080000; //家人列表
	/**
	 * The family add and detail ids use offsets 10 and 11 from 60080000.
	 */
	public static final int B_FAMILY_ADD_ID =60080010; //添加家人信息
	public static final int B_FAMILY_DETAIL_ID =60080011; //家人详情

	public static final int B_MYCENTER_AUTH_PAGE_ID =80000000; //认证页
	public static final int B_MYCENTER_AUTH_ACCOUNT_ID =80000001; //设置账号
	public static final int B_MYCENTER_BING_PHONE_ID =80000002; //绑定手机号
	public static final int B_MYCENTER_AUTH_IDCARD_ID =80000003; //修改身份证号

	public static final int B_WEBVIEW_LOADURL=90000001; // 加载页面
	public static final int B_WEBVIEW_CREDITS_LINK=90000002; // 积分互换链接
	public static final int B_WEBVIEW_CREDITS_SUGGEST=90000003; // 积分页面推荐
	public static final int B_WEBVIEW_FAMILY_SUGGEST=90000004; // 家人页面推荐
	public static final int B_WEBVIEW_SIGNIN=90000005; // 用户签到


	public static final int B_INSUREANCE_CLAUSES =70000003; //所看页面的保险条款点击

	/**
	 * Each constant pairs an event id string with a fragment or activity class; the event ids
	 * differ even when case is ignored, so a lookup matches at most one constant.
	 */
	public enum BehaviorEnum {



		HOME("home", FragFound.class),
		COOPERATE("cooperate", FragMyCommunity.class),
		MY_TREASURY("mytreasury", MyTreasuryActivity.class),
		MY_CENTER("mycenter", FragMyCenter.class),
		PROFILE("profile", ProfileActivity.class),
		REALNAME("realName", RealNameSystemActivity.class),
		MY_POLICY("mypolicy", MyPolicyActivity.class),
		FAMILY("family", FamilyListActivity.class),
		MY_WALLET("wallet", MyWalletActivity.class),
		FEEDBACK("feedback", FeedBackActivity.class),
		ABOUT("about",AboutActivity.class),
		CONTACT_US("contactUs", ContactUsActivity.class),
		SETTING("setting", SettingActivity.class);

		private String eventId;
		private Class clazz;

		/**
		 * Enum constructors are implicitly private, and each constant's two arguments are stored
		 * as given.
		 */
		private BehaviorEnum(String eventId, Class clazz) {
			this.eventId = eventId;
			this.clazz = clazz;
		}

		public String getEventId() {
			return eventId;
		}



		public Class getClazz() {
			return clazz;
		}

		/**
		 * Scans values() in declaration order and compares with equalsIgnoreCase, so "MyCenter"
		 * finds FragMyCenter.class. An unknown id returns null, and a null eventId throws
		 * NullPointerException because equalsIgnoreCase is called on it.
		 */
		public static Class getClazz(String eventId){
			for(BehaviorEnum behaviorEnum:values()){
				if(eventId.equalsIgnoreCase(behaviorEnum.getEventId())){
					return behaviorEnum.getClazz();
				}
			}
			return null;
		}
	}


}
