/*
 * Read-only holder; exactSearch is null until filled, and stays null when the answer has no
 * exact_search.
 */
package com.selvanix.sdk.entities;

import java.io.Serializable;

/**
 * The summary of a search; its exact match (an artist or an album) is under exact_search.
 */
public class SearchSummaryResult implements Serializable {
	private ExactSearch exactSearch;

	public ExactSearch getExactSearch() {
		return exactSearch;
	}
}
