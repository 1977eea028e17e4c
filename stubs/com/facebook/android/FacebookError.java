// Stand-in for the old Facebook SDK's Facebook error.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
