/*
 * Stand-in for Google Play's in-app billing service (version 3 of the IInAppBillingService
 * calls: isBillingSupported, getSkuDetails, getBuyIntent, getPurchases), which cannot be had
 * here. It lists the store's products, keeps the purchases per package and answers unpaid:
 * its purchase screen (PurchaseActivity) never takes a payment. Only a test's own call to
 * recordPurchase puts a purchase in it; refundPurchase takes it away.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** The store's listing: product id to its details. */
    private static final Map<String, JSONObject> listing = new LinkedHashMap<String, JSONObject>();
    /** Purchases per package: package name to (product id to purchase data). */
    private static final Map<String, Map<String, JSONObject>> purchases = new HashMap<String, Map<String, JSONObject>>();
    private static int orderCounter;

    static {
        addProduct("com.mibetia.dict.pro", "Full version", "Full version of the English-Hungarian dictionary", "$1.99");
    }

    private final Context context;

    private InAppBillingService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Binds to the service, as bindService with the billing action would. */
    public static InAppBillingService bind(Context context) {
        return new InAppBillingService(context);
    }

    private static void addProduct(String sku, String title, String description, String price) {
        try {
            JSONObject o = new JSONObject();
            o.put("productId", sku);
            o.put("type", "inapp");
            o.put("price", price);
            o.put("title", title);
            o.put("description", description);
            listing.put(sku, o);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test-only: records that packageName owns sku, as a completed purchase would. */
    public static synchronized void recordPurchase(String packageName, String sku) {
        if (!listing.containsKey(sku)) {
            throw new IllegalArgumentException("No such product: " + sku);
        }
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "standin." + (++orderCounter));
            o.put("packageName", packageName);
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", "");
            o.put("purchaseToken", packageName + "." + sku + "." + orderCounter);
            Map<String, JSONObject> owned = purchases.get(packageName);
            if (owned == null) {
                owned = new LinkedHashMap<String, JSONObject>();
                purchases.put(packageName, owned);
            }
            owned.put(sku, o);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test-only: takes a purchase away again, as a refund would. */
    public static synchronized void refundPurchase(String packageName, String sku) {
        Map<String, JSONObject> owned = purchases.get(packageName);
        if (owned != null) {
            owned.remove(sku);
        }
    }

    /**
     * apiVersion and type are ignored and every call answers RESULT_OK, while Play's service
     * answers a billing-unavailable code for versions it does not support.
     */
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<String>();
        synchronized (InAppBillingService.class) {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                JSONObject o = listing.get(sku);
                if (o != null) {
                    details.add(o.toString());
                }
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /**
     * developerPayload is ignored and purchases recorded later carry an empty one, while Play's
     * purchase data returns the payload given here.
     */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        synchronized (InAppBillingService.class) {
            if (!listing.containsKey(sku)) {
                answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
                return answer;
            }
            Map<String, JSONObject> owned = purchases.get(packageName);
            if (owned != null && owned.containsKey(sku)) {
                answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return answer;
            }
        }
        Intent screen = new Intent(context, PurchaseActivity.class);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /**
     * type and continuationToken are ignored and no INAPP_CONTINUATION_TOKEN is returned, so every
     * owned product comes in one answer, while Play's service pages long purchase lists through
     * that token.
     */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        synchronized (InAppBillingService.class) {
            Map<String, JSONObject> owned = purchases.get(packageName);
            if (owned != null) {
                for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
                    items.add(e.getKey());
                    data.add(e.getValue().toString());
                    // The stand-in has no store key, so it signs nothing.
                    signatures.add("");
                }
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }
}
