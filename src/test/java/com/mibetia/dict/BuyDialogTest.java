/*
 * Starts the main screen and lets the voice-data check pass, which brings up the buy dialog.
 * Checks the dialog's price text and that the free-popup counter reads 1. Then taps buy, runs the
 * store screen, and expects the failure message for response 6 while ads stay on.
 */
package com.mibetia.dict;

import static com.mibetia.dict.TestApp.latestDialog;
import static com.mibetia.dict.TestApp.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mibetia.dict.enghun.free.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The every-sixth-time buy dialog shows the store's price and its buy button ends in the failure dialog. */
@RunWith(RobolectricTestRunner.class)
public class BuyDialogTest {

	@After
	public void tearDown() {
		TestApp.closeAll();
	}

	@Test
	public void buyDialogShowsPriceAndStoreRefuses() {
		ReferenceActivity main = TestApp.startMain();
		TestApp.voiceCheckPasses(main);

		AlertDialog buy = latestDialog();
		assertTrue(message(buy), message(buy).contains("buy the full version for $1.99?"));
		// This is the first showing, so the counter reads 1.
		assertEquals(1, AppSettings.getInstance().getFreePopupCounter());
		buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		TestApp.runStoreScreen(main);
		AlertDialog failed = latestDialog();
		assertEquals(main.getString(R.string.purchase_failed, "Problem purchasing item. (response: 6:Error)"), message(failed));
		// A refused purchase leaves the free version's ads on.
		assertTrue(AppSettings.getInstance().shouldShowAds());
	}
}
