/*
 * Mutable holder of one count, 0 until it is set or filled from an answer.
 */
package com.selvanix.sdk.entities;

/**
 * Paging information of a list answer: the total number of results.
 */
public class QueryInfo {
	private int resultCount;

	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}
}
