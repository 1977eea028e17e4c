/*
 * Collects the app's upsell and helper UI: upgrade and favorites-limit dialogs, opening the store
 * page, music volume steps and an ongoing notification. Dialog buttons are handled by the listener
 * classes of this package, which track analytics and then dismiss or open the store.
 * showNotification and hideNotification must use the same notification id, 6234, for the cancel to
 * hit the shown notification.
 */
package com.mibetia.dict.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.BillingManager;
import com.mibetia.dict.ShareTranslateActivity;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;

public class UpgradeDialogs {

	private static final String TAG = UpgradeDialogs.class.getName();
	
	/**
	 * Builds a market scheme intent for the package named in the fullVersionPackage resource. Any
	 * failure to start it, such as no app handling that scheme, is logged at debug level and
	 * ignored.
	 */
	static void openFullVersionMarket(Context context) {
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="
					+ context.getResources().getString(
							R.string.fullVersionPackage)));
			context.startActivity(intent);
		} catch (Exception e) {
			Log.d(TAG, "Error while starting market intent", e);
		}
	}

	/**
	 * Cached on first use from whichever Activity calls first, and reused afterwards.
	 */
	private static AudioManager audioManager;

	private static AudioManager getAudioManager(Activity context) {
		if (audioManager == null) {
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}
		return audioManager;
	}

	/**
	 * Raises the music stream by one step and shows the system volume UI. It always returns true.
	 */
	public static boolean volumeUp(Activity context) {
		getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		return true;
	}

	/**
	 * Lowers the music stream by one step and shows the system volume UI. It always returns true.
	 */
	public static boolean volumeDown(Activity context) {
		getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		return true;
	}

	public static void showUpgradeDialog(Context context) {
		showUpgradeDialog(context, null);
	}
	
	/**
	 * The same onNotNow listener is given to both buttons, so it runs whichever button is pressed.
	 * The dialog is not cancelable, so the user must press one of the two buttons.
	 */
	public static void showUpgradeDialog(Context context, OnClickListener onNotNow){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				context);
		dialogBuilder
				.setTitle("Not Available!")
				.setMessage(
						"This functionality is not available in the free version!\n\nDo you want to buy the full version?")
				.setPositiveButton("Of course!",
						new BuyListener(onNotNow, context))
				.setNegativeButton("Not now...",
						new NotNowListener(onNotNow, context))
				.setCancelable(false);
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * The message shows the current price from BillingManager and the list of full-version
	 * functions from resources. It is not cancelable, so a button must be pressed.
	 */
	public static void showInAppUpgradeDialog(Activity activity){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				activity);
		dialogBuilder
				.setTitle("Not Available!")
				.setMessage(
						"This functionality is not available in the free version!\n\nDo you want to buy the full version for "+BillingManager.getInstance().getPrice()+"?\n\nFull version extensions:\n"+activity.getString(R.string.full_version_functions))
				.setPositiveButton("Of course!",
						new InAppBuyListener(activity))
				.setNegativeButton("Not now...",
						new InAppNotNowListener(activity))
				.setCancelable(false);
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}
	
	public static void showFavoritesLimitDialog(Context context) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				context);
		// The limit of 20 is passed into the text_favorites_limit string. This dialog can be
		// cancelled with back.
		dialogBuilder.setMessage(
				context.getString(R.string.text_favorites_limit, 20))
				.setTitle(R.string.title_favorites_limit).setCancelable(true)
				.setPositiveButton("Buy full version",
						new FavoritesBuyListener(context))
				.setNegativeButton("Not now...",
						new DismissListener());
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}
	
	/**
	 * Posts an ongoing notification that opens ShareTranslateActivity. Its small icon is the free
	 * or full icon depending on shouldShowAds.
	 */
	public static void showNotification(){
		Context context = StaticContextApplication.getAppContext();
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		                .setContentTitle(context.getString(R.string.title_notification))
		                .setContentText(context.getString(R.string.text_notification))
		                .setTicker(context.getString(R.string.title_notification))
		                .setOngoing(true)
		                .setPriority(-256)
		                .setOnlyAlertOnce(true);
		if(AppSettings.getInstance().shouldShowAds()){
			mBuilder.setSmallIcon(R.drawable.icon_free);
		}
		else{
			mBuilder.setSmallIcon(R.drawable.icon_full);
		}
		
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(context, ShareTranslateActivity.class);
		// FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code and
		// replaces it with this one.
		PendingIntent mainActivityPendingIntent = 
		        PendingIntent.getActivity(context, 754801, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);        
		
		mBuilder.setContentIntent(mainActivityPendingIntent);
		NotificationManager mNotificationManager =
		    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		mNotificationManager.notify(6234, mBuilder.build());

	}
	
	public static void hideNotification(){
		NotificationManager mNotificationManager =
			    (NotificationManager) StaticContextApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same id as showNotification so the shown notification is removed.
		mNotificationManager.cancel(6234);
	}
}
