package com.mibetia.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mibetia.dict.enghun.free.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The banner's load fails and a house banner shows in its place; a tap on it opens its store page. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@After
	public void tearDown() {
		TestApp.closeAll();
	}

	@Test
	public void failedBannerShowsHouseBanner() {
		ReferenceActivity main = TestApp.startMain();
		// The checks below run only once at least two hits with the adverts category are in the
		// tracker log, so the ad flow has reported before the layout is read.
		TestApp.await(() -> ShadowLog.getLogsForTag("EasyTracker").stream().filter(l -> l.msg.contains("&ec=adverts")).count() >= 2);

		assertEquals(View.VISIBLE, main.findViewById(R.id.adContainer).getVisibility());
		View banner = main.findViewById(R.id.adViewSmartBanner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(0, banner.getHeight());
		List<View> shown = new ArrayList<View>();
		// Only one of these house banners may be visible. Collecting the visible ones lets the
		// click below target whichever one was picked.
		for (int id : new int[] { R.id.mibetia_banner_layout, R.id.mnemo_banner_image, R.id.translator_banner_image }) {
			View house = main.findViewById(id);
			if (house.getVisibility() == View.VISIBLE) {
				shown.add(house);
			}
		}
		assertEquals(1, shown.size());
		// The banner text is built from two string resources, so the expected value follows any
		// change to those resources.
		assertEquals(main.getString(R.string.buyFullTextLabel) + " of " + main.getString(R.string.app_name) + "!",
				((android.widget.TextView) main.findViewById(R.id.mibetia_banner_text)).getText().toString());

		shown.get(0).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Other activities may have been started before the click, so the queue is drained up to
		// the first ACTION_VIEW intent.
		while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
			store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertTrue(store.getDataString().startsWith("market://details?id="));
	}
}
