/*
 * Serializable data holder for a community's detail view: names and subtitles, a banner image,
 * member counts, membership and speed-up state, wait days, claim totals, three agreement or link
 * strings, and a nested CommunityOtherInfoBean. The accessors only store and return values, with
 * no checks and no derived fields.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class CommunityDetailBean implements Serializable {

	private static final long serialVersionUID = 3874659306421885478L;

	private String name;
	private String subtitle1;
	private String subtitle2;
	private String bannerImage;
	/**
	 * Weekly and total new-member counts are independent ints; nothing here keeps the weekly
	 * figure within the total.
	 */
	private int newMemberWeekly;
	private int newMemberTotal;
	private String memberStatus;
	/**
	 * Reads false when never set.
	 */
	private boolean couldSpeedUp;
	private int waitDays;
	/**
	 * claimCount and totalClaimAmount are stored separately; the amount is not computed from the
	 * count here.
	 */
	private int claimCount;
	private int totalClaimAmount;
	/**
	 * serviceAgreement, calculationLink and waitPeriodLink are free strings, null until set, and
	 * no URL format is checked.
	 */
	private String serviceAgreement;
	private String calculationLink;
	private String waitPeriodLink;

	/**
	 * Nested counters object held by reference and null until setOtherInfo is called, so readers
	 * of getOtherInfo must allow for null.
	 */
	private CommunityOtherInfoBean otherInfo;

	public String getWaitPeriodLink() {
		return waitPeriodLink;
	}

	public void setWaitPeriodLink(String waitPeriodLink) {
		this.waitPeriodLink = waitPeriodLink;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubtitle1() {
		return subtitle1;
	}

	public void setSubtitle1(String subtitle1) {
		this.subtitle1 = subtitle1;
	}

	public String getSubtitle2() {
		return subtitle2;
	}

	public void setSubtitle2(String subtitle2) {
		this.subtitle2 = subtitle2;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public int getNewMemberWeekly() {
		return newMemberWeekly;
	}

	public void setNewMemberWeekly(int newMemberWeekly) {
		this.newMemberWeekly = newMemberWeekly;
	}

	public int getNewMemberTotal() {
		return newMemberTotal;
	}

	public void setNewMemberTotal(int newMemberTotal) {
		this.newMemberTotal = newMemberTotal;
	}

	public String getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(String memberStatus) {
		this.memberStatus = memberStatus;
	}

	public boolean isCouldSpeedUp() {
		return couldSpeedUp;
	}

	public void setCouldSpeedUp(boolean couldSpeedUp) {
		this.couldSpeedUp = couldSpeedUp;
	}

	public int getWaitDays() {
		return waitDays;
	}

	public void setWaitDays(int waitDays) {
		this.waitDays = waitDays;
	}

	public int getClaimCount() {
		return claimCount;
	}

	public void setClaimCount(int claimCount) {
		this.claimCount = claimCount;
	}

	public int getTotalClaimAmount() {
		return totalClaimAmount;
	}

	public void setTotalClaimAmount(int totalClaimAmount) {
		this.totalClaimAmount = totalClaimAmount;
	}

	public String getServiceAgreement() {
		return serviceAgreement;
	}

	public void setServiceAgreement(String serviceAgreement) {
		this.serviceAgreement = serviceAgreement;
	}

	public String getCalculationLink() {
		return calculationLink;
	}

	public void setCalculationLink(String calculationLink) {
		this.calculationLink = calculationLink;
	}

	public CommunityOtherInfoBean getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(CommunityOtherInfoBean otherInfo) {
		this.otherInfo = otherInfo;
	}
}
