/* Stand-in for the maker's paging bean: page number (from 1) and page size in, total row count out. */
package com.hc360.mmt.common.bean;

public class PageBean {

	private int pageNo;
	private int pageSize;
	private int count;

	public PageBean(int pageNo, int pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	/** 查询条件下的总记录数 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
