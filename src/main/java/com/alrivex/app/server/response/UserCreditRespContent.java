/*
 * Paged response content for UserCreditRecord entries: dataList is one page of records and
 * nextPage is the Page value returned with it. Both fields hold whatever references the setters
 * receive, null included.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.UserCreditRecord;
import com.alrivex.app.server.base.Content;
import com.alrivex.app.entity.javabean.Page;

import java.util.List;

public class UserCreditRespContent implements Content {

	private static final long serialVersionUID = -8395929979343250066L;
	private Page nextPage;
	private List<UserCreditRecord> dataList;
	public Page getNextPage() {
		return nextPage;
	}
	public void setNextPage(Page nextPage) {
		this.nextPage = nextPage;
	}
	public List<UserCreditRecord> getDataList() {
		return dataList;
	}
	public void setDataList(List<UserCreditRecord> dataList) {
		this.dataList = dataList;
	}

}
