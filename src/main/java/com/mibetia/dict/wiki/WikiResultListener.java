/*
 * Callback pair for a search; each WikiLoader run calls exactly one of them.
 */
package com.mibetia.dict.wiki;

import java.util.List;

/**
 * Receives the answer of one WikiLoader search, on the UI thread.
 */
public interface WikiResultListener {
	public void setResults(List results, int totalResults);

	public void onError(Exception e);
}
