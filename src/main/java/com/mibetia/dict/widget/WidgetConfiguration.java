/*
 * Configuration screen shown when a widget instance is added. The user edits settings in the
 * default shared preferences; on done or back, saveAndExit copies them into that widget's own
 * preference file, schedules the starter alarm, returns the widget id to the host and kills the
 * process. While the screen is resumed it listens for preference changes. It keeps the
 * transparency summary current, and when ads are shown it forces the word source back to random
 * and opens an upgrade dialog.
 */
package com.mibetia.dict.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.enghun.free.R;

public class WidgetConfiguration extends PreferenceActivity implements OnSharedPreferenceChangeListener {

	private int appWidgetId;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setTitle(AppSettings.getInstance().shouldShowAds() ? R.string.widgetconf_name_free : R.string.widgetconf_name_full);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras, appWidgetId stays 0 and setup goes on; finish() does not return, so the
		// preference setup below still runs in this call.
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			// If they gave us an intent without the widget id, just bail.
			if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}

		addPreferencesFromResource(R.xml.widget_preferences);
		getPreferenceScreen().findPreference("doneButton").setOnPreferenceClickListener(new DoneClickListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is handled like the done button, so leaving the screen this way also saves and
		// schedules the widget.
		case KeyEvent.KEYCODE_BACK:
			saveAndExit();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Clearing the widget's file first keeps keys from an earlier configuration of the same id
	 * from surviving. The slider position is converted by WidgetSeekBarPreference.toUpdateInterval
	 * and stored as a long, which WidgetProvider reads back and casts to int.
	 */
	final void saveAndExit() {
		SharedPreferences src = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor;
		SharedPreferences destPrefs = WidgetAlarms.clearPreferences(
				WidgetConfiguration.this, appWidgetId);
		editor = destPrefs.edit();
		editor.putInt("widgetLanguage", src.getInt("widgetLanguage", 0));
		editor.putInt("widgetWordSource", src.getInt("widgetWordSource", 0));
		editor.putLong("widgetupdatetime",
				WidgetSeekBarPreference.toUpdateInterval(src.getInt("widgetupdatetime", 0)));
		editor.putBoolean("widgettransparentbackground", src.getBoolean(
				"widgettransparentbackground", false));
		editor.commit();
		// The starter update draws the first word, then schedules the repeating alarm from the
		// interval committed just above, so the commit must come first.
		WidgetAlarms.scheduleStarter(getApplicationContext(),
				appWidgetId);
		Intent intent = new Intent();
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// RESULT_OK with the widget id tells the host the widget was configured.
		setResult(RESULT_OK, intent);
		finish();
		Process.killProcess(Process.myPid());
	}

	/**
	 * Updates the transparency summary, and resets the word source to the
	 * default when the favorites source is not available.
	 */
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (key.equalsIgnoreCase("widgettransparentbackground")) {
			updateTransparentSummary(prefs);
		} else if (key.equalsIgnoreCase("widgetWordSource")) {
			int src = prefs.getInt("widgetWordSource", 0);
			// WidgetProvider treats source 1 as favorites. Committing 0 calls this listener again
			// for the same key, but that call sees 0 and stops.
			if (src == 1 && AppSettings.getInstance().shouldShowAds()) {
				// Force it to go back to 0.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("widgetWordSource", 0);
				editor.commit();
				runOnUiThread(new WordSourceFallbackRunnable(this));
			}
		}
	}

	private void updateTransparentSummary(SharedPreferences prefs) {
		CheckBoxPreference pref = (CheckBoxPreference) findPreference("widgettransparentbackground");
		boolean transparent = prefs.getBoolean("widgettransparentbackground", false);
		if (transparent) {
			pref.setSummary(getResources().getString(
					R.string.wcTransparentSummary1));
		} else {
			pref.setSummary(getResources().getString(
					R.string.wcTransparentSummary0));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Refreshed here because the listener only sees changes made after registration.
		updateTransparentSummary(prefs);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stop listening for key changes while paused
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}
}
