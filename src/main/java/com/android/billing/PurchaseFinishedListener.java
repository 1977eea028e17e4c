/*
 * Callback through which launchPurchaseFlow and handleActivityResult report a purchase's outcome.
 */
package com.android.billing;

/**
 * Called when a purchase flow has finished; purchase is null when it failed.
 */
public interface PurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
