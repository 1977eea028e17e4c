/*
 * Callback handed to queryInventoryAsync to receive the outcome of the background query.
 */
package com.android.billing;

/**
 * Called when an inventory query has finished; inventory is null when it failed.
 */
public interface QueryInventoryListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
