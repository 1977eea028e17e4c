/*
 * Checks, in a free and unpaid install, that the shared-text upgrade dialog and the
 * favourites-limit dialog both start a view intent for the store page, and that the detail screen
 * handles the volume keys itself. Each step runs on screens opened through TestApp.open. tearDown
 * therefore finishes them with closeAll and empties the word lists, so no favourites reach later
 * tests.
 */
package com.mibetia.dict;

import static com.mibetia.dict.TestApp.latestDialog;
import static com.mibetia.dict.TestApp.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.mibetia.dict.detail.DetailActivity;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.wordlists.WordListManager;
import com.mibetia.dict.wordlists.WordListType;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade dialogs open the full version's market page; the favourites limit; the volume keys. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogsTest {
	/**
	 * Exact data string the started intent must carry.
	 */
	static final String MARKET = "market://details?id=com.mibetia.dict.enghun";

	@After
	public void tearDown() {
		TestApp.closeAll();
		WordListManager.getInstance().clearAll();
	}

	private void assertMarketOpened() {
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the next activity the application started; the looper is idled first so a posted
		// start is seen.
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(MARKET, market.getDataString());
	}

	@Test
	public void upgradeDialogsOpenMarketAndVolumeKeysChangeMusicVolume() {
		TestApp.freshStart();
		TestDictionary.install();

		// Shared text in the free build: the upgrade dialog; "Of course!" opens the market page.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "apple");
		ShareTranslateActivity shareScreen = TestApp.open(ShareTranslateActivity.class, share);
		AlertDialog upgrade = latestDialog();
		assertTrue(message(upgrade).startsWith("This functionality is not available in the free version!"));
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertMarketOpened();
		// The positive button also ends the share screen.
		assertTrue(shareScreen.isFinishing());

		// Twenty favourites: the favourite button shows the limit dialog, whose buy button opens the market page.
		for (int i = 0; i < 20; i++) {
			Word w = new Word();
			w.setHeadword("favourite" + i);
			w.setRank(1000 + i);
			WordListManager.getInstance().add(WordListType.Favorites, w);
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("com.mibetia.dict.WORD_IDX", 0).putExtra("com.mibetia.dict.WORD_LANG", 0);
		DetailActivity detail = TestApp.open(DetailActivity.class, open);
		// One second of looper time lets the page's delayed work run before the button is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View favourite = detail.findViewById(R.detail_view.favoritesButton);
		favourite.performClick();
		// The click is refused: the button stays unselected and the count stays 20, so a 21st is
		// never added.
		assertFalse(favourite.isSelected());
		assertEquals(20, WordListManager.getInstance().getCount(WordListType.Favorites));
		AlertDialog limit = latestDialog();
		assertTrue(limit.isShowing());
		// The message is the limit string resource formatted with 20.
		assertEquals(detail.getString(R.string.text_favorites_limit, 20), message(limit));
		limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertMarketOpened();

		// The volume keys change the music volume.
		AudioManager audio = (AudioManager) detail.getSystemService(Context.AUDIO_SERVICE);
		// Music volume starts at 5, so up must give 6 and down must bring it back to 5; onKeyDown
		// returning true shows the screen consumed each key.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int volume = 5;
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
