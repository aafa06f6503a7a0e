/*
 * Response body wrapping a list of Activity items; dataList stays null rather than empty when
 * never set.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.Activity;
import com.alrivex.app.server.base.Content;

import java.util.List;

public class ActivityRespContent implements Content {

	private static final long serialVersionUID = -1281236802091731582L;

	private List<Activity> dataList;

	public List<Activity> getDataList() {
		return dataList;
	}

	public void setDataList(List<Activity> dataList) {
		this.dataList = dataList;
	}
}
