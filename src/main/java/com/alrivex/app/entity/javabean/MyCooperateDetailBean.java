/*
 * Serializable detail record for one item: name, subtitle, four image strings, a joined count,
 * price figures, agreement and notice text, a wait-period URL, login and real-name flags, and a
 * list of description entries. Accessors store and return values unchanged, so unset fields stay
 * null, 0 or false.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.List;

public class MyCooperateDetailBean implements Serializable {
	private static final long serialVersionUID = -6311104072446596538L;

	private String name;
	private String subtitle;
	private String bannerImage;
	/**
	 * longImage, leftBtnImage and rightBtnImage are plain strings with no format check.
	 */
	private String longImage;
	private String leftBtnImage;
	private String rightBtnImage;
	/**
	 * joinedNum and maxInsurancePrice are longs, while onceSupportPrice is an int with the smaller
	 * int range.
	 */
	private long joinedNum;
	private long maxInsurancePrice;
	private String serviceAgreement;
	private int onceSupportPrice;
	private String memberNotice;
	/**
	 * Named waitPeriodUrl here, while CommunityDetailBean uses waitPeriodLink for its own field.
	 */
	private String waitPeriodUrl;
	/**
	 * Same pair of access flags as CommunityBean, both false unless set.
	 */
	private boolean requireLogin;
	private boolean requireRealname;

	/**
	 * Held as the caller's list reference; null until setDescriptionList runs.
	 */
	private List<MyCooperateDetailDec> descriptionList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public String getLongImage() {
		return longImage;
	}

	public void setLongImage(String longImage) {
		this.longImage = longImage;
	}

	public String getLeftBtnImage() {
		return leftBtnImage;
	}

	public void setLeftBtnImage(String leftBtnImage) {
		this.leftBtnImage = leftBtnImage;
	}

	public String getRightBtnImage() {
		return rightBtnImage;
	}

	public void setRightBtnImage(String rightBtnImage) {
		this.rightBtnImage = rightBtnImage;
	}

	public long getJoinedNum() {
		return joinedNum;
	}

	public void setJoinedNum(long joinedNum) {
		this.joinedNum = joinedNum;
	}

	public long getMaxInsurancePrice() {
		return maxInsurancePrice;
	}

	public void setMaxInsurancePrice(long maxInsurancePrice) {
		this.maxInsurancePrice = maxInsurancePrice;
	}

	public int getOnceSupportPrice() {
		return onceSupportPrice;
	}

	public void setOnceSupportPrice(int onceSupportPrice) {
		this.onceSupportPrice = onceSupportPrice;
	}

	public String getWaitPeriodUrl() {
		return waitPeriodUrl;
	}

	public void setWaitPeriodUrl(String waitPeriodUrl) {
		this.waitPeriodUrl = waitPeriodUrl;
	}

	public String getServiceAgreement() {
		return serviceAgreement;
	}

	public void setServiceAgreement(String serviceAgreement) {
		this.serviceAgreement = serviceAgreement;
	}

	public String getMemberNotice() {
		return memberNotice;
	}

	public void setMemberNotice(String memberNotice) {
		this.memberNotice = memberNotice;
	}

	public boolean isRequireLogin() {
		return requireLogin;
	}

	public void setRequireLogin(boolean requireLogin) {
		this.requireLogin = requireLogin;
	}

	public boolean isRequireRealname() {
		return requireRealname;
	}

	public void setRequireRealname(boolean requireRealname) {
		this.requireRealname = requireRealname;
	}

	public List<MyCooperateDetailDec> getDescriptionList() {
		return descriptionList;
	}

	public void setDescriptionList(List<MyCooperateDetailDec> descriptionList) {
		this.descriptionList = descriptionList;
	}
}
