/*
 * Handles the inventory query result for the single product and reconciles the local purchase
 * state with it. All work runs under the same "Iab" string lock as BillingManager. On failure,
 * observers get a null update. On success, it stores the price, marks setup done, and compares the
 * store's purchase with the locally saved bought flag.
 */
package com.mibetia.dict;

import android.util.Log;

import com.android.billing.BillingResult;
import com.android.billing.Inventory;
import com.android.billing.Purchase;
import com.android.billing.QueryInventoryListener;
import com.android.billing.SkuDetails;
import com.mibetia.dict.preference.InAppPrefs;
import com.mibetia.dict.ui2.ComponentSwitcher;

class InventoryListener implements QueryInventoryListener {
    final BillingManager manager;

    InventoryListener(BillingManager manager) {
        this.manager = manager;
    }

    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        synchronized ("Iab") {
            if (result.isFailure()) {
                Log.e("Iab", "Failed to query inventory: " + result);
                manager.observable.publishUpdate(null);
            } else {
                Purchase pc = inventory.getPurchase("com.mibetia.dict.pro");
                SkuDetails sd = inventory.getSkuDetails("com.mibetia.dict.pro");
                InAppPrefs.getInstance().setDataArrived();
                if (sd != null) {
                    manager.setPrice(sd.getPrice());
                }
                manager.setupDone = true;
                // Purchase state 0 counts as owned. If the purchase is already recorded, it makes
                // sure the full-from-free flag is set, switching once, and then notifies. If not,
                // it saves both flags, drops all observers and enables the full activity.
                if (pc != null && pc.getPurchaseState() == 0) {
                    if (InAppPrefs.getInstance().isBought()) {
                        if (!InAppPrefs.getInstance().isFullFromFree()) {
                            InAppPrefs.getInstance().setFullFromFree(true);
                            ComponentSwitcher.switchToFullVersion();
                        }
                        manager.observable.publishUpdate(null);
                    }
                    else {
                        InAppPrefs.getInstance().setBought(true);
                        InAppPrefs.getInstance().setFullFromFree(true);
                        manager.observable.deleteObservers();
                        ComponentSwitcher.enableFullActivity();
                    }
                } else {
                    // If the store shows no owned purchase but the local flag says bought, both
                    // flags are revoked, observers are dropped and the app switches to the free
                    // version. Otherwise, observers are just notified.
                    if (InAppPrefs.getInstance().isBought()) {
                        InAppPrefs.getInstance().setBought(false);
                        InAppPrefs.getInstance().setFullFromFree(false);
                        manager.observable.deleteObservers();
                        ComponentSwitcher.switchToFreeVersion();
                    }
                    else {
                        manager.observable.publishUpdate(null);
                    }
                }
            }
        }
    }
}
