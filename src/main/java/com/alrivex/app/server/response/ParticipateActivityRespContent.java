/*
 * Response body for joining an activity, returning a url and a title; both stay null until set.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.server.base.Content;

public class ParticipateActivityRespContent implements Content {

	private static final long serialVersionUID = 1275217293452208721L;

	private String url;
	private String title;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
