/*
 * Serializable share request: title, body text, target url, image url, a component array and four
 * flags that each hide one share channel. The flags are primitive booleans, so every channel's
 * flag reads false unless set to true.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class ShareBean implements Serializable {

	private static final long serialVersionUID = -3947658609445887079L;

	private String title;
	private String content;
	private String url;
	private String imageUrl;
	/**
	 * The array is stored and returned by reference, so edits made through getComponent change
	 * this bean.
	 */
	private String[] component;
	private boolean weixinHide;
	private boolean weiboHide;
	private boolean qqZoneHide;
	private boolean friendHide;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String[] getComponent() {
		return component;
	}

	public void setComponent(String[] component) {
		this.component = component;
	}

	public boolean isWeixinHide() {
		return weixinHide;
	}

	public void setWeixinHide(boolean weixinHide) {
		this.weixinHide = weixinHide;
	}

	public boolean isWeiboHide() {
		return weiboHide;
	}

	public void setWeiboHide(boolean weiboHide) {
		this.weiboHide = weiboHide;
	}

	public boolean isQqZoneHide() {
		return qqZoneHide;
	}

	public void setQqZoneHide(boolean qqZoneHide) {
		this.qqZoneHide = qqZoneHide;
	}

	public boolean isFriendHide() {
		return friendHide;
	}

	public void setFriendHide(boolean friendHide) {
		this.friendHide = friendHide;
	}
}
