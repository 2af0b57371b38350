// Stand-in for the Baidu map SDK's route search (stubs/, see README): one straight route line, answered on the main thread.
package com.baidu.mapapi.search.core;

public class SearchResult {
	/**
	 * Only three codes, whereas Baidu's enum has many more.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error;
}
