/*
 * Button handler for the purchase-failure dialog in PurchaseListener; its only effect is to
 * dismiss the dialog.
 */
package com.mibetia.dict;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final PurchaseListener purchaseListener;

    DismissListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
