// Stand-in for the Baidu map SDK (com.baidu.mapapi): the common part of every search result, its
// error code (NO_ERROR on success, RESULT_NOT_FOUND when the request had no point to work from).
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	/**
	 * The SDK's ERRORNO has many more codes, such as NETWORK_ERROR; this stub only ever sets these
	 * two.
	 */
	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}
}
