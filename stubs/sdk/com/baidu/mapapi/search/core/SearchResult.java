// Stand-in for Baidu's map SDK class SearchResult: the common part of search answers, the error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
	/**
	 * Only two codes are declared here; Baidu's enum has many more error codes.
	 */
	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}

	public ERRORNO error;
}
