/*
 * Shows or hides the UpgradeDialogs notification as the translate-clipboard preference is switched
 * on or off. It returns true so the new value is saved.
 */
package com.mibetia.dict.settings;

import android.preference.Preference;

import com.mibetia.dict.ui2.UpgradeDialogs;

class TranslateChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity activity;

	TranslateChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {

		Boolean enabled = (Boolean) newValue;

		if (enabled) {
			UpgradeDialogs.showNotification();
		} else {
			UpgradeDialogs.hideNotification();
		}
		return true;
	}
}
