/*
 * Parses a product listing's JSON text into fields and keeps the raw text for toString.
 */
package com.android.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
    String itemType;
    String sku;
    String type;
    String price;
    String title;
    String description;
    String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        // Missing keys give a default value instead of throwing, so only text that is not a JSON
        // object makes the constructor throw JSONException.
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() { return sku; }

    public String getPrice() { return price; }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
