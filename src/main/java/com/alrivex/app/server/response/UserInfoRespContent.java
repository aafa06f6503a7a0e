/*
 * Paged response content for UserInfoBean entries, with the same nextPage plus dataList shape as
 * the other list responses in this package; the setters store the given references without copying
 * them.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.UserInfoBean;
import com.alrivex.app.server.base.Content;
import com.alrivex.app.entity.javabean.Page;

import java.util.List;

public class UserInfoRespContent implements Content {

	private static final long serialVersionUID = -8794209026499096253L;
	private Page nextPage;
	private List<UserInfoBean> dataList;

	public Page getNextPage() {
		return nextPage;
	}

	public void setNextPage(Page nextPage) {
		this.nextPage = nextPage;
	}

	public List<UserInfoBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<UserInfoBean> dataList) {
		this.dataList = dataList;
	}

}
