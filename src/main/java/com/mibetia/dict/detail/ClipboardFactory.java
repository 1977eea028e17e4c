/*
 * Picks one clipboard implementation by platform API level on the first call and caches it in a
 * static field that later calls return.
 */
package com.mibetia.dict.detail;

import android.os.Build;

public class ClipboardFactory {
	private static ClipboardAccess instance;
	
	public static ClipboardAccess getInstance() {
		if(instance == null) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				instance = new ModernClipboard();
			} else {
				instance = new LegacyClipboard();
			}
		}
		return instance;
	}
}
