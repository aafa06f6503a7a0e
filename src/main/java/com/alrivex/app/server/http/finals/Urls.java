/*
 * Holds the server endpoint addresses as strings, built once at class initialization by appending
 * paths to two base addresses read from the API client classes, plus three fixed static page
 * addresses. Templates containing %s are completed by the static helper methods below, each
 * passing its arguments to String.format in placeholder order. Several list addresses carry a
 * fixed page 1 and size 10 in their paths. The fields are mutable statics, so each derived address
 * keeps the base value present when the class was first initialized.
 */
package com.alrivex.app.server.http.finals;

import com.alrivex.app.server.http.ActivityApiClient;
import com.alrivex.app.server.http.PlatformApiClient;

/**
 * <p>
 * <b>类型说明: </b> 接口地址定义
 * <p>
 */
public class Urls {
	
	/**
	 * Declared before the other templates because static initializers run in textual order and
	 * every template below except the activity one concatenates this value. Assigning a new value
	 * later does not rebuild the addresses already derived from it.
	 */
	public static String BASE_URL = PlatformApiClient.URL_NAME;
	/**
	 * Used only by ACTIVITY_PARTICIPATE_URL, so activity participation goes to a different base
	 * address from every other endpoint here.
	 */
	public static String BASE_ACTIVITY_URL = ActivityApiClient.URL_NAME;

	/** 登入 */
	public static String LOGIN_URL               = BASE_URL + "/user/login";
	/** 登出 */
	public static String LOGOUT_URL              = BASE_URL + "/user/logout";
	/** 注册 */
	public static String REGISTER_URL            = BASE_URL + "/user/register";
	/** 获取验证码 */
	public static String CAPTCHA_SEND_URL        = BASE_URL + "/mobile/captcha/%s/send";
	/** 实名认证 */
	public static String REALNAME_URL            = BASE_URL + "/user/realName/auth";
	/** 修改密码 */
	public static String MODIFY_PWD_URL          = BASE_URL + "/user/password/change";
	/** 忘记密码 */
	public static String FORGET_PWD_URL          = BASE_URL + "/user/password/forget";
	/** 修改昵称 */
	public static String MODIFY_NICKNAME_URL     = BASE_URL + "/user/nickname/change";
	/** 我的头像上传 */
	public static String UPLOAD_AVATAR_URL       = BASE_URL + "/user/avatar/upload";
	/** 我的积分 */
	public static String GET_CREDIT_URL          = BASE_URL + "/user/credit/get";
	/** 我的积分账单 */
	public static String GET_CREDIT_BALANCE_URL  = BASE_URL + "/user/credit/balance/page/1/size/10";
	
	/** 添加家族账号 */
	public static String ADD_FAMILY_URL          = BASE_URL + "/family/add";
	/** 家族账号列表 */
	public static String FAMILY_LIST_URL         = BASE_URL + "/family/list/page/1/size/10";
	/** 家族账号列表——包含本人 */
	public static String FAMILY_LISTWITHSELF_URL         = BASE_URL + "/family/listWithSelf/page/1/size/10";
	/** 删除家族账号 */
	public static String REMOVE_FAMILY_URL       = BASE_URL + "/family/remove";
	/** 我的保险 */
	public static String MY_TREASURY_URL         = BASE_URL + "/insurance/active/list/page/1/size/10";
	/** 我的已过期保险 */
	public static String MY_TREASURY_LOSE_URL    = BASE_URL + "/insurance/expired/list/page/1/size/10";
	/** 保险详情 */
	public static String ENSURANCE_DETAIL_URL    = BASE_URL + "/insurance/detail/%s";
	/** 添加保险 */
	public static String ENSURANCE_ACVITE_URL    = BASE_URL + "/insurance/active";
	/** 获取我的保单列表 */
	public static String MYENSURANCE_LIST_URL        = BASE_URL + "/insurance/policy/list/page/1/size/10";
	/** 获取家人保单列表 */
	public static String FAMILYENSURANCE_LIST_URL        = BASE_URL + "/insurance/policy/family/list/page/1/size/10";
	/** 保单详情 */
	public static String POLICY_DETAIL_URL = BASE_URL + "/insurance/policy/detail/%s";

	/** 获取企业类型列表 */
	public static String CATEGORYVIEW_URL      = BASE_URL + "/community/categoryView";
	/** 获取已加入企业列表*/
	public static String MYCOOPERATE_URL    = BASE_URL + "/community/listJoined";
	/** 获取已加入企业信息 */
	public static String MYCOOPERATEDETAIL_URL    = BASE_URL + "/community/%s/detail";
	/** 获取可加入企业信息 */
	public static String COOPERATEDETAIL_URL    = BASE_URL + "/community/%s/index";
	/** 获取企业关联家人账户——包含本人 */
	public static String FAMILYACCOUNT_INCLUDE_URL    = BASE_URL + "/community/%s/family/list/includingSelf";
	/** 获取企业关联家人账户——不包含本人 */
	public static String FAMILYACCOUNT_UNINCLUDE_URL    = BASE_URL + "/community/%s/family/list";
	/** 获取邀请人信息 */
	public static String INVITE_URL    = BASE_URL + "/invitation/listInvitees?filterCommunityId=%s";
	/** 获取企业任务信息 */
	public static String COMMUNITYTASK_LIST_URL    = BASE_URL + "/community/%s/task/list";
	/** 获取企业优惠券 */
	public static String COMMUNITYTICKET_LIST_URL    = BASE_URL + "/community/%s/ticket/list";
	/** 加入企业 */
	public static String ADD_COOPERATE_URL    = BASE_URL + "/community/%s/joinWithFamily";
	/** 企业退出登陆的家族成员 */
	public static String EXIT_COOPERATE_FAMILY_URL    = BASE_URL + "/community/%s/family/%s/leave";
	/** 企业加入登陆的家族成员 */
	public static String ADD_COOPERATE_ALL_URL    = BASE_URL + "/community/%s/family/save";
	/** 退出企业 */
	public static String EXIT_COOPERATE_URL    = BASE_URL + "/community/%s/leaveWithAllFamily";
	/** 获取企业认证信息 */
	public static String COOPERATE_APPLY_DETAIL_URL    = BASE_URL + "/community/%s/settlement/introduction";
	/** 申请企业认证 */
	public static String COOPERATE_APPLY_URL    = BASE_URL + "/community/%s/settlement/claim";
	/** 积分任务 */
	public static String TASK_LIST_URL    = BASE_URL + "/task/list";
	/** 企业,保险分享 */
	public static String COOPERATE_SHARE_URL    = BASE_URL + "/share/community/%s";
	/**
	 * The insurance share template has no comment of its own; getInsuranceShareUrl fills its
	 * single %s with the insurance id.
	 */
	public static String INSURANCE_SHARE_URL    = BASE_URL + "/share/insurance/%s";
	/**使用优惠券 */
	public static String COUPON_URL    = BASE_URL + "/community/%s/coupon/use";
	
	/** 兑吧 */
	public static String DUIBA_URL          = BASE_URL + "/duiba/loginToMarket";
	
	/** 上传推送平台产生的token */
	public static String PUSH_URL    = BASE_URL + "/push/pushUserReg?deviceToken=%s&deviceType=%s&loginDevice=%s";
	/** 常见问题 */
	public static String FAQ_URL               = BASE_URL + "/faq/list";
	/** 反馈意见 */
	public static String FEEDBACK_URL            = BASE_URL + "/feedback/record";
	
	/** 通知消息 */
	public static String NOTIFY_URL               = BASE_URL + "/message/list";
	/** 通知消息列表 */
	public static String PUSHLIST_URL               = BASE_URL + "/notification/list";
	
	/** 推荐社区列表 */
	public static String RECOMMENDLIST_URL               = BASE_URL + "/discovery/community/list/page/1/size/10";
	/** 推荐活动列表 */
	public static String ACTIVITYLIST_URL               = BASE_URL + "/discovery/activity/list/page/1/size/10";
	/** 社区活动参与 */
	public static String ACTIVITY_PARTICIPATE_URL               = BASE_ACTIVITY_URL + "/activity/%s/type/%s";
	/** 广告列表 */
	public static String ADVERTISEMENTLIST_URL               = BASE_URL + "/discovery/advertisement/list";
	
	/** 签到 */
	public static String SINGNIN_URL                 = BASE_URL + "/registration/checkIn";
	/** 签到列表 */
	public static String SINGNIN_LIST_URL            = BASE_URL + "/registration/list/start/%s/end/%s";
	
	
	
	/** 服务条款 */
	public static String APP_SERVICE_URL               = "http://wx.portal.example/app/h5/static/terms/service-terms.html";
	/** 家族账号介绍 */
	public static String APP_FAMILY_URL               = "http://wx.portal.example/app/h5/static/terms/kinship-introductions.html";
	/** 积分细则 */
	public static String APP_CREDITS_URL               = "http://wx.portal.example/app/h5/static/terms/integral-rule.html";
	
	

	/** 获取验证码 (带参数)*/
	public static String getCaptchaSendUrl(String type) {
		// The type fills the one segment between /captcha/ and /send, e.g. type "x" gives BASE_URL
		// + "/mobile/captcha/x/send".
		return String.format(CAPTCHA_SEND_URL, type);
	}
	
	/** 保险详情 */
	public static String getEnsyranceDetailUrl(int id) {
		// The int id is rendered by %s as decimal text, e.g. 42 gives BASE_URL +
		// "/insurance/detail/42".
		return String.format(ENSURANCE_DETAIL_URL, id);
	}
	
	/** 保单详情 */
	public static String getPolicyDetailUrl(String id) {
		// The id string is inserted unchanged; a null id becomes the text "null" in the path.
		return String.format(POLICY_DETAIL_URL, id);
	}
	
	/** 获取已加入企业信息 */
	public static String getMyCooperateDetailUrl(String id) {
		// For example, id "7" gives BASE_URL + "/community/7/detail".
		return String.format(MYCOOPERATEDETAIL_URL, id);
	}
	
	/** 获取可加入企业信息 */
	public static String getCooperateDetailUrl(String id) {
		// Same shape as the joined-community address but ends in /index, e.g. "7" gives
		// "/community/7/index".
		return String.format(COOPERATEDETAIL_URL, id);
	}
	
	/** 获取企业关联家人账户——包含本人 */
	public static String getFamillyAccountIncludeUrl(String id) {
		// Ends in /family/list/includingSelf, the variant that includes the caller.
		return String.format(FAMILYACCOUNT_INCLUDE_URL, id);
	}
	
	/** 获取企业关联家人账户——不包含本人 */
	public static String getFamillyAccountUnIncludeUrl(String id) {
		// Same path as the including-self variant without the trailing /includingSelf segment.
		return String.format(FAMILYACCOUNT_UNINCLUDE_URL, id);
	}
	
	/** 获取邀请人信息 */
	public static String getInviteListUrl(String id) {
		// Unlike the other community helpers, the id becomes the value of the filterCommunityId
		// query parameter, not a path segment, and is not URL-encoded.
		return String.format(INVITE_URL, id);
	}
	
	/** 获取企业任务信息 */
	public static String getCommunityTaskListUrl(String id) {
		// For example, id "3" gives BASE_URL + "/community/3/task/list".
		return String.format(COMMUNITYTASK_LIST_URL, id);
	}
	/** 获取企业优惠券 */
	public static String getCommunityTicketListUrl(String id) {
		// For example, id "3" gives BASE_URL + "/community/3/ticket/list".
		return String.format(COMMUNITYTICKET_LIST_URL, id);
	}
	
	/** 加入企业 */
	public static String postAddCooperateUrl(String id) {
		// The id fills the community segment before /joinWithFamily.
		return String.format(ADD_COOPERATE_URL, id);
	}
	
	/** 退出企业 */
	public static String postExitCooperateUrl(String id) {
		// The id fills the community segment before /leaveWithAllFamily.
		return String.format(EXIT_COOPERATE_URL, id);
	}
	
	/** 获取企业认证信息 */
	public static String getCooperateApplyDetailUrl(String id) {
		// Ends in /settlement/introduction, the read side of the settlement pair.
		return String.format(COOPERATE_APPLY_DETAIL_URL, id);
	}
	
	/** 申请企业认证 */
	public static String postCooperateApplyUrl(String id) {
		// Ends in /settlement/claim, the submit side of the settlement pair.
		return String.format(COOPERATE_APPLY_URL, id);
	}
	
	/** 企业退出登陆的家族成员 */
	public static String postExitCooperateFamilyUrl(String id,String fid) {
		// Arguments fill the placeholders in order, community id first and family member id
		// second, e.g. ("3", "9") gives "/community/3/family/9/leave". Swapped arguments still
		// produce an address without any error.
		return String.format(EXIT_COOPERATE_FAMILY_URL, id,fid);
	}
	
	/** 企业加入登陆的家族成员 */
	public static String postAddCooperateAllUrl(String id) {
		// The id fills the community segment before /family/save.
		return String.format(ADD_COOPERATE_ALL_URL, id);
	}
	
	/** 获取分享url */
	public static String getCooperateShareUrl(String id) {
		// For example, id "5" gives BASE_URL + "/share/community/5".
		return String.format(COOPERATE_SHARE_URL, id);
	}
	/** 获取保险分享url */
	public static String getInsuranceShareUrl(String id) {
		// For example, id "5" gives BASE_URL + "/share/insurance/5".
		return String.format(INSURANCE_SHARE_URL, id);
	}
	/** 获取优惠券url */
	public static String postCouponUrl(String id) {
		// The id fills the community segment before /coupon/use.
		return String.format(COUPON_URL, id);
	}
	
	/** 上传推送平台产生的token */
	public static String getPushUrl(String deviceToken,String deviceType,String loginDevice) {
		// The three values become the deviceToken, deviceType and loginDevice query parameters in
		// that order. String.format inserts them without URL encoding.
		return String.format(PUSH_URL, deviceToken,deviceType,loginDevice);
	}
	/** 社区活动参与 */
	public static String getActivityParticipateUrl(String activityId,String activityType) {
		// Built on BASE_ACTIVITY_URL, e.g. ("5", "2") gives BASE_ACTIVITY_URL +
		// "/activity/5/type/2".
		return String.format(ACTIVITY_PARTICIPATE_URL, activityId,activityType);
	}
	
	/** 获取签到列表 (带参数)*/
	public static String getSignInListUrl(String start,String end) {
		// Start and end are placed in path segments exactly as passed. Their date or number format
		// is left to the caller.
		return String.format(SINGNIN_LIST_URL, start,end);
	}
}
