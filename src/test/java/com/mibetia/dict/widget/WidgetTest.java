/*
 * Checks the home-screen widget end to end, on top of WordListsScreen's main screen. A word is
 * made a favourite and bought for, a widget id is bound to WidgetProvider, and WidgetConfiguration
 * is driven through its preference rows to choose the source and interval. The first alarm is then
 * fired by hand, and the test waits for the widget's image. It checks that the repeating alarm
 * uses the chosen interval, then follows the tap's intent back into a new ReferenceActivity and
 * its detail page. The second test, without buy(), expects favourites to be refused as the source.
 */
package com.mibetia.dict.widget;

import static com.mibetia.dict.TestApp.await;
import static com.mibetia.dict.TestApp.buy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.mibetia.dict.ReferenceActivity;
import com.mibetia.dict.detail.DetailActivity;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.wordlists.WordListsScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widget's configuration, a favourite drawn on schedule, and a tap opening it in the app. */
public class WidgetTest extends WordListsScreen {

	@Test
	public void configuredWidgetDrawsAFavouriteSchedulesNextAndOpensItOnTap() throws Exception {
		open("dog", true);
		buy();
		AppWidgetManager widgets = AppWidgetManager.getInstance(activity);
		ShadowAppWidgetManager shadowWidgets = shadowOf(widgets);
		// Any id will do once it is bound to WidgetProvider; the configuration screen gets the
		// same id through EXTRA_APPWIDGET_ID.
		int id = 7;
		shadowWidgets.bindAppWidgetId(id, new ComponentName(activity, WidgetProvider.class));

		WidgetConfiguration config = Robolectric.buildActivity(WidgetConfiguration.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		ListView list = (ListView) config.findViewById(android.R.id.list);
		// Waits until more than four preference rows are laid out, because rows 1, 2 and 4 are
		// used below; row 1 holds the word-source radio group.
		View source = await(() -> list.getChildCount() > 4 ? list.getChildAt(1) : null);
		((RadioButton) source.findViewById(R.radiogroup_pref.radiobutton2)).setChecked(true);
		SeekBar interval = (SeekBar) list.getChildAt(2).findViewById(R.seekpref.seek_bar);
		// The seek bar has eight steps, 0 to 7; step 1 is stored as 30 minutes, 30 * 60 * 1000 =
		// 1,800,000 ms.
		assertEquals(7, interval.getMax());
		interval.setProgress(1);
		// Only after the click on row 4 are the choices found, in this widget's own preferences
		// for its id.
		list.performItemClick(list.getChildAt(4), 4, 4);
		assertEquals(1, WidgetAlarms.getPreferences(config, id).getInt("widgetWordSource", -1));
		assertEquals(30 * 60 * 1000L, WidgetAlarms.getPreferences(config, id).getLong("widgetupdatetime", -1));

		AlarmManager alarms = (AlarmManager) activity.getSystemService(AlarmManager.class);
		ShadowAlarmManager.ScheduledAlarm starter = shadowOf(alarms).getNextScheduledAlarm();
		// Robolectric never fires alarms by itself, so the first scheduled alarm is sent by hand
		// to make the widget draw.
		starter.operation.send();
		await(() -> shadowWidgets.getViewFor(id).findViewById(R.id.widgetImageView) != null
				&& ((ImageView) shadowWidgets.getViewFor(id).findViewById(R.id.widgetImageView)).getDrawable() != null);
		// The alarm scheduled after drawing repeats at the interval chosen above, 1,800,000 ms.
		ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(30 * 60 * 1000L, next.interval);

		ImageView image = (ImageView) shadowWidgets.getViewFor(id).findViewById(R.id.widgetImageView);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		image.performClick();
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReferenceActivity.class.getName(), tap.getComponent().getClassName());
		// The tap's data string is "index,language"; both parts are parsed back into the fetchWord
		// arguments and into the WORD_IDX extra checked below.
		String[] word = tap.getDataString().split(",");
		assertEquals("dog", WordSearcher.getInstance().fetchWord(Integer.parseInt(word[0]), Integer.parseInt(word[1])).getHeadword());

		// The old main screen is torn down and both fields are replaced, so startedDetail()
		// watches the screen the tap started, and tearDown destroys that screen.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(ReferenceActivity.class, tap).setup();
		activity = controller.get();
		assertEquals(Integer.parseInt(word[0]), startedDetail().getIntExtra("com.mibetia.dict.WORD_IDX", -1));
	}

	@Test
	public void freeBuildRefusesFavouritesAsTheWidgetsSource() throws Exception {
		WidgetConfiguration config = Robolectric.buildActivity(WidgetConfiguration.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8)).setup().get();
		ListView list = (ListView) config.findViewById(android.R.id.list);
		View source = await(() -> list.getChildCount() > 4 ? list.getChildAt(1) : null);
		((RadioButton) source.findViewById(R.radiogroup_pref.radiobutton2)).setChecked(true);
		// Without buy() a dialog appears instead, and the source stored in the default preferences
		// stays 0.
		await(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(config).getInt("widgetWordSource", -1));
	}
}
