/*
 * Info screen built in code, without a layout: one padded TextView shows the app name and, below
 * it, the version name. If the package lookup fails, the version stays empty and only the name
 * shows.
 */
package com.mibetia.dict.info;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.mibetia.dict.enghun.free.R;

/**
 * The info screen: the app's name and version.
 */
public class Info extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		TextView text = new TextView(this);
		// Padding is given in pixels, not density-independent units.
		text.setPadding(32, 32, 32, 32);
		text.setText(getString(R.string.app_name) + "\n" + version);
		setContentView(text);
	}
}
