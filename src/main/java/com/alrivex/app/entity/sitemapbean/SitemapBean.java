/*
 * Shared base for tracking events. Each subclass passes its event id to the constructor, and the
 * user fields are filled in later by the setters.
 */
package com.alrivex.app.entity.sitemapbean;

import com.alrivex.app.util.DateUtils;

import java.io.Serializable;

/**
 * 统计事件公共字段; 子类在构造时给出固定的事件 id
 */
public abstract class SitemapBean implements Serializable {

	private static final long serialVersionUID = 2236181374830569187L;

	private String id;
	private String startDate;
	private String userCode;
	private String userName;

	protected SitemapBean(String id) {
		this.id = id;
		// The timestamp is taken once, when the object is built, so it marks creation time rather
		// than send time.
		this.startDate = DateUtils.formatDateOfSecond();
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
