/*
 * Reports user actions and page visits to one of two analytics libraries, StatService or
 * MobclickAgent, chosen by the static flag. Each public event method either serializes an event
 * bean to JSON for StatService.onEvent, passing a fixed event number as the count, or builds a
 * string map for MobclickAgent.onEvent. That map's "id" holds the same number as text, and its
 * "startDate" is stamped at call time. Apart from login and register, payloads also carry the user
 * code and name, read from shared preferences on each call. The page methods forward start and end
 * notifications to the same library.
 */
package com.alrivex.app.task;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.alrivex.app.entity.sitemapbean.ActiveInsuranceSitemapBean;
import com.alrivex.app.entity.sitemapbean.AddFamilyAccountsSitemapBean;
import com.alrivex.app.entity.sitemapbean.FamilyAccountsJoinCommunitySitemapBean;
import com.alrivex.app.entity.sitemapbean.FamilyAccountsLeaveCommunitySitemapBean;
import com.alrivex.app.entity.sitemapbean.JoinCommunitySitmapBean;
import com.alrivex.app.entity.sitemapbean.LeaveCommunitySitemapBean;
import com.alrivex.app.entity.sitemapbean.LoginSitmapBean;
import com.alrivex.app.entity.sitemapbean.RealnameSitmapBean;
import com.alrivex.app.entity.sitemapbean.ReceiveInsuranceSitmapBean;
import com.alrivex.app.entity.sitemapbean.RegisterSitmapBean;
import com.alrivex.app.entity.sitemapbean.RemoveFamilyAccountsSitemapBean;
import com.alrivex.app.entity.sitemapbean.ShareCommunitySitmapBean;
import com.alrivex.app.entity.sitemapbean.ShareInsuranceSitmapBean;
import com.alrivex.app.entity.sitemapbean.VisitSitemapBean;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Apart from the flag there is no state, and every member is static, so callers invoke the event
 * methods directly without an instance.
 */
public class SiteMapTask {
	/**
	 * Read by every public method to pick the library: true sends to StatService, while false, its
	 * initial value, sends to MobclickAgent.
	 */
	private static boolean flag = false;//是否开启百度统计插码
	//---------------------------------------------login----------------------------------
	
	private static String getLoginSitemap(Context context) {
		// Serializes a new bean with no setters called, so the StatService label for login carries
		// no user code or name, only whatever the bean holds by default.
		return GsonUtils.toJson(new LoginSitmapBean());
	}

	private static HashMap<String, String> getLoginSitemapUm() {
		// Builds the MobclickAgent attributes for login from just the event number and the current
		// time, with no user fields, matching the bare JSON bean above.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// "1" is the text form of the count 1 that loginEvent passes to StatService.onEvent, so
		// both libraries see the same event number.
		hashMap.put("id", "1");
		// The timestamp is taken when the map is built, and loginEvent builds it inline, so it
		// records the moment the event is reported.
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		return hashMap;
	}

	/**
	 * The payload is built inside the chosen branch only, so the other library's payload is never
	 * constructed.
	 */
	public static void loginEvent(Context context) {
		if (flag) {
			// Arguments are context, event name, label and count: the label is the JSON string,
			// and the count carries the event number 1, mirroring the map's "id".
			StatService.onEvent(context, "login", getLoginSitemap(context),
					1);
		}else{
			// MobclickAgent receives the event name plus the attribute map, and no count is passed
			// on this path.
			MobclickAgent.onEvent(context, "login", getLoginSitemapUm());
		}
	}

//---------------------------------------------register----------------------------------
	
	private static String getRegisterSitemap() {
			// Like login, register serializes a bean with nothing set, so the JSON label has no
			// user fields.
			return GsonUtils.toJson(new RegisterSitmapBean());
	}
	
	private static HashMap<String, String> getRegisterSitemapUm() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// "2" mirrors the count 2 in registerEvent.
		hashMap.put("id", "2");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		return hashMap;
	}

	
	public static void registerEvent(Context context) {
		if (flag) {
			StatService.onEvent(context, "register", getRegisterSitemap(), 2);
		}else{
			MobclickAgent.onEvent(context, "register", getRegisterSitemapUm());
		}

	}

//---------------------------------------------realname----------------------------------
	
	private static String getRealnameSitemap(Context context) {
			// The first payload in this class that identifies the user: the bean is filled from
			// the stored user code and name before serialization.
			RealnameSitmapBean sitemapBean = new RealnameSitmapBean();
			sitemapBean.setUserCode(getUserCode(context));
			sitemapBean.setUserName(getUserName(context));
			return GsonUtils.toJson(sitemapBean);
	}
	
	private static HashMap<String, String> getRealnameSitemapUm(Context context) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// This "4" and the count 4 in realnameEvent identify the same event across both libraries.
		// The numbers used in this class run 1, 2, then 4 through 15.
		hashMap.put("id", "4");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		// User code and name are re-read from shared preferences here rather than cached, so a
		// change of stored user shows up in the next event.
		hashMap.put("userCode", getUserCode(context));
		hashMap.put("userName", getUserName(context));
		return hashMap;
	}
	
	public static void realnameEvent(Context context) {
		if (flag) {
			StatService.onEvent(context, "realname", getRealnameSitemap(context), 4);
		}else{
			MobclickAgent.onEvent(context, "realname", getRealnameSitemapUm(context));
		}
	}

//---------------------------------------------join-community----------------------------------
	
	private static String getJoincomSitemap(Context context,String communityId) {
		// Adds the caller's communityId to the user fields; the value is passed through without
		// any check.
		JoinCommunitySitmapBean sitemapBean = new JoinCommunitySitmapBean();
		sitemapBean.setUserCode(getUserCode(context));
		sitemapBean.setUserName(getUserName(context));
		sitemapBean.setCommunityId(communityId);
		return GsonUtils.toJson(sitemapBean);
	}
	
	private static HashMap<String, String> getJoincomSitemapUm(Context context,String communityId) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", "5");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		hashMap.put("userCode", getUserCode(context));
		hashMap.put("userName", getUserName(context));
		// communityId goes into the map as given, and HashMap accepts a null value, so a null id
		// is not rejected here.
		hashMap.put("communityId", communityId);
		return hashMap;
	}
	
	/**
	 * Called with the id of the community being joined; that same id feeds whichever payload the
	 * flag selects.
	 */
	public static void joincomEvent(Context context,String communityId) {
		if (flag) {
			StatService.onEvent(context, "join-community", getJoincomSitemap(context,communityId),5);
		}else{
			MobclickAgent.onEvent(context, "join-community", getJoincomSitemapUm(context,communityId));
		}
	}

//---------------------------------------------leave-community----------------------------------
	
	private static String getLeavecomSitemap(Context context,String communityId) {	
		// Same fields as the join-community payload; only the bean type, the event name and the
		// number 6 differ.
		LeaveCommunitySitemapBean sitemapBean = new LeaveCommunitySitemapBean();
		sitemapBean.setUserCode(getUserCode(context));
		sitemapBean.setUserName(getUserName(context));
		sitemapBean.setCommunityId(communityId);
		return GsonUtils.toJson(sitemapBean);
	}
	
	private static HashMap<String, String> getLeavecomSitemapUm(Context context,String communityId) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// "6" pairs with the count 6 in leavecomEvent.
		hashMap.put("id", "6");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		hashMap.put("userCode", getUserCode(context));
		hashMap.put("userName", getUserName(context));
		hashMap.put("communityId", communityId);
		return hashMap;
	}
	
	public static void leavecomEvent(Context context,String communityId) {
		if (flag) {
			StatService.onEvent(context, "leave-community", getLeavecomSitemap(context,communityId),6);
		}else{
			MobclickAgent.onEvent(context, "leave-community", getLeavecomSitemapUm(context,communityId));
		}
	}

//---------------------------------------------visit----------------------------------
	
	private static String getVisitSitemap(Context context) {
			// Visit carries only the user fields, with no community or insurance id.
			VisitSitemapBean sitemapBean = new VisitSitemapBean();
			sitemapBean.setUserCode(getUserCode(context));
			sitemapBean.setUserName(getUserName(context));
			return GsonUtils.toJson(sitemapBean);
	}
	
	private static HashMap<String, String> getVisitSitemapUm(Context context) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// "7" pairs with the count 7 in visitEvent.
		hashMap.put("id", "7");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		hashMap.put("userCode", getUserCode(context));
		hashMap.put("userName", getUserName(context));
		return hashMap;
	}
	
	public static void visitEvent(Context context) {
		if (flag) {
			StatService.onEvent(context, "visit", getVisitSitemap(context), 7);
		}else{
			MobclickAgent.onEvent(context, "visit", getVisitSitemapUm(context));
		}
	}

//---------------------------------------------receive-insurance----------------------------------
	
	private static String getReceiveInsuranceSitemap(Context context,String insuranceCode) {
			// Insurance events put the caller's insuranceCode where community events put
			// communityId. The receive, active and share-insurance builders fill identical field
			// sets.
			ReceiveInsuranceSitmapBean sitemapBean = new ReceiveInsuranceSitmapBean();
			sitemapBean.setUserCode(getUserCode(context));
			sitemapBean.setUserName(getUserName(context));
			sitemapBean.setInsuranceCode(insuranceCode);
			return GsonUtils.toJson(sitemapBean);
	}
	
	private static HashMap<String, String> getReceiveInsuranceSitemapUm(Context context,String insuranceCode) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The numbers 8, 9 and 11 are what tell apart the receive, active and share-insurance
		// events, whose attributes are otherwise identical.
		hashMap.put("id", "8");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		hashMap.put("userCode", getUserCode(context));
		hashMap.put("userName", getUserName(context));
		hashMap.put("insuranceCode", insuranceCode);
		return hashMap;
	}
	
	public static void receiveInsuranceEvent(Context context,String insuranceCode) {
		if (flag) {
			StatService.onEvent(context, "receive-insurance", getReceiveInsuranceSitemap(context,insuranceCode), 8);
		}else{
			MobclickAgent.onEvent(context, "receive-insurance", getReceiveInsuranceSitemapUm(context,insuranceCode));
		}
	}

//---------------------------------------------active-insurance----------------------------------
	
	private static String getActiveInsuranceSitemap(Context context,String insuranceCode) {
			ActiveInsuranceSitemapBean sitemapBean = new ActiveInsuranceSitemapBean();
			sitemapBean.setUserCode(getUserCode(context));
			sitemapBean.setUserName(getUserName(context));
			sitemapBean.setInsuranceCode(insuranceCode);
			return GsonUtils.toJson(sitemapBean);
	}
	
	private static HashMap<String, String> getActiveInsuranceSitemapUm(Context context,String insuranceCode) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", "9");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		hashMap.put("userCode", getUserCode(context));
		hashMap.put("userName", getUserName(context));
		hashMap.put("insuranceCode", insuranceCode);
		return hashMap;
	}
	
	/**
	 * Reports event number 9 with the given insurance code, through whichever library the flag
	 * selects.
	 */
	public static void activeInsuranceEvent(Context context,String insuranceCode) {
		if (flag) {
			StatService.onEvent(context, "active-insurance", getActiveInsuranceSitemap(context,insuranceCode), 9);
		}else{
			MobclickAgent.onEvent(context, "active-insurance", getActiveInsuranceSitemapUm(context,insuranceCode));
		}
	}

//---------------------------------------------share-community----------------------------------
	
	private static String getShareComSitemap(Context context,String communityId) {
			// Share-community reuses the join and leave field set (user code, user name,
			// communityId) under its own bean type.
			ShareCommunitySitmapBean sitemapBean = new ShareCommunitySitmapBean();
			sitemapBean.setUserCode(getUserCode(context));
			sitemapBean.setUserName(getUserName(context));
			sitemapBean.setCommunityId(communityId);
			return GsonUtils.toJson(sitemapBean);
	}
	
	private static HashMap<String, String> getShareComSitemapUm(Context context,String communityId) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// "10" pairs with the count 10 in shareComEvent.
		hashMap.put("id", "10");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		hashMap.put("userCode", getUserCode(context));
		hashMap.put("userName", getUserName(context));
		hashMap.put("communityId", communityId);
		return hashMap;
	}
	
	public static void shareComEvent(Context context,String communityId) {
		if (flag) {
			StatService.onEvent(context, "share-community", getShareComSitemap(context,communityId), 10);
		}else{
			MobclickAgent.onEvent(context, "share-community", getShareComSitemapUm(context,communityId));
		}
	}

//---------------------------------------------share-insurance----------------------------------
	
	private static String getShareInsuranceSitemap(Context context,String insuranceCode) {
			ShareInsuranceSitmapBean sitemapBean = new ShareInsuranceSitmapBean();
			sitemapBean.setUserCode(getUserCode(context));
			sitemapBean.setUserName(getUserName(context));
			sitemapBean.setInsuranceCode(insuranceCode);
			return GsonUtils.toJson(sitemapBean);
	}
	
	private static HashMap<String, String> getShareInsuranceSitemapUm(Context context,String insuranceCode) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", "11");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		hashMap.put("userCode", getUserCode(context));
		hashMap.put("userName", getUserName(context));
		hashMap.put("insuranceCode", insuranceCode);
		return hashMap;
	}
	
	/**
	 * Reports event number 11; the insurance code reaches either payload unchanged.
	 */
	public static void shareInsuranceEvent(Context context,String insuranceCode) {
		if (flag) {
			StatService.onEvent(context, "share-insurance", getShareInsuranceSitemap(context,insuranceCode),11);
		}else{
			MobclickAgent.onEvent(context, "share-insurance", getShareInsuranceSitemapUm(context,insuranceCode));
		}
	}

//---------------------------------------------add-family-accounts----------------------------------
	
	private static String getAddFamilyAccSitemap(Context context) {
			// Family-account add and remove events carry only the acting user's code and name. No
			// identifier of the added or removed account is included.
			AddFamilyAccountsSitemapBean sitemapBean = new AddFamilyAccountsSitemapBean();
			sitemapBean.setUserCode(getUserCode(context));
			sitemapBean.setUserName(getUserName(context));
			return GsonUtils.toJson(sitemapBean);
	}
	
	private static HashMap<String, String> getAddFamilyAccSitemapUm(Context context) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// "12" here and "13" in the remove builder pair with the counts passed in their event
		// methods.
		hashMap.put("id", "12");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		hashMap.put("userCode", getUserCode(context));
		hashMap.put("userName", getUserName(context));
		return hashMap;
	}
	
	public static void addFamilyAccEvent(Context context) {
		if (flag) {
			StatService.onEvent(context, "add-family-accounts", getAddFamilyAccSitemap(context), 12);
		}else{
			MobclickAgent.onEvent(context, "add-family-accounts", getAddFamilyAccSitemapUm(context));
		}
	}
//---------------------------------------------remove-family-accounts----------------------------------
	
	private static String getRemoveFamilyAccSitemap(Context context) {
			RemoveFamilyAccountsSitemapBean sitemapBean = new RemoveFamilyAccountsSitemapBean();
			sitemapBean.setUserCode(getUserCode(context));
			sitemapBean.setUserName(getUserName(context));
			return GsonUtils.toJson(sitemapBean);
	}
	
	private static HashMap<String, String> getRemoveFamilyAccSitemapUm(Context context) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", "13");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		hashMap.put("userCode", getUserCode(context));
		hashMap.put("userName", getUserName(context));
		return hashMap;
	}
	
	public static void removeFamilyAccEvent(Context context) {
		if (flag) {
			StatService.onEvent(context, "remove-family-accounts", getRemoveFamilyAccSitemap(context), 13);
		}else{
			MobclickAgent.onEvent(context, "remove-family-accounts", getRemoveFamilyAccSitemapUm(context));
		}		
	}

//---------------------------------------------family-accounts-join-community----------------------------------
	
	private static String getFamilyAccJoincomSitemap(Context context,String communityId) {
		// Family-account community events send the acting user's code and name with communityId;
		// no family member identifier is part of the payload.
		FamilyAccountsJoinCommunitySitemapBean sitemapBean = new FamilyAccountsJoinCommunitySitemapBean();
		sitemapBean.setUserCode(getUserCode(context));
		sitemapBean.setUserName(getUserName(context));
		sitemapBean.setCommunityId(communityId);
		return GsonUtils.toJson(sitemapBean);
	}
	
	private static HashMap<String, String> getFamilyAccJoincomSitemapUm(Context context,String communityId) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// "14" here and "15" in the leave builder pair with the counts passed in their event
		// methods.
		hashMap.put("id", "14");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		hashMap.put("userCode", getUserCode(context));
		hashMap.put("userName", getUserName(context));
		hashMap.put("communityId", communityId);
		return hashMap;
	}
	
	public static void familyAccJoincomEvent(Context context,String communityId) {
		if (flag) {
			StatService.onEvent(context, "family-accounts-join-community", getFamilyAccJoincomSitemap(context,communityId), 14);
		}else{
			MobclickAgent.onEvent(context, "family-accounts-join-community", getFamilyAccJoincomSitemapUm(context,communityId));
		}		
	}
//---------------------------------------------family-accounts-leave-community----------------------------------
	
	private static String getFamilyAccLeavecomSitemap(Context context,String communityId) {
		FamilyAccountsLeaveCommunitySitemapBean sitemapBean = new FamilyAccountsLeaveCommunitySitemapBean();
		sitemapBean.setUserCode(getUserCode(context));
		sitemapBean.setUserName(getUserName(context));
		sitemapBean.setCommunityId(communityId);
		return GsonUtils.toJson(sitemapBean);
	}
	
	private static HashMap<String, String> getFamilyAccLeavecomSitemapUm(Context context,String communityId) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", "15");
		hashMap.put("startDate", DateUtils.formatDateOfSecond());
		hashMap.put("userCode", getUserCode(context));
		hashMap.put("userName", getUserName(context));
		hashMap.put("communityId", communityId);
		return hashMap;
	}
	
	public static void familyAccLeavecomEvent(Context context,String communityId) {
		if (flag) {
			StatService.onEvent(context, "family-accounts-leave-community", getFamilyAccLeavecomSitemap(context,communityId), 15);
		}else{
			MobclickAgent.onEvent(context, "family-accounts-leave-community", getFamilyAccLeavecomSitemapUm(context,communityId));
		}		
	}
	
	
	
//---------------------------------------property----------------------------------------	
	
	private static String getUserName(Context context) {
		// Reads the "username" preference on every call, and every user-scoped builder calls this
		// and getUserCode, so both libraries report the currently stored user.
		return SharedPrefsUtil.getString(context, "username");
	}
	private static String getUserCode(Context context) {		
		// The key "user_code" must match the one under which the user code is stored, or every
		// event reports whatever SharedPrefsUtil returns for an absent key.
		return SharedPrefsUtil.getString(context, "user_code");
	}
	
	/**
	 * Marks the start of page str. StatService needs the context, while MobclickAgent's page call
	 * takes the name only, so context goes unused on that branch.
	 */
	public static void onPageStart(Context context,String str) {
		if (flag) {
			StatService.onPageStart(context, str);
		}else{
			MobclickAgent.onPageStart(str);
		}
	}

	/**
	 * Ends tracking of page str. Pass the same name given to onPageStart so the library can match
	 * the pair.
	 */
	public static void onPageEnd(Context context,String str) {
		if (flag) {
			StatService.onPageEnd(context, str);
		}else{
			MobclickAgent.onPageEnd(str);
		}		
	}

}
