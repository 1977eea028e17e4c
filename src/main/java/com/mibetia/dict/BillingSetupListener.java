/*
 * Receives the end of billing setup. On success, it starts an asynchronous inventory query for the
 * single product, and the result goes to the manager's InventoryListener.
 */
package com.mibetia.dict;

import android.util.Log;

import com.android.billing.BillingResult;
import com.android.billing.SetupFinishedListener;

import java.util.ArrayList;
import java.util.List;

class BillingSetupListener implements SetupFinishedListener {
    final BillingManager manager;

    BillingSetupListener(BillingManager manager) {
        this.manager = manager;
    }

    public void onSetupFinished(BillingResult result) {
        // On failure it only logs, so setupDone stays false, launchPurchase keeps showing the
        // in-progress toast, and observers are not notified.
        if (!result.isSuccess()) {
            Log.e("Iab", "Problem setting up in-app billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (manager.helper == null || !manager.helper.isSetupDone()) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        List<String> paymentList = new ArrayList<String>();
        paymentList.add("com.mibetia.dict.pro");
        // The true argument asks for product details as well, which is where InventoryListener
        // gets the price.
        manager.helper.queryInventoryAsync(true, paymentList, manager.inventoryListener);
    }
}
