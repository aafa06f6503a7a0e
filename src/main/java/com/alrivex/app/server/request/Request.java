package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

import java.io.Serializable;

/**
 * <p>
 * <b>类型说明: </b> 请求Bean
 * <p>
 */
public class Request<T extends Content> implements Serializable {

	/** 为了不在版本更新时产生版本冲突，请随时更新ID */
	private static final long serialVersionUID = 1000022L;

	/** 请求号 */
	private String requestNo;
	
	/** 设备编号 */
	private String deviceNo;
	
	/** 设备操作系统 */
	private String mobileSystem;
	
	/** 版本号 */
	private String appVersion;
	
	/** 交易码 */
	private String transCode;
	
	/** 用户登陆名 */
	private String loginName;
	
	/** 是否第三方平台登陆 */
	private boolean isThirdParty;
	
	/** 第三方平台种类 */
	private String thirdPartyPlatform;
	
	/** 脚本编号 */
	private String scriptCode;
	
	/** 渠道号 */
	private String channelNo;
	
	/** 请求内容 */
	private T content;

	/**
	 * <p>
	 * Description 空的构造。 请各画面Bean根据实际情况追加setter.
	 * <p>
	 */
	public Request() {
	}
	
	/**
	 * <p>
	 * Description 构造。 请各画面Bean根据实际情况追加setter.
	 * <p>
	 */
	public Request(String requestNo, String deviceNo, String mobileSystem, String appVersion, String transCode, String loginName, boolean isThirdParty, String thirdPartyPlatform){
		// scriptCode, channelNo and content are not set by this constructor and stay null until
		// their setters are called.
		this.requestNo         = requestNo;
		this.deviceNo          = deviceNo;
		this.mobileSystem      = mobileSystem;
		this.appVersion        = appVersion;
		this.transCode         = transCode;
		this.loginName         = loginName;		
		// Stores the flag as given. A false value marks a login that is not through a third-party
		// platform.
		this.isThirdParty      = isThirdParty;		
		this.thirdPartyPlatform= thirdPartyPlatform;	
	}

	/**
	 * <p>
	 * Description 请求号
	 * <p>
	 * @return 请求号
	 */
	public String getRequestNo() {
		return requestNo;
	}

	/**
	 * <p>
	 * Description 请求号
	 * <p>
	 * @param requestNo 请求号
	 */
	public void setRequestNo(String requestNo) {
		this.requestNo = requestNo;
	}

	/**
	 * <p>
	 * Description 设备编号
	 * <p>
	 * @return 设备编号
	 */
	public String getDeviceNo() {
		return deviceNo;
	}

	/**
	 * <p>
	 * Description 设备编号
	 * <p>
	 * @param deviceNo 设备编号
	 */
	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	/**
	 * <p>
	 * Description 设备操作系统
	 * <p>
	 * @return 设备操作系统
	 */
	public String getMobileSystem() {
		return mobileSystem;
	}

	/**
	 * <p>
	 * Description 设备操作系统
	 * <p>
	 * @param mobileSystem 设备操作系统
	 */
	public void setMobileSystem(String mobileSystem) {
		this.mobileSystem = mobileSystem;
	}

	/**
	 * <p>
	 * Description 版本号
	 * <p>
	 * @return 版本号
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * <p>
	 * Description 版本号
	 * <p>
	 * @param appVersion 版本号
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * <p>
	 * Description 交易码
	 * <p>
	 * @return 交易码
	 */
	public String getTransCode() {
		return transCode;
	}

	/**
	 * <p>
	 * Description 交易码
	 * <p>
	 * @param transCode 交易码
	 */
	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	/**
	 * <p>
	 * Description 用户登陆名
	 * <p>
	 * @return 用户登陆名
	 */
	public String getLoginName() {
		return loginName;
	}

	/**
	 * <p>
	 * Description 用户登陆名
	 * <p>
	 * @param loginName 用户登陆名
	 */
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	
	/**
	 * <p>
	 * Description 是否第三方平台登陆
	 * <p>
	 * @return 是否第三方平台登陆
	 */
	public boolean isThirdParty() {
		// The boolean getter is named isThirdParty, so the bean property is "thirdParty", not
		// "isThirdParty".
		return isThirdParty;
	}
	
	/**
	 * <p>
	 * Description 是否第三方平台登陆
	 * <p>
	 * @param isThirdParty 是否第三方平台登陆
	 */
	public void setThirdParty(boolean isThirdParty) {
		// The setter name matches isThirdParty() so that both map to one "thirdParty" property.
		// Renaming either one breaks that pairing.
		this.isThirdParty = isThirdParty;
	}
	
	/**
	 * <p>
	 * Description 第三方平台种类
	 * <p>
	 * @return 第三方平台种类
	 */
	public String getThirdPartyPlatform() {
		return thirdPartyPlatform;
	}
	
	/**
	 * <p>
	 * Description 第三方平台种类
	 * <p>
	 * @param thirdPartyPlatform 第三方平台种类
	 */
	public void setThirdPartyPlatform(String thirdPartyPlatform) {
		this.thirdPartyPlatform = thirdPartyPlatform;
	}

	/**
	 * <p>
	 * Description 脚本编号
	 * <p>
	 * @return 脚本编号
	 */
	public String getScriptCode() {
		return scriptCode;
	}

	/**
	 * <p>
	 * Description 脚本编号
	 * <p>
	 * @param scriptCode 脚本编号
	 */
	public void setScriptCode(String scriptCode) {
		this.scriptCode = scriptCode;
	}
	
	/**
	 * <p>
	 * Description 渠道号
	 * <p>
	 * @return 渠道号
	 */
	public String getChannelNo() {
		return channelNo;
	}

	/**
	 * <p>
	 * Description 渠道号
	 * <p>
	 * @param channelNo 渠道号
	 */
	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	/**
	 * <p>
	 * Description 请求内容
	 * <p>
	 * @return 请求内容
	 */
	public T getContent() {
		// Returns the content object itself, not a copy.
		return content;
	}

	/**
	 * <p>
	 * Description 请求内容
	 * <p>
	 * @param content 请求内容
	 */
	public void setContent(T content) {
		// Only Content implementations are accepted, which keeps the payload Serializable together
		// with this class.
		this.content = content;
	}

	@Override
	public String toString() {
		// The output includes loginName and calls content's own toString(). For a
		// BehaviorLogReqContent that prints every list element. Null fields appear as "null".
		return "Request [requestNo=" + requestNo + ", deviceNo=" + deviceNo
				+ ", mobileSystem=" + mobileSystem + ", appVersion="
				+ appVersion + ", transCode=" + transCode + ", loginName="
				+ loginName + ", isThirdParty=" + isThirdParty
				+ ", thirdPartyPlatform=" + thirdPartyPlatform
				+ ", scriptCode=" + scriptCode + ", channelNo=" + channelNo
				+ ", content=" + content + "]";
	}

}
