/*
 * Extends WordListsScreen, whose activity field is the main screen used here. open() taps the
 * footer's settings button, waits for the SettingsActivity intent, destroys any earlier settings
 * screen and builds a new one from that intent. The test checks which preferences are hidden and
 * that a failed TTS check disables voice speed, while voiceInstall starts the install intent. It
 * also checks the result codes set by the colour scheme and config screen rows. After buy(), the
 * reopened screen lacks the full-version entry and its file manager row starts
 * FileManagerActivity.
 */
package com.mibetia.dict.settings;

import static com.mibetia.dict.TestApp.await;
import static com.mibetia.dict.TestApp.buy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.wordlists.FileManagerActivity;
import com.mibetia.dict.wordlists.WordListsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The settings screen, opened from the main screen's footer; each preference's listener. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest extends WordListsScreen {

	SettingsActivity settings;
	ActivityController<SettingsActivity> screen;

	@Test
	public void eachPreferenceDoesWhatItsListenerSays() throws Exception {
		settings = open();
		assertNull(settings.findPreference("files"));
		assertNull(settings.findPreference("listOnTablet"));

		// The first activity started for a result is the TTS data check; answering it with FAIL
		// must disable voiceSpeed.
		Intent check = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(settings).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
		assertFalse(settings.findPreference("voiceSpeed").isEnabled());
		click("voiceInstall");
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(settings).getNextStartedActivity().getAction());

		((ListPreference) settings.findPreference("schemeColorIndex")).setValue("0");
		// Changing the scheme sets a result code at once; the config screen row sets a different
		// code and finishes the activity.
		assertEquals(38290, shadowOf(settings).getResultCode());
		click("configScreen");
		assertEquals(47525, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());

		buy();
		// Reopened after buy() so the preferences are rebuilt for the bought state.
		settings = open();
		assertNull(settings.findPreference("fullversion"));
		click("fileManager");
		// The FileManagerActivity start is read from the main activity's shadow, not from the
		// settings screen's.
		assertEquals(FileManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// There is no @After here, so the last settings screen is destroyed at the end of the
		// test.
		screen.pause().stop().destroy();
	}

	SettingsActivity open() throws Exception {
		activity.findViewById(R.tabFooter.settingsButton).performClick();
		// Skips intents for other activities and returns the first one for SettingsActivity; await
		// keeps polling while the lambda returns null.
		Intent intent = await(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			return next != null && next.getComponent() != null
					&& SettingsActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
		});
		// The earlier screen is destroyed first, so only one settings activity is alive at a time.
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		return screen.get();
	}

	/** Taps the preference's row in the settings list. */
	void click(String key) {
		Preference preference = settings.findPreference(key);
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches the row by identity and clicks it through the list, as a tap would; a key
			// with no row clicks nothing.
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
	}
}
