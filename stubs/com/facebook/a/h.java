// Stand-in for the old Facebook SDK's Facebook error.
package com.facebook.a;

public class h extends RuntimeException {
	public h(String message) {
		super(message);
	}
}
