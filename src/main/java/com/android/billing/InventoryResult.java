/*
 * BillingResult subtype for inventory queries, adding no state of its own.
 */
package com.android.billing;

/**
 * The outcome of an inventory query.
 */
public class InventoryResult extends BillingResult {
    public InventoryResult(int response, String message) {
        super(response, message);
    }
}
