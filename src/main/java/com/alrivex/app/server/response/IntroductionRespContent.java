/*
 * Response body holding a single content string, which the getter returns as is.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.server.base.Content;

public class IntroductionRespContent implements Content {

	private static final long serialVersionUID = -3003337621699529855L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
