/*
 * Wraps one named SharedPreferences file, opened through the application context in private mode
 * (0), and gives subclasses read and write access to boolean flags.
 */
package com.mibetia.dict.preference;

import android.content.SharedPreferences;

import com.mibetia.dict.StaticContextApplication;

public class PrefsStore {
	private final SharedPreferences prefs;

	public PrefsStore(String name) {
		prefs = StaticContextApplication.getAppContext()
				.getSharedPreferences(name, 0);
	}

	protected boolean getFlag(String key, boolean dfault) {
		return prefs.getBoolean(key, dfault);
	}

	protected void putFlag(String key, boolean value) {
		final SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(key, value);
		// commit writes synchronously, so the flag is stored by the time putFlag returns.
		e.commit();
	}
}
