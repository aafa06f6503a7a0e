/*
 * Serializable record for one activity list entry: a numeric id, an integer type code and the
 * banner image address kept as a string.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

/**
 * 活动列表项（与 android.app.Activity 同名，使用时需显式 import）
 */
public class Activity implements Serializable {

	private static final long serialVersionUID = -4572904651230070903L;

	private int id;
	private int type; // 活动类型
	private String banner; // 活动图片

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}
}
