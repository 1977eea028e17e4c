// Stand-in for the old Facebook SDK's asynchronous request runner (the Graph service can't be
// had): a request of a signed-in client is answered off the calling thread with the id of the
// new post; without a session it fails as the service would.
package com.facebook.a;

import android.os.Bundle;

import java.io.IOException;

public class a {
	private static int posts;
	private final e facebook;

	public a(e facebook) {
		this.facebook = facebook;
	}

	public void a(final String graphPath, final Bundle params, final String method, final g listener, final Object state) {
		new Thread(new Runnable() {
			public void run() {
				if (facebook.getAccessToken() == null) {
					listener.a(new IOException("No session for " + method + " " + graphPath), state);
					return;
				}
				int id;
				synchronized (a.class) {
					id = ++posts;
				}
				listener.a("{\"id\":\"" + id + "\"}", state);
			}
		}).start();
	}
}
