/*
 * Serializable push message content: title, body text, a target url, a thumbnail address and a
 * creation time. createAt is kept as a raw string rather than a Date, so this bean does no parsing
 * or formatting of the time.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class PushMessageObject implements Serializable {

	private static final long serialVersionUID = -2402676374032711293L;

	private String title;
	private String content;
	private String url;
	private String thumbnail;
	private String createAt;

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

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}
}
