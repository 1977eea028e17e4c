/*
 * Built by BillingHelper from each JSON purchase record the store returns; of that record only
 * productId and purchaseState are kept.
 */
package com.android.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app purchase as the store reports it.
 */
public class Purchase {
    String itemType;
    String sku;
    int purchaseState;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        // Malformed JSON throws JSONException, which BillingHelper reports as HELPER_BAD_RESPONSE;
        // absent fields become an empty string and 0.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.optString("productId");
        purchaseState = o.optInt("purchaseState");
    }

    public String getItemType() { return itemType; }

    public String getSku() { return sku; }

    public int getPurchaseState() { return purchaseState; }
}
