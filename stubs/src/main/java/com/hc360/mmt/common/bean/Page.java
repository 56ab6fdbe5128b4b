/* Stand-in for the maker's page result: the rows of one page and the PageBean carrying the total count. */
package com.hc360.mmt.common.bean;

import java.util.List;

public class Page {

	private List lstResult;
	private PageBean pageBean;

	public Page(List lstResult, PageBean pageBean) {
		this.lstResult = lstResult;
		this.pageBean = pageBean;
	}

	public List getLstResult() {
		return lstResult;
	}

	public PageBean getPageBean() {
		return pageBean;
	}
}
