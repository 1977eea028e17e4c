// Stand-in for the rate-dialog library: a plain dialog that asks the user to rate the app and
// opens this package's store page. It is asked at every start and shows on the fifth one, until
// the user answers it.
package com.rate.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.zemariamm.appirater.a;

public class RateDialog implements DialogInterface.OnClickListener {
	private static final int LAUNCHES = 5;
	private final Context context;
	private final SharedPreferences prefs;

	public RateDialog(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("RateDialog", Context.MODE_PRIVATE);
	}

	public void show(boolean countLaunch) {
		if (prefs.getBoolean("answered", false)) {
			return;
		}
		int launches = prefs.getInt("launches", 0) + (countLaunch ? 1 : 0);
		prefs.edit().putInt("launches", launches).commit();
		if (launches % LAUNCHES == 0) {
			new AlertDialog.Builder(context).setMessage("Do you like this app? Please rate it!")
					.setPositiveButton("Rate", this).setNegativeButton("No, thanks", this).show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		prefs.edit().putBoolean("answered", true).commit();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			a.c(context);
		}
	}
}
