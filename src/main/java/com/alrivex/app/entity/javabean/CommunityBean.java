/*
 * Serializable data holder for one community entry: its identity, display strings, membership
 * state, wait days, two access flags and an attached feed list. Every field is set and read
 * through plain accessors with no validation. Unset primitives stay 0 or false, and unset
 * references stay null.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.List;

public class CommunityBean implements Serializable {

	private static final long serialVersionUID = 7813249667677995165L;

	private int id;
	private String name;
	private String iconImage;
	private String memberStatus;
	private String subtitle;
	private boolean isJoined;
	/**
	 * Stays 0 until set; no range is enforced, so a negative value is stored as given.
	 */
	private int waitDays;
	private boolean requireLogin;//是否需要登陆
	private boolean requireRealname;//是否需要实名认证

	/**
	 * Stored as the caller's list reference rather than a copy, and null until setFeedList is
	 * called.
	 */
	private List<FeedBean> feedList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}

	public String getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(String memberStatus) {
		this.memberStatus = memberStatus;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public boolean isJoined() {
		return isJoined;
	}

	public void setIsJoined(boolean isJoined) {
		this.isJoined = isJoined;
	}

	public int getWaitDays() {
		return waitDays;
	}

	public void setWaitDays(int waitDays) {
		this.waitDays = waitDays;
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

	public List<FeedBean> getFeedList() {
		return feedList;
	}

	public void setFeedList(List<FeedBean> feedList) {
		this.feedList = feedList;
	}
}
