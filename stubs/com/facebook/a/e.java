// Stand-in for the old Facebook SDK's client (the sign-in service can't be had): signing in
// succeeds at once and hands the listener a session token for the app id.
package com.facebook.a;

import android.app.Activity;
import android.os.Bundle;

public class e {
	private final String appId;
	private String accessToken;

	public e(String appId) {
		this.appId = appId;
	}

	public void a(Activity activity, String[] permissions, int activityCode, c listener) {
		accessToken = appId + "|" + System.currentTimeMillis();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.a(values);
	}

	String getAccessToken() {
		return accessToken;
	}
}
