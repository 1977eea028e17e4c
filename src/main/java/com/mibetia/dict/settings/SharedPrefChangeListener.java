/*
 * Listens to AppSettings' preferences and, when AppSettings treats a changed key as a colour or
 * list key, sets the settings activity's result to 38290 so the caller sees that change.
 */
package com.mibetia.dict.settings;

import android.content.SharedPreferences;

import com.mibetia.dict.AppSettings;

class SharedPrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final SettingsActivity activity;

	SharedPrefChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		if (AppSettings.getInstance().isColorOrListKey(key)) {
			activity.setResult(38290);
		}
	}
}
