/*
 * Carries a query's rows and total count from DataQueryService to DataQueryAction, which reads
 * only the list and the count, along with paging and sorting flags.
 */
package com.evlania.flare.app.queryframework.bean;

import com.evlania.iop.NotProguard;

import java.util.List;

@NotProguard
public class QueryResult {
	
	/**
	 * A raw List, so its element type is whatever the service puts in it.
	 */
	private List dataList;
	
	private boolean isPagination;
	
	private boolean isSorted;
	
	private long totalCount;

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}


	public boolean isPagination() {
		return isPagination;
	}


	public void setPagination(boolean isPagination) {
		this.isPagination = isPagination;
	}


	public boolean isSorted() {
		return isSorted;
	}


	public void setSorted(boolean isSorted) {
		this.isSorted = isSorted;
	}


	public long getTotalCount() {
		return totalCount;
	}


	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	
}
