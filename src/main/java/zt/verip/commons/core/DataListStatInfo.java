/*
 * Holds the paging figures of a DataList (current page, page size, total records and total pages)
 * as a plain bean with getters and setters. The list constructor copies all four values at once,
 * and each getter carries a Comment annotation describing its figure.
 */
package zt.verip.commons.core;

import zt.verip.commons.annotation.Comment;

@Comment(comment = "数据分页信息")
public class DataListStatInfo {

	private long page;
	private long pageSize;
	private long totalRecord;
	private long totalPage;

	public DataListStatInfo() {

	}

	/**
	 * Copies the four counts as primitives, so later changes to the list do not show here; a null
	 * list throws NullPointerException.
	 */
	public DataListStatInfo(DataList<?> list) {
		this.page = list.getPage();
		this.pageSize = list.getPageSize();
		this.totalRecord = list.getTotalRecord();
		this.totalPage = list.getTotalPage();
	}

	@Comment(comment = "当前页码")
	public long getPage() {
		return page;
	}

	public void setPage(long page) {
		this.page = page;
	}

	@Comment(comment = "当前分页大小")
	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	@Comment(comment = "总记录数")
	public long getTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(long totalRecord) {
		this.totalRecord = totalRecord;
	}

	@Comment(comment = "总页数")
	public long getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(long totalPage) {
		this.totalPage = totalPage;
	}

}
