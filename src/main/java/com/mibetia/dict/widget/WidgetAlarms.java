package com.mibetia.dict.widget;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.mibetia.dict.enghun.free.R;

/**
 * Per-widget preference files and alarms. Every alarm targets WidgetProvider and uses the widget
 * id as its request code.
 */
public class WidgetAlarms {

	public static String retryExtra = "com.mibetia.dict.widget.SDCardUpdate";
	public static String starterExtra = "com.mibetia.dict.widget.STARTER";

	/**
	 * Upper-cases the first character, so "abc" becomes "Abc". An empty string throws.
	 */
	public static String capitalize(String s) {
		return s.substring(0, 1).toUpperCase() + s.substring(1, s.length());
	}

	private static String prefsName(Context context, int appWidgetId) {
		// Gives one file per widget and language pair, for example
		// "Widget_7_Preferences_For_<Lang0>_<Lang1>".
		return "Widget_" + appWidgetId
				+ "_Preferences_For_"
				+ capitalize(context.getString(R.string.lang0)) + "_"
				+ capitalize(context.getString(R.string.lang1));
	}

	public static SharedPreferences clearPreferences(Context context,
			int appWidgetId) {
		SharedPreferences result = context.getSharedPreferences(
				prefsName(context, appWidgetId), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = result.edit();
		editor.clear();
		editor.commit();
		return result;
	}

	public static SharedPreferences getPreferences(Context context,
			int appWidgetId) {
		return context.getSharedPreferences(prefsName(context, appWidgetId), Context.MODE_PRIVATE);
	}

	/**
	 * Schedule a repeating alarm.
	 * 
	 * @param context
	 *            The context to use.
	 * @param appWidgetId
	 *            The ID of this app widget.
	 * @param delay
	 *            after this many millis an alarm scheduled
	 * @param interval
	 *            repeat millis, a negative value cancels the alarm
	 * @param intent
	 *            A new intent built using
	 *            {@link #createUpdateIntent(Context, int)}. You can
	 *            optionally set extras that the receiving
	 *            {@link WidgetProvider} will receive.
	 */
	private static void scheduleAlarm(Context context, int appWidgetId,
			int delay, int interval, Intent intent) {
		// In case you want to update existing alarm.
		PendingIntent pending = PendingIntent.getBroadcast(context, appWidgetId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT); 
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Every alarm fires at least 2 s after scheduling, so a delay of 0 gives about 2 s.
		// ELAPSED_REALTIME does not wake the device; alarms due during sleep are delivered on
		// wake.
		if (interval >= 0) {
			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + delay + 2000L, interval, pending);
		} else {
			alarm.cancel(pending);
		}
	}

	/**
	 * Use this to schedule a repeating alarm.
	 * 
	 * @param context
	 *            The context to use.
	 * @param appWidgetId
	 *            The ID of this app widget.
	 * @param delay
	 *            after this many millis an alarm scheduled
	 * @param interval
	 *            repeat millis, a negative value cancels the alarm
	 */
	public static void scheduleUpdate(Context context, int appWidgetId,
			int delay, int interval) {
		scheduleAlarm(context, appWidgetId, delay, interval,
				createUpdateIntent(context, appWidgetId));
	}

	/**
	 * Use this function to schedule a retry update.
	 * 
	 * @param context
	 *            The context to use.
	 * @param appWidgetId
	 *            The ID of this app widget.
	 */
	public static void scheduleRetry(Context context, int appWidgetId) {
		Intent intent = createUpdateIntent(context, appWidgetId);
		intent.putExtra(retryExtra, true);
		// The retry shares request code and data with the update alarm, so each one replaces the
		// other.
		scheduleAlarm(context, appWidgetId, 0, 30000, intent);
	}

	/**
	 * Create an update intent for WidgetProvider.
	 * */
	private static Intent createUpdateIntent(Context context, int appWidgetId) {
		// The data URI makes the intent unique per widget id.
		Uri data = Uri.withAppendedPath(
				Uri.parse(context.getPackageName() + "://widget/id/#"),
				String.valueOf(appWidgetId));
		// The explicit component means only WidgetProvider receives this intent.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE,
				data, context, WidgetProvider.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		return intent;
	}

	/**
	 * Use this function to schedule a Starter update. This method should run
	 * when the widget is configured. Then the starter gets the next update
	 * scheduled.
	 * 
	 * @param context
	 *            The context to use.
	 * @param appWidgetId
	 *            The ID of this app widget.
	 */
	public static void scheduleStarter(Context context, int appWidgetId) {
		Intent intent = createUpdateIntent(context, appWidgetId);
		intent.putExtra(starterExtra, true);
		// This is the same PendingIntent as the update alarm, since extras are ignored in
		// matching. Setting it replaces any repeating alarm with this one-shot starter.
		PendingIntent pending = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Exact alarm on API 19+.
			setExactAlarm(alarm, pending);
		} else {
			setInexact(alarm, pending);
		}
	}

	private static void setInexact(AlarmManager alarm, PendingIntent pending) {
		// Fires two seconds from now.
		alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 2000L, pending);
	}

	// setExact is only available on API 19+.
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setExactAlarm(AlarmManager alarm, PendingIntent pending) {
		// Fires two seconds from now.
		alarm.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 2000L, pending);
	}
}
