/*
 * Opens SettingsActivity, then toggles the translateClipboard checkbox on and off, checking the
 * NotificationManager shadow each time. While the box is on there must be exactly one
 * notification, with id 6234 and the app's title and text; once it is off there must be none.
 * Sending the notification's content intent must start ShareTranslateActivity, which is read from
 * the application's shadow rather than the settings activity's. tearDown closes everything TestApp
 * opened.
 */
package com.mibetia.dict.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;

import com.mibetia.dict.ShareTranslateActivity;
import com.mibetia.dict.enghun.free.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.mibetia.dict.TestApp;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings switch shows and hides the clipboard notification; its tap opens ShareTranslateActivity. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardNotificationTest {

	@After
	public void tearDown() {
		TestApp.closeAll();
	}

	@Test
	public void switchShowsAndHidesNotification() throws Exception {
		SettingsActivity settings = TestApp.open(SettingsActivity.class, null);
		NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		CheckBoxPreference clipboard = (CheckBoxPreference) settings.findPreference("translateClipboard");

		// Clicking through the preference screen toggles the box the way a tap does and runs its
		// listener.
		clipboard.performClick(settings.getPreferenceScreen());
		assertTrue(clipboard.isChecked());
		assertEquals(1, shadowOf(nm).size());
		Notification shown = shadowOf(nm).getNotification(6234);
		assertNotNull(shown);
		assertEquals(settings.getString(R.string.title_notification), shadowOf(shown).getContentTitle().toString());
		assertEquals(settings.getString(R.string.text_notification), shadowOf(shown).getContentText().toString());

		// Firing the PendingIntent starts the activity it wraps.
		shown.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShareTranslateActivity.class.getName(), opened.getComponent().getClassName());

		clipboard.performClick(settings.getPreferenceScreen());
		assertEquals(0, shadowOf(nm).size());
	}
}
