/*
 * Starts the purchase flow through BillingManager with the settings activity when the buy
 * preference is clicked. Returning true marks the click as handled.
 */
package com.mibetia.dict.settings;

import android.preference.Preference;

import com.mibetia.dict.BillingManager;

class BuyClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	BuyClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference) {
		BillingManager.getInstance().launchPurchase(activity);
		return true;
	}
}
