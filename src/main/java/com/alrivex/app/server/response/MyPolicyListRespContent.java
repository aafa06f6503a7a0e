/*
 * Paged response content that pairs a list of PolicyBean items with a Page value; the setters
 * store both references unchanged, and both are null until set.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.PolicyBean;
import com.alrivex.app.server.base.Content;
import com.alrivex.app.entity.javabean.Page;

import java.util.List;

public class MyPolicyListRespContent implements Content {

	private static final long serialVersionUID = -5367208356769684441L;
	private Page nextPage;
	private List<PolicyBean> dataList;
	public Page getNextPage() {
		return nextPage;
	}
	public void setNextPage(Page nextPage) {
		this.nextPage = nextPage;
	}
	public List<PolicyBean> getDataList() {
		return dataList;
	}
	public void setDataList(List<PolicyBean> dataList) {
		this.dataList = dataList;
	}


}
