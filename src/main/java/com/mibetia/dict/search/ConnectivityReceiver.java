/*
 * Updates a BaseSearchAdapter's online flag from connectivity broadcasts and notifies itemChanged
 * so the ON/OFF label can be redrawn.
 */
package com.mibetia.dict.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class ConnectivityReceiver extends BroadcastReceiver {
	BaseSearchAdapter owner;

	ConnectivityReceiver(BaseSearchAdapter owner) {
		this.owner = owner;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra counts as connected.
		owner.online = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		DataSources.itemChanged.notifyObservers(owner);
	}
}
