/*
 * Serializable paging state: current page number, rows per page and how many page numbers are
 * shown. All three are primitive ints that default to 0, and nothing here checks that they are
 * positive.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

/**
 * 分页信息
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1224447268878337094L;

	private int currentPage;
	private int numPerPage;
	private int pageNumShown;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getNumPerPage() {
		return numPerPage;
	}

	public void setNumPerPage(int numPerPage) {
		this.numPerPage = numPerPage;
	}

	public int getPageNumShown() {
		return pageNumShown;
	}

	public void setPageNumShown(int pageNumShown) {
		this.pageNumShown = pageNumShown;
	}
}
