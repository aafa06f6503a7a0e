/*
 * Serializable share payload for a community: title, description, target url and an icon image
 * address, all strings. The bean has no behaviour beyond getters and setters, so no field is
 * checked or defaulted here.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class CommunityShareBean implements Serializable {

	private static final long serialVersionUID = -2754037827128985107L;

	private String title;
	private String desc;
	private String url;
	private String iconImage;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}
}
