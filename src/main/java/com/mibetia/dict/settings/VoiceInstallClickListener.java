/*
 * Opens the system text-to-speech data installer when the voice install preference is clicked. If
 * starting it throws, for example because no activity handles the install action, a long toast
 * asks the user to install TTS from device settings instead. The click is reported as handled
 * either way.
 */
package com.mibetia.dict.settings;

import android.content.Intent;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

class VoiceInstallClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	VoiceInstallClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference) {

		try {

			Intent installIntent = new Intent();
			installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
			activity.startActivity(installIntent);

		} catch (Exception e) {
			Toast.makeText(activity, "Please try to install TTS from the device's settings.", Toast.LENGTH_LONG).show();
		}

		return true;
	}

}
