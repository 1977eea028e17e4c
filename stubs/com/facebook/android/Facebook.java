// Stand-in for the old Facebook SDK's client (the sign-in service can't be had): signing in
// succeeds at once and hands the listener a session token for the app id.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {
	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Shows no dialog or Facebook app and ignores permissions and activityCode, unlike the SDK.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "|" + System.currentTimeMillis();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	String getAccessToken() {
		return accessToken;
	}

	/** The sign-in dialog's listener, with the callbacks the app implements. */
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError error);

		void onError(DialogError error);

		void onCancel();
	}
}
