/*
 * Request body for fetching notifications; its only field is a Page object, sent as is.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.entity.javabean.Page;
import com.alrivex.app.server.base.Content;

public class NotificationReqContent implements Content {

	private static final long serialVersionUID = -2467233507258261905L;

	private Page page;

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
