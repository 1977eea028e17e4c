/*
 * Callback that startSetup calls synchronously, before it returns, with the setup outcome.
 */
package com.android.billing;

/**
 * Called when the billing set-up has finished.
 */
public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
