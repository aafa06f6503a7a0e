/*
 * Response body wrapping a list of RecommendBean items in dataList, which stays null until set.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.RecommendBean;
import com.alrivex.app.server.base.Content;

import java.util.List;

public class RecommendRespContent implements Content {

	private static final long serialVersionUID = -3500140229456500838L;

	private List<RecommendBean> dataList;

	public List<RecommendBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<RecommendBean> dataList) {
		this.dataList = dataList;
	}
}
