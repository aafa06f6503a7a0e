/*
 * Paged response content: dataList holds one page of FamilyPolicyBean items and nextPage holds the
 * Page value sent with it. The setter keeps the given list reference, so later changes to that
 * list show through the getter.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.FamilyPolicyBean;
import com.alrivex.app.server.base.Content;
import com.alrivex.app.entity.javabean.Page;

import java.util.List;

public class FamilyPolicyListRespContent implements Content {

	private static final long serialVersionUID = -8803392705553204687L;
	private Page nextPage;
	private List<FamilyPolicyBean> dataList;

	public Page getNextPage() {
		return nextPage;
	}

	public void setNextPage(Page nextPage) {
		this.nextPage = nextPage;
	}

	public List<FamilyPolicyBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<FamilyPolicyBean> dataList) {
		this.dataList = dataList;
	}
}
