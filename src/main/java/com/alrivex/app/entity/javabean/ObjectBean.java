/*
 * Holds shared client session data in one Serializable bean: device and login identity, customer
 * details, platform, web root, a next date kept as plain text, app version, two int states and an
 * arbitrary payload. Every field is read and written through plain accessors with no checks, and
 * toString prints all of them.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

/**
 * 通用数据 bean
 * 
 */
public class ObjectBean implements Serializable {

	/**
	 * Fixed serialization id, so streams written by this class stay readable while its field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -7988624475328684720L;

	private String deviceNo;
	private String userName;
	private String loginName;
	private String customerName;
	private String customerCode;
	private String mobileSystem;
	private String webRoot;
	private String nextDate;
	private String appVersion;
	/**
	 * Both state ints stay 0 until a setter runs; no range is checked.
	 */
	private int loginState;
	private int realState;
	/**
	 * Any object may be stored, but Java serialization of the bean throws NotSerializableException
	 * when this value is not itself Serializable.
	 */
	private Object currentData;

	
	public String getDeviceNo() {
		return deviceNo;
	}
	
	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getLoginName() {
		return loginName;
	}
	
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	
	public String getCustomerName() {
		return customerName;
	}
	
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	
	public String getCustomerCode() {
		return customerCode;
	}
	
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	
	public String getMobileSystem() {
		return mobileSystem;
	}
	
	
	public void setMobileSystem(String mobileSystem) {
		this.mobileSystem = mobileSystem;
	}
	
	
	public String getWebRoot() {
		return webRoot;
	}
	
	
	
	public void setWebRoot(String webRoot) {
		this.webRoot = webRoot;
	}
	
	
	public String getNextDate() {
		return nextDate;
	}
	
	
	public void setNextDate(String nextDate) {
		this.nextDate = nextDate;
	}

	public Object getCurrentData() {
		return currentData;
	}

	public void setCurrentData(Object currentData) {
		this.currentData = currentData;
	}
	
	
	public String getAppVersion() {
		return appVersion;
	}
	
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public int getLoginState() {
		return loginState;
	}

	public void setLoginState(int loginState) {
		this.loginState = loginState;
	}

	public int getRealState() {
		return realState;
	}
	
	
	public void setRealState(int realState) {
		this.realState = realState;
	}
	
	@Override
	public String toString() {
		// Unset reference fields print as "null", and currentData appears through its own
		// toString.
		return "ObjectBean [deviceNo=" + deviceNo + ", userName=" + userName
				+ ", loginName=" + loginName + ", customerName=" + customerName
				+ ", customerCode=" + customerCode + ", mobileSystem="
				+ mobileSystem + ", webRoot=" + webRoot + ", nextDate="
				+ nextDate + ", appVersion=" + appVersion + ", loginState="
				+ loginState + ", realState=" + realState + ", currentData="
				+ currentData + "]";
	}


}
