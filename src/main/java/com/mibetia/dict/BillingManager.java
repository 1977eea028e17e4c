/*
 * Coordinates the in-app purchase of one product for the whole process. initHelper builds the
 * billing helper from the top activity context and starts setup. BillingSetupListener then queries
 * the inventory, and InventoryListener records the price, sets setupDone and notifies observers
 * through the shared BillingObservable. Purchases start in launchPurchase, and their results come
 * back via handleActivityResult and PurchaseListener. The lazy singleton and setup state are
 * guarded by a lock on the "Iab" string literal, which the listeners also use; price uses the
 * instance lock.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.billing.BillingHelper;
import com.android.billing.PurchaseFinishedListener;
import com.android.billing.QueryInventoryListener;
import com.mibetia.dict.enghun.free.R;

import java.util.Observer;

public class BillingManager {

    private static BillingManager instance;
    BillingHelper helper;
    final BillingObservable observable = new BillingObservable(this);
    /**
     * Placeholder returned by getPrice until the inventory query supplies a real price.
     */
    private String price = "...";
    /**
     * Set only by InventoryListener after a successful inventory query. It gates both
     * launchPurchase and observer registration.
     */
    boolean setupDone;
    final QueryInventoryListener inventoryListener = new InventoryListener(this);
    private final PurchaseFinishedListener purchaseListener = new PurchaseListener(this);

    public static BillingManager getInstance() {
        synchronized("Iab") {
            if (instance == null) {
                instance = new BillingManager();
            }
            return instance;
        }
    }

    public void initHelper() {
        String xxx = StaticContextApplication.getTopContext().getString(R.string.xxx1);

        helper = new BillingHelper(StaticContextApplication.getTopContext(), xxx);

        // enable debug logging
        helper.enableDebugLogging(true);
        startSetup();

    }

    public void disposeHelper() {
        Log.d("Iab", "Destroying helper.");
        if (helper != null) helper.dispose();
        // Listeners check for null, so once this is cleared, callbacks that arrive late are
        // ignored.
        helper = null;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results tagged with 10011, the code launchPurchase uses, are forwarded, and only
        // while a helper exists.
        if (requestCode == 10011 && helper != null) {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void startSetup() {
        synchronized ("Iab") {
            if (helper != null) {
                try {
                    helper.startSetup(new BillingSetupListener(this));
                } catch (IllegalStateException ise) {
                    Log.e("Iab", "startIabSetup", ise);
                }
            }
        }
    }

    public void addPurchaseObserver(Observer observer) {
        synchronized ("Iab") {
            // Observers are accepted only before setup finishes. Later calls are silently ignored,
            // so callers must then read the state directly.
            if (!setupDone) {
                observable.addObserver(observer);
            }
        }
    }

    public void removePurchaseObserver(Observer observer) {
        synchronized ("Iab") {
            observable.deleteObserver(observer);
        }
    }

    public void launchPurchase(Activity activity) {
        synchronized ("Iab") {
            if (helper != null) {
                // Until the inventory query has finished, the user sees an in-progress toast
                // instead of the purchase flow.
                if (setupDone) {
                    try {
                        helper.launchPurchaseFlow(activity, "com.mibetia.dict.pro", 10011, purchaseListener, "");
                    }
                    catch (IllegalStateException ise) {
                        Toast.makeText(StaticContextApplication.getAppContext(), "Please restart the app and try again!", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(StaticContextApplication.getAppContext(), R.string.inventory_in_progress, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    void setPrice(String str) {
        synchronized (this) {
            price = str;
        }
    }

    public String getPrice() {
        synchronized (this) {
            return price;
        }
    }
}
