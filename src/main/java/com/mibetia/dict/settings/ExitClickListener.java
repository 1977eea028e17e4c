/*
 * Closes the settings activity when its preference is clicked, setting result code 47525 first so
 * the caller receives it.
 */
package com.mibetia.dict.settings;

import android.preference.Preference;

class ExitClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	ExitClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference) {

		activity.setResult(47525);
		activity.finish();
		return true;
	}
}
