/*
 * Response body for one page of notifications: the records as NotificationBean items, plus a Page
 * object for that page. Either field stays null when never set.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.NotificationBean;
import com.alrivex.app.entity.javabean.Page;
import com.alrivex.app.server.base.Content;

import java.util.List;

public class NotificationRespContent implements Content {

	private static final long serialVersionUID = -2702542000581566889L;

	private List<NotificationBean> records;
	private Page page;

	public List<NotificationBean> getRecords() {
		return records;
	}

	public void setRecords(List<NotificationBean> records) {
		this.records = records;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
