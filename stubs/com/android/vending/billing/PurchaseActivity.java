/*
 * Stand-in for Google Play's purchase screen, opened through the BUY_INTENT that
 * InAppBillingService (the billing service stand-in) hands out. This store takes no payment:
 * the screen answers at once that the purchase did not go through (response 6, error), in the
 * result data the way the store's screen does.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        answer.putExtra("RESPONSE_CODE", InAppBillingService.RESULT_ERROR);
        // No screen is ever shown and there is no user choice, unlike Play's purchase dialog.
        setResult(RESULT_OK, answer);
        finish();
    }
}
