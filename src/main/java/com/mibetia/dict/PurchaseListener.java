/*
 * Handles the outcome of a purchase flow started by BillingManager. Results that arrive after the
 * helper was disposed are ignored. A failure is logged, and certain response codes are also shown
 * in a non-cancelable dialog. A completed purchase marks the data as arrived and, if the purchase
 * is not yet recorded, saves the bought flag and enables the full activity.
 */
package com.mibetia.dict;

import android.app.AlertDialog;
import android.util.Log;

import com.android.billing.BillingResult;
import com.android.billing.Purchase;
import com.android.billing.PurchaseFinishedListener;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.preference.InAppPrefs;
import com.mibetia.dict.ui2.ComponentSwitcher;

class PurchaseListener implements PurchaseFinishedListener {
    final BillingManager manager;

    PurchaseListener(BillingManager manager) {
        this.manager = manager;
    }

    public void onPurchaseFinished(BillingResult result, Purchase purchase) {

        // if we were disposed of in the meantime, quit.
        if (manager.helper == null) return;

        if (result.isFailure()) {
            Log.e("Iab", "Error purchasing: " + result);
            // Responses of 1 or less are only logged. For example, a response of 3 shows the
            // dialog with the result message formatted into purchase_failed.
            if (result.getResponse() > 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StaticContextApplication.getTopContext());
                builder.setTitle("Info");
                builder.setCancelable(false);
                builder.setMessage(String.format(StaticContextApplication.getTopContext().getString(R.string.purchase_failed), result.getMessage()));
                builder.setPositiveButton("Ok", new DismissListener(this));
                builder.show();
            }
            return;
        }
        // As in InventoryListener, only purchase state 0 counts as completed. The bought check
        // keeps the full activity from being enabled twice.
        if (purchase != null && purchase.getPurchaseState() == 0) {

            InAppPrefs.getInstance().setDataArrived();
            if (!InAppPrefs.getInstance().isBought()) {
                InAppPrefs.getInstance().setBought(true);
                ComponentSwitcher.enableFullActivity();
            }
        }
    }
}
