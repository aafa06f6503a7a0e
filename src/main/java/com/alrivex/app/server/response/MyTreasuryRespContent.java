/*
 * Paged response content that holds a list of MyTreasury entries and the Page sent with them; the
 * setters keep the given references as they are, so each getter returns null until its setter has
 * run.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.MyTreasury;
import com.alrivex.app.server.base.Content;
import com.alrivex.app.entity.javabean.Page;

import java.util.List;

public class MyTreasuryRespContent implements Content {

	private static final long serialVersionUID = -9071985146465439595L;
	private Page nextPage;
	private List<MyTreasury> dataList;
	public Page getNextPage() {
		return nextPage;
	}
	public void setNextPage(Page nextPage) {
		this.nextPage = nextPage;
	}
	public List<MyTreasury> getDataList() {
		return dataList;
	}
	public void setDataList(List<MyTreasury> dataList) {
		this.dataList = dataList;
	}

}
