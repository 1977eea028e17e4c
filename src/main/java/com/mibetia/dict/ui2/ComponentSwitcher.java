/*
 * Switches the app between its free and full entry activities by enabling one activity component
 * and disabling the other through the PackageManager. It then relaunches the app so the change
 * takes effect. It also reports whether another package is installed. All calls go through the
 * application context.
 */
package com.mibetia.dict.ui2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mibetia.dict.StaticContextApplication;

public class ComponentSwitcher {

	/**
	 * Enables the full activity and disables the free one without restarting, unlike
	 * switchToFullVersion.
	 */
	public static void enableFullActivity() {
		String packageName = StaticContextApplication.getAppContext()
				.getPackageName();
		StaticContextApplication
				.getAppContext()
				.getPackageManager()
				.setComponentEnabledSetting(
						new ComponentName(packageName,
								"com.mibetia.dict.ReferenceActivityFull"),
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);

		StaticContextApplication
				.getAppContext()
				.getPackageManager()
				.setComponentEnabledSetting(
						new ComponentName(packageName,
								"com.mibetia.dict.ReferenceActivityFree"),
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
	}
	
	public static void switchToFullVersion() {
		enableFullActivity();
		restartApp();
	}

	public static void switchToFreeVersion() {

		String packageName = StaticContextApplication.getAppContext()
				.getPackageName();
		StaticContextApplication
				.getAppContext()
				.getPackageManager()
				.setComponentEnabledSetting(
						new ComponentName(packageName,
								"com.mibetia.dict.ReferenceActivityFree"),
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);

		StaticContextApplication
				.getAppContext()
				.getPackageManager()
				.setComponentEnabledSetting(
						new ComponentName(packageName,
								"com.mibetia.dict.ReferenceActivityFull"),
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
		restartApp();
	}
	
	/**
	 * Starts the package's launch activity again. NEW_TASK is needed because the intent is started
	 * from the application context, and CLEAR_TASK discards the activities already in that task.
	 */
	private static void restartApp(){
		Intent i = StaticContextApplication
				.getAppContext()
				.getPackageManager()
				.getLaunchIntentForPackage(
						StaticContextApplication
								.getAppContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		StaticContextApplication.getAppContext().startActivity(i);
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * exception is turned into false.
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
	    PackageManager pm = context.getPackageManager();
	    boolean installed = false;
	    try {
	       pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	       installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	    }
	    return installed; 
	    }
}
