/*
 * Runs on the UI thread after the word source is forced back to random, and shows the upgrade
 * dialog over the configuration activity.
 */
package com.mibetia.dict.widget;

import android.content.Context;

import com.mibetia.dict.ui2.UpgradeDialogs;

class WordSourceFallbackRunnable implements Runnable {

	final WidgetConfiguration configuration;
	
	WordSourceFallbackRunnable(WidgetConfiguration configuration) {
		this.configuration = configuration;
	}
	
	@Override
	public void run() {
		UpgradeDialogs.showUpgradeDialog((Context) configuration);
	}

}
