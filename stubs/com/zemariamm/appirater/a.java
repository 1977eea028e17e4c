// Stand-in for the appirater rate library, under the names the app calls: a() tells whether the
// rate button is offered, c(Context) opens this package's store page.
package com.zemariamm.appirater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class a {
	public static boolean a() {
		return true;
	}

	public static void c(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
