/*
 * Serializable recommended-community entry: id, name, subtitle, icon address, joined member count,
 * and two gates for whether login and real-name verification are required. The two gates are
 * independent booleans, and both are false when not set.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

/**
 * 推荐社区列表项
 */
public class RecommendBean implements Serializable {

	private static final long serialVersionUID = 3778279269010910137L;

	private int id;
	private String name;
	private String subtitle;
	private String iconImage;
	/**
	 * A long, so member counts above the int range still fit.
	 */
	private long joinedNum;
	private boolean requireLogin;
	private boolean requireRealname;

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

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}

	public long getJoinedNum() {
		return joinedNum;
	}

	public void setJoinedNum(long joinedNum) {
		this.joinedNum = joinedNum;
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
}
