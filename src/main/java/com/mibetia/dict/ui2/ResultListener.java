/*
 * Receives the text produced by a URL fetch on the UI thread.
 */
package com.mibetia.dict.ui2;

public interface ResultListener {
	/**
	 * Called when a UrlFetchRunnable finished working.
	 */
	public void onResult(String result);
}
