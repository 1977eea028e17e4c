package com.mibetia.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.mibetia.dict.lookup.WordSearcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import standin.DownloadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dictionary file, driven as the main screen drives DatabaseManager: check the file, answer the prompt, and
 * the download from the stand-in server, the unzip and the install.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest implements DatabaseUpdateListener {
	private DownloadServer server;
	private Activity activity;
	/**
	 * JUnit builds a new instance for each test, so both counts start at zero in every test.
	 */
	private int ready, missing;

	@Before
	public void setUp() {
		server = DownloadServer.start();
		AppSettings.getInstance().getPrefs().edit().putString("download_address", server.getUrl()).commit();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The pushed activity must be popped in tearDown, or the next test would still see it as
		// the app's context.
		StaticContextApplication.pushContext(activity);
		// Registering this instance routes the manager's callbacks to the counters above.
		DatabaseManager.getInstance().setUpdateListener(this);
	}

	@After
	public void tearDown() {
		StaticContextApplication.popContext(activity);
		server.stop();
	}

	@Override
	public void onDatabaseReady(DatabaseManager manager) {
		ready++;
	}

	@Override
	public void onDatabaseMissing(DatabaseManager manager) {
		missing++;
	}

	/** What the main screen does on start and when the "no database" row is tapped. */
	private AlertDialog check(String expected) {
		DatabaseManager.getInstance().checkDatabaseState();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().contains(expected));
		return prompt;
	}

	private void awaitReady() {
		TestApp.await(() -> ready > 0);
		// Exactly one ready callback is allowed, so reporting the same install twice fails the
		// test.
		assertEquals(1, ready);
		// The settings must not report an update newer than the installed database's own date.
		assertFalse(AppSettings.getInstance().isDbUpdatedAfter(DatabaseManager.getInstance().getDatabase().getDate()));
		// Looking up word 1, 0 must return apple from the downloaded file.
		assertEquals("apple", WordSearcher.getInstance().getWord(1, 0).getHeadword());
	}

	@Test
	public void noFileLaterThenRetryDownloadsAndInstalls() throws Exception {
		// The database is closed before its file is deleted, so the check finds neither an open
		// database nor a file.
		DatabaseManager.getInstance().closeDatabase();
		TestDictionary.file().delete();
		check("not been downloaded").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work queued on the main looper before counting, so a posted missing callback
		// has arrived.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, missing);
		// Declining leaves the file absent.
		assertFalse(TestDictionary.file().exists());

		check("not been downloaded").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitReady();
		assertTrue(TestDictionary.file().exists());
	}

	@Test
	public void olderFileAsksForUpdate() throws Exception {
		// Date(0) is the epoch, the oldest date possible, which the check reports as needing an
		// update.
		TestDictionary.install(new Date(0));
		check("needs update").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitReady();
	}
}
