// Stand-in for the old Facebook SDK's asynchronous request runner (the Graph service can't be
// had): a request of a signed-in client is answered off the calling thread with the id of the
// new post; without a session it fails as the service would.
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	private static int posts;
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * graphPath and params are never sent or checked, so any request gets a new post id; the SDK
	 * sends them to the Graph API.
	 */
	public void request(final String graphPath, final Bundle params, final String httpMethod, final RequestListener listener, final Object state) {
		new Thread(new Runnable() {
			public void run() {
				if (facebook.getAccessToken() == null) {
					listener.onIOException(new IOException("No session for " + httpMethod + " " + graphPath), state);
					return;
				}
				int id;
				synchronized (AsyncFacebookRunner.class) {
					id = ++posts;
				}
				listener.onComplete("{\"id\":\"" + id + "\"}", state);
			}
		}).start();
	}

	/** A request's listener, with the callbacks the app implements. */
	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);
	}
}
