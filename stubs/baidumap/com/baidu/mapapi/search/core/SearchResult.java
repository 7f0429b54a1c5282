// Stand-in for the Baidu map SDK class SearchResult, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.search.core;

/**
 * Base of every search result: carries the error code.
 */
public class SearchResult {

	/**
	 * Two codes only; the real ERRORNO has many more.
	 */
	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}

	public ERRORNO error;

	public SearchResult() {
		this(ERRORNO.NO_ERROR);
	}

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
