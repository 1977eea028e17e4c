/*
 * Drives TwitterCenter and FacebookCenter from a bare Activity and checks the dialogs and server
 * state they leave behind. The Twitter test first points the app's twitter_api preference at a
 * TwitterServer started for the test. postStatus then launches the PIN page for a result, and the
 * test reads the PIN out of the authorize page that server serves and hands it back through
 * submitPin. Last, it checks the posted status and the saved tokens. The server is stopped in
 * finally, so a failing assertion does not leave it running for later tests.
 */
package com.mibetia.dict.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.TestApp;
import com.mibetia.dict.enghun.free.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TwitterServer;

/** Sharing to Twitter (PIN login through SocialPageActivity, then the post) and to Facebook. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

	/**
	 * Waits until any dialog exists and then returns the newest one's message, so it reads
	 * whatever dialog was shown last, not one tied to a given call.
	 */
	static String dialogMessage() {
		TestApp.await(() -> TestApp.latestDialog() != null);
		return TestApp.message(TestApp.latestDialog());
	}

	@Test
	public void twitterPostsAfterPinLogin() throws Exception {
		TwitterServer server = TwitterServer.start();
		try {
			// Points the app at the local server; every address checked below is built as getUrl()
			// followed by a relative path.
			AppSettings.getInstance().getPrefs().edit().putString("twitter_api", server.getUrl()).commit();
			Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
			TwitterCenter center = new TwitterCenter(caller);
			center.postStatus("alma = apple");

			// No saved login: the PIN page opens on the server's authorize address.
			TestApp.await(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
			// getNext... takes this request off the shadow's queue, so the later peek can only see
			// a new request.
			Intent pageIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
			SocialPageActivity page = Robolectric.buildActivity(SocialPageActivity.class, pageIntent).setup().get();
			String url = shadowOf((WebView) page.findViewById(R.share.webView)).getLastLoadedUrl();
			assertTrue(url, url.startsWith(server.getUrl() + "oauth/authorize?oauth_token="));
			String pin;
			try (InputStream in = new URL(url).openStream()) {
				// The \A delimiter makes the scanner return the whole page as one token, and the
				// regex keeps only the digits inside the oauth_pin code element.
				pin = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("(?s).*<code id=\"oauth_pin\">(\\d+)</code>.*", "$1");
			}
			((EditText) page.findViewById(R.share.pinCode)).setText(pin);
			page.findViewById(R.share.okButton).performClick();
			assertTrue(page.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

			// The caller is a plain Activity with no result handling, so the PIN from the page's
			// result intent is passed to submitPin directly.
			center.submitPin(shadowOf(page).getResultIntent().getStringExtra(SocialPageActivity.INTENT_PIN));
			assertEquals(caller.getString(R.string.twitterShareSuccess), dialogMessage());
			assertEquals(Arrays.asList("alma = apple"), server.getStatuses());
			assertTrue(center.hasTokens());

			// A saved login the server no longer knows: the post fails and the PIN page opens again.
			center.saveTokens("revoked", "revoked");
			new TwitterCenter(caller).postStatus("alma = apple");
			TestApp.await(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
		} finally {
			server.stop();
		}
	}

	@Test
	public void facebookShareShowsSuccess() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Needs no server: the Facebook classes in the stubs folder sign in and answer the post
		// themselves.
		new FacebookCenter(caller).share("alma = apple");
		assertEquals(caller.getString(R.string.facebookShareSuccess), dialogMessage());
	}
}
