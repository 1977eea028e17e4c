/*
 * Opens FileManagerActivity when the file manager preference is clicked. The intent is built and
 * started from StaticContextApplication's top context, not from the stored activity.
 */
package com.mibetia.dict.settings;

import android.content.Intent;
import android.preference.Preference;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.wordlists.FileManagerActivity;

class FileManagerClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	FileManagerClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference) {

		Intent intent = new Intent(StaticContextApplication.getTopContext(), FileManagerActivity.class);
		StaticContextApplication.getTopContext().startActivity(intent);

		return true;
	}

}
