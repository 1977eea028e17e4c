/*
 * Runs an inventory query off the caller's thread, then posts the outcome to the given Handler.
 * The listener is called through RefreshResultNotifier on that handler's thread.
 */
package com.android.billing;

import android.os.Handler;

import java.util.List;

class InventoryRefreshTask implements Runnable {
    final boolean querySkuDetails;
    final List             moreSkus;
    final BillingHelper    helper;
    final QueryInventoryListener listener;
    final Handler          handler;
    
    InventoryRefreshTask(BillingHelper helper, boolean querySkuDetails, List moreSkus, QueryInventoryListener listener, Handler handler) {
        this.helper = helper;
        this.querySkuDetails = querySkuDetails;
        this.moreSkus = moreSkus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Starts as success with code 0. If the query throws, this is replaced by the exception's
        // result and inventory stays null.
        InventoryResult result = new InventoryResult(0, "Inventory refresh successful.");
        Inventory         inventory = null;
        try {
            inventory = helper.queryInventory(querySkuDetails, moreSkus);
        }
        catch (InventoryException ex) {
            result = ex.getResult();
        }
        // The async flag is cleared after both success and failure, before any notification is
        // posted.
        helper.flagEndAsync();
        // A disposed helper or a missing listener drops the result without notifying anyone.
        if (!helper.disposed && listener != null) {
            handler.post(new RefreshResultNotifier(this, result, inventory));
        }
    }
}
