package com.mibetia.dict.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;

/**
 * Network state and the store links the banners and the share post open.
 */
public class NetworkState {

	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) StaticContextApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both end in false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The store page of the full version of this dictionary. */
	public static Intent getDictionaryIntent(Activity activity) {
		return marketIntent(activity.getString(R.string.fullVersionPackage));
	}

	public static Intent getTranslatorIntent() {
		return marketIntent(StaticContextApplication.getAppContext().getString(R.string.translatorPackage));
	}

	public static Intent getMnemolingoIntent() {
		return marketIntent(StaticContextApplication.getAppContext().getString(R.string.mnemolingoPackage));
	}

	/** The web address of this app's store page. */
	public static String getAppLink(Activity activity) {
		return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
	}

	private static Intent marketIntent(String packageName) {
		// All three store Intents share this builder, so they differ only in the package name read
		// from resources.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	}
}
