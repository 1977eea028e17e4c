/*
 * Test helpers that start activities with Robolectric, reset billing and purchase state, and pump
 * the main looper until asynchronous app work has finished. Screens started through open are
 * recorded in the shared opened list. closeAll must run, usually from an @After, to finish them in
 * reverse order; otherwise they stay in that list across tests. freshStart combines newProcess and
 * unpaid and zeroes the two counters. buy records a purchase and waits until the settings report
 * ad-free. await is the common polling loop the other helpers and the tests rely on for anything
 * that completes off the current call.
 */
package com.mibetia.dict;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.preference.InAppPrefs;
import com.mibetia.dict.search.DataSources;
import com.mibetia.dict.search.SearchSourceAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** For the tests: starts the screens as the system does, waits for the app and plays the store's part. */
public class TestApp {
	/**
	 * Package name of the app under test; used for the launch intent and as the owner of the
	 * purchase.
	 */
	public static final String PACKAGE = "com.mibetia.dict.enghun.free";
	/**
	 * Product id recorded or refunded as the purchase.
	 */
	public static final String PRO = "com.mibetia.dict.pro";
	/**
	 * Controllers from open, in start order; static, so it spans tests until closeAll empties it.
	 */
	static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Starts an activity as the system would and keeps it for closeAll. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		// Runs what the screen posted during setup before the caller inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** Closes what the test opened, last first, so no screen stays the top context. */
	public static void closeAll() {
		// Copied and cleared before the loop, so the shared list is already empty even if a finish
		// or close throws partway.
		List<ActivityController<?>> all = new ArrayList<ActivityController<?>>(opened);
		opened.clear();
		// Walks backwards, so with [main, detail] opened the detail screen is finished and closed
		// before main.
		for (int i = all.size() - 1; i >= 0; i--) {
			all.get(i).get().finish();
			all.get(i).close();
		}
	}

	/** A fresh install: no BillingManager yet, no purchase. */
	public static void freshStart() {
		newProcess();
		unpaid();
		AppSettings.getInstance().setFreePopupCounter(0);
		AppSettings.getInstance().setInterstitialCounter(0);
	}

	/** A new process: BillingManager is made again, the stored purchase flags stay. */
	public static void newProcess() {
		try {
			// Nulls the private static instance field by reflection; a reflective failure is
			// rethrown unchecked so callers need not declare it.
			Field f = BillingManager.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** No purchase in the billing stand-in nor in the app's flags. */
	public static void unpaid() {
		// Clears the service's record and both app flags together, so no earlier test's purchase
		// is left in any place these helpers set it.
		InAppBillingService.refundPurchase(PACKAGE, PRO);
		InAppPrefs.getInstance().setBought(false);
		InAppPrefs.getInstance().setFullFromFree(false);
	}

	/** A test's own purchase in the billing stand-in, seen once the app's billing set-up has read the inventory. */
	public static void buy() {
		InAppBillingService.recordPurchase(PACKAGE, PRO);
		// initHelper reads the inventory again; the wait then lasts until the settings report
		// ad-free, or fails when await runs out.
		BillingManager.getInstance().initHelper();
		await(() -> AppSettings.getInstance().isAdFree());
	}

	/** Runs the UI thread as AppStart does (drawing its screen) until probe answers, neither null nor false; returns the answer. */
	public static <T> T await(Supplier<T> probe) {
		// Up to 1000 rounds, each running AppStart.idle with 25 before asking the probe; after the
		// last round an AssertionError fails the test.
		for (int i = 0; i < 1000; i++) {
			try {
				AppStart.idle(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			T value = probe.get();
			// Any non-null value other than Boolean.FALSE ends the wait, so a Boolean probe waits
			// for true and an object probe waits for a value, e.g. getNextStartedActivity returns
			// the Intent once one is started.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
		}
		throw new AssertionError("timed out");
	}

	/** Opens the main screen through the launcher alias, with the dictionary installed. */
	public static ReferenceActivity startMain() {
		freshStart();
		TestDictionary.install();
		// The package manager's launch intent is used, so the main screen is opened the way a
		// home-screen tap opens it.
		return open(ReferenceActivity.class, RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE));
	}

	/** The voice-data check answers (request 63535); the billing set-up and inventory then run. */
	public static void voiceCheckPasses(ReferenceActivity activity) {
		// Delivers the pass result straight to the activity, as if the check screen had answered,
		// then waits until BillingManager reports setupDone.
		shadowOf(activity).callOnActivityResult(63535, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		await(() -> BillingManager.getInstance().setupDone);
	}

	/** The store's purchase screen opened by the buy intent runs and answers the caller. */
	public static void runStoreScreen(Activity caller) {
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the last IntentSender the caller launched, the buy intent, and sends it, which
		// starts the purchase screen.
		ShadowActivity.IntentSenderRequest request = shadowOf(caller).getLastIntentSenderRequest();
		request.send();
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails if anything other than PurchaseActivity was started.
		assertEquals(PurchaseActivity.class.getName(), screen.getComponent().getClassName());
		// The store screen is only created; the result code and intent it holds after create are
		// handed to the caller's onActivityResult with the sender's request code.
		PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, screen).create().get();
		shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the source's row in the main screen's tab list. */
	public static void selectTab(Activity main, SearchSourceAdapter tab) {
		ListView tabs = (ListView) main.findViewById(R.main.tabList);
		int index = DataSources.getInstance().indexOfVisible(tab);
		// The position adds the header count because list positions include headers, while the id
		// passed is the index among visible sources.
		tabs.performItemClick(null, index + tabs.getHeaderViewsCount(), index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	public static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
