// Stand-in for the Play licensing library's LicenseChecker. The app only releases it; no licence
// server can be had, and this stand-in grants no licence.
package com.google.android.vending.licensing;

public class LicenseChecker {
	public synchronized void onDestroy() {
	}
}
