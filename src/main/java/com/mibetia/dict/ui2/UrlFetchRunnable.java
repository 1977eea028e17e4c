/*
 * Fetches a URL's content off the UI thread through UrlReader.read and passes the text to a
 * ResultListener on the UI thread.
 */
package com.mibetia.dict.ui2;

import android.util.Log;

import com.mibetia.dict.StaticContextApplication;

import java.io.IOException;

import org.json.JSONException;

class UrlFetchRunnable implements Runnable {

	protected String url;
	protected ResultListener listener;

	public UrlFetchRunnable(String url, ResultListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			// The url field is overwritten with the result, which DeliverRunnable then reads as
			// the value to deliver.
			url = UrlReader.read(url);
			
			// we need to deliver the result in the ui thread
			StaticContextApplication.runOnTopUiThread(new DeliverRunnable(this));
			
		} catch (IOException e) {
			// On either failure the error is only logged, and the listener is never called.
			Log.e("AsyncRequestRunnable", "Can not read the url", e);
		} catch (JSONException e) {
			Log.e("AsyncRequestRunnable", "Can not interpret the answer", e);
		}
	}

}
