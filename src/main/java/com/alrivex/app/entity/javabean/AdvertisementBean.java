/*
 * Serializable advertisement item carrying a banner image address, a code string and a url, all
 * plain strings passed through getters and setters with no checks.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class AdvertisementBean implements Serializable {

	private static final long serialVersionUID = 3323928781351637600L;

	private String banner; // 图片地址
	private String code;
	private String url;

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
