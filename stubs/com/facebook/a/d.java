// Stand-in for the old Facebook SDK's dialog error.
package com.facebook.a;

public class d extends Throwable {
	public d(String message) {
		super(message);
	}
}
