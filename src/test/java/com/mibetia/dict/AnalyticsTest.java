/*
 * Reads the EasyTracker log tag to check three things. Starting the main screen logs a start hit.
 * Declining the buy dialog on the share screen logs a usage event and finishes that screen.
 * Closing every screen logs a stop hit for each of them.
 */
package com.mibetia.dict;

import static com.mibetia.dict.TestApp.latestDialog;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Analytics events reach the EasyTracker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/**
	 * Each call reads the log anew, so a later call also sees hits logged since the previous one.
	 */
	private static List<String> hits() {
		return ShadowLog.getLogsForTag("EasyTracker").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void eventsReachTheTracker() {
		TestApp.startMain();
		// The whole hit list is passed as the failure message, so a failed check shows every hit
		// logged.
		assertTrue(hits().toString(), hits().contains("start " + ReferenceActivity.class.getName()));

		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "apple");
		ShareTranslateActivity shareScreen = TestApp.open(ShareTranslateActivity.class, share);
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The event is logged asynchronously here, so the test awaits it instead of asserting at
		// once.
		TestApp.await(() -> hits().contains("{&t=event, &ec=usage, &ea=buydialog, &el=notnow, &ev=0}"));
		assertTrue(shareScreen.isFinishing());

		TestApp.closeAll();
		assertTrue(hits().contains("stop " + ShareTranslateActivity.class.getName()));
		assertTrue(hits().contains("stop " + ReferenceActivity.class.getName()));
	}
}
