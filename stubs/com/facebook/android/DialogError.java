// Stand-in for the old Facebook SDK's dialog error.
package com.facebook.android;

public class DialogError extends Throwable {
	/**
	 * Takes only a message; the SDK's DialogError also carries an error code and a failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
