package com.mibetia.dict;

import static com.mibetia.dict.TestApp.PACKAGE;
import static com.mibetia.dict.TestApp.PRO;
import static com.mibetia.dict.TestApp.latestDialog;
import static com.mibetia.dict.TestApp.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.Preference;

import com.android.vending.billing.InAppBillingService;
import com.mibetia.dict.detail.DetailActivity;
import com.mibetia.dict.detail.DetailView;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In-app purchase of the full version against the billing stand-in that answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

	@After
	public void tearDown() {
		TestApp.closeAll();
		TestApp.freshStart();
	}

	private String refused(android.app.Activity caller) {
		// Runs the store screen that the caller started and returns the text of the dialog that
		// follows it.
		TestApp.runStoreScreen(caller);
		return message(latestDialog());
	}

	private int alias(String name) {
		// Enabled state of an activity alias in the app package. The test checks
		// ReferenceActivityFull against ReferenceActivityFree.
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getComponentEnabledSetting(new ComponentName(PACKAGE, "com.mibetia.dict." + name));
	}

	private ReferenceActivity restartWithInventory() {
		// Simulates a restart, so the main screen reads the billing inventory afresh. The voice
		// check is answered as it was on the first start.
		TestApp.newProcess();
		ReferenceActivity main = TestApp.open(ReferenceActivity.class, null);
		TestApp.voiceCheckPasses(main);
		return main;
	}

	@Test
	public void buyButtonsFailUnpaidAndARecordedPurchaseUnlocks() {
		ReferenceActivity main = TestApp.startMain();
		TestApp.voiceCheckPasses(main);
		String failed = main.getString(R.string.purchase_failed, "Problem purchasing item. (response: 6:Error)");
		// The dialog brought up by the voice check is declined before the other buy paths are
		// tried.
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// Settings' buy entry.
		SettingsActivity settings = TestApp.open(SettingsActivity.class, null);
		Preference buy = settings.findPreference("buyfullversion");
		// Preference.performClick takes the screen that holds the entry.
		buy.performClick(settings.getPreferenceScreen());
		assertEquals(failed, refused(settings));

		// The detail screen's in-app upgrade dialog, from a word tap (the detail opened as a result row opens it).
		Intent open = new Intent(main, DetailActivity.class).putExtra("com.mibetia.dict.WORD_IDX", 0)
				.putExtra("com.mibetia.dict.WORD_LANG", 0);
		DetailActivity detail = TestApp.open(DetailActivity.class, open);
		shadowOf(Looper.getMainLooper()).idle();
		DetailView page = (DetailView) detail.findViewById(R.detail_view.detailView);
		// A tap on the word apple at 0 inside the detail page is what brings up the upgrade dialog
		// here.
		page.getWordTapListener().onWordTap("apple", 0);
		AlertDialog upgrade = latestDialog();
		assertTrue(message(upgrade), message(upgrade).contains("for $1.99?"));
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(failed, refused(detail));
		assertTrue(AppSettings.getInstance().shouldShowAds());

		// The store records a purchase: the next inventory unlocks the full version.
		InAppBillingService.recordPurchase(PACKAGE, PRO);
		restartWithInventory();
		assertFalse(AppSettings.getInstance().shouldShowAds());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, alias("ReferenceActivityFull"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, alias("ReferenceActivityFree"));
		// The launcher shows the full version's name.
		PackageManager pm = main.getPackageManager();
		// The aliases carry different labels, so the launcher intent now resolves to the full
		// alias and shows app_name_full.
		assertEquals(main.getString(R.string.app_name_full),
				pm.resolveActivity(pm.getLaunchIntentForPackage(PACKAGE), 0).loadLabel(pm).toString());

		// Taken away again: the next inventory turns it back and restarts the app.
		InAppBillingService.refundPurchase(PACKAGE, PRO);
		restartWithInventory();
		assertTrue(AppSettings.getInstance().shouldShowAds());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, alias("ReferenceActivityFree"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, alias("ReferenceActivityFull"));
		// The restart after the refund goes through the free alias.
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.mibetia.dict.ReferenceActivityFree", restart.getComponent().getClassName());
	}
}
