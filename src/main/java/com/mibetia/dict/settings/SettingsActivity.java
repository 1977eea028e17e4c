/*
 * Builds the settings screen from R.xml.settings over AppSettings' preference file, then removes
 * or wires entries by purchase state, device type and text-to-speech availability. onCreate starts
 * a TTS data check, and onActivityResult uses the answer to enable the voice settings or offer an
 * install. The result starts as RESULT_OK, and listeners change it to 47525 on exit or to 38290
 * when a colour or list setting changes. onCreate pushes the activity as top context and registers
 * a preference listener, and onDestroy undoes both.
 */
package com.mibetia.dict.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.BillingManager;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.ui2.DeviceUtils;
import com.mibetia.dict.ui2.UpgradeDialogs;

public class SettingsActivity extends PreferenceActivity {
	private static final String TAG = SettingsActivity.class.getName();

	private Preference ttsInstallPref;

	/**
	 * Held in a field because SharedPreferences keeps listeners only weakly; the same object must
	 * also be passed to unregister in onDestroy.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPrefChangeListener(this);

	@Override
	protected void onCreate(Bundle savedInstance) {

		// The theme has to be set before super.onCreate to apply to the views; it is looked up by
		// name as a style resource.
		this.setTheme(this.getResources().getIdentifier(AppSettings.getInstance().getThemeName(), "style", this.getPackageName()));

		super.onCreate(savedInstance);
		StaticContextApplication.pushContext(this);

		this.setTitle(AppSettings.getInstance().shouldShowAds() ? R.string.settings_name_free : R.string.settings_name_full);
		// Must come before addPreferencesFromResource so the entries read and write AppSettings'
		// file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(AppSettings.prefsName);
		addPreferencesFromResource(R.xml.settings);

		AppSettings appSettings = AppSettings.getInstance();

		ttsInstallPref = getPreferenceScreen().findPreference("voiceInstall");

		// If the check cannot be started, the error is only logged and onActivityResult never sees
		// 63535, so the voice entries keep the state set below.
		try {

			Intent ttsCheckIntent = new Intent();
			ttsCheckIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			// The result is handled in onActivityResult.
			startActivityForResult(ttsCheckIntent, 63535);

		} catch (Exception e) {
			Log.e(TAG, "Error while trying to launch activity for ACTION_CHECK_TTS_DATA!", e);
		}

		appSettings.getPrefs().registerOnSharedPreferenceChangeListener(prefChangeListener);

		if (AppSettings.getInstance().isAdFree()) {

			PreferenceCategory buyCategory = (PreferenceCategory) findPreference("fullversion");

			getPreferenceScreen().removePreference(buyCategory);

		} else {
			Preference buyPref = findPreference("buyfullversion");
			buyPref.setOnPreferenceClickListener(new BuyClickListener(this));
		}

		Preference okButton = findPreference("configScreen");
		okButton.setOnPreferenceClickListener(new ExitClickListener(this));

		Preference translateClipboard = findPreference("translateClipboard");

		translateClipboard.setOnPreferenceChangeListener(new TranslateChangeListener(this));

		// Nook drops the whole voice category, Amazon drops only the install entry, and elsewhere
		// the install entry stays disabled until the TTS check answers.
		if (appSettings.isNook()) {
			PreferenceCategory voiceCategory = (PreferenceCategory) findPreference("category_voice");
			getPreferenceScreen().removePreference(voiceCategory);
		} else if (appSettings.isAmazon()) {
			PreferenceCategory voiceCategory = (PreferenceCategory) findPreference("category_voice");
			voiceCategory.removePreference(ttsInstallPref);
		} else {
			ttsInstallPref.setEnabled(false);
		}

		// The list-on-tablet option is removed on phones.
		if (!DeviceUtils.isTablet()) {
			Preference listOnTablet = findPreference("listOnTablet");
			PreferenceCategory lookFeelCategory = (PreferenceCategory) findPreference("category_look_feel");
			lookFeelCategory.removePreference(listOnTablet);
		}

		// The file manager is offered only when ad-free; otherwise its whole category is removed.
		if (AppSettings.getInstance().isAdFree()) {

			Preference fileMgrButton = findPreference("fileManager");
			fileMgrButton.setOnPreferenceClickListener(new FileManagerClickListener(this));

		} else {
			PreferenceCategory filesCategory = (PreferenceCategory) findPreference("files");
			getPreferenceScreen().removePreference(filesCategory);
		}

		// The listeners may replace this result while the screen is open.
		setResult(Activity.RESULT_OK);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		StaticContextApplication.popContext(this);
		AppSettings.getInstance().getPrefs().unregisterOnSharedPreferenceChangeListener(prefChangeListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to BillingManager first, so results of a purchase started by
		// BuyClickListener are handled here too.
		BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
		if (requestCode == 63535) {
			boolean ttsInstalled = resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS;
			if (ttsInstalled) {
				ttsInstallPref.setOnPreferenceClickListener(null);
				ttsInstallPref.setSummary(R.string.ttVoiceInstall1);
			} else {
				ttsInstallPref.setOnPreferenceClickListener(new VoiceInstallClickListener(this));
			}
			ttsInstallPref.setEnabled(!ttsInstalled);
			// Speed and pitch are skipped on Nook, where onCreate removed the voice category.
			if (!AppSettings.getInstance().isNook()) {
				findPreference("voiceSpeed").setEnabled(ttsInstalled);
				findPreference("voicePitch").setEnabled(ttsInstalled);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;
		// Volume keys go to UpgradeDialogs, whose return value decides whether the key is
		// consumed; all other keys get the default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				handled = UpgradeDialogs.volumeDown(this);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				handled = UpgradeDialogs.volumeUp(this);
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
