/*
 * Forwards a click on the configuration screen's done preference to
 * WidgetConfiguration.saveAndExit, and returns true to mark the click as handled.
 */
package com.mibetia.dict.widget;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

class DoneClickListener implements OnPreferenceClickListener {

	final WidgetConfiguration configuration;
	
	DoneClickListener(WidgetConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		configuration.saveAndExit();
		return true;
	}

}
