/*
 * Wraps the store's billing service for a single app. startSetup binds the service and checks
 * support for version 3, and only then may launchPurchaseFlow and queryInventoryAsync run, since
 * both pass checkNotDisposed and checkSetupDone first. A purchase spans two calls:
 * launchPurchaseFlow stores the request code, item type and listener and starts the store's
 * screen, and handleActivityResult later matches that code, clears the async flag and reports to
 * the stored listener. Inventory queries page through owned purchases by continuation token and
 * can then fetch product details in one batch. The asyncInProgress flag, set and cleared under the
 * helper's lock, lets only one such operation run at a time.
 */
package com.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3): set-up, inventory queries and the
 * purchase flow. One asynchronous operation runs at a time.
 */
public class BillingHelper {
    /**
     * Codes at or below -1000 come from this helper, never from the store; getResponseDesc finds
     * their text at index -1000 - code, so -1004 maps to index 4.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int HELPER_BAD_RESPONSE = -1002;
    public static final int HELPER_SEND_INTENT_FAILED = -1004;
    public static final int HELPER_USER_CANCELLED = -1005;
    public static final int HELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int HELPER_UNKNOWN_ERROR = -1008;

    /**
     * Every store call made here passes this item type, so only in-app products are queried or
     * bought.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String TAG = "BillingHelper";

    boolean debugLog;
    /**
     * Set only when isBillingSupported answers 0, and cleared by dispose.
     */
    boolean setupDone;
    boolean disposed;
    /**
     * asyncInProgress and asyncOperation are changed only inside synchronized(this) in
     * flagStartAsync and flagEndAsync; asyncOperation names the running operation for the error
     * and debug messages and is empty when none runs.
     */
    boolean asyncInProgress;
    String asyncOperation = "";
    Context context;
    InAppBillingService service;
    /**
     * State of the purchase in flight, kept from launchPurchaseFlow until handleActivityResult;
     * requestCode is how handleActivityResult recognises its own result.
     */
    int requestCode;
    String purchasingItemType;
    PurchaseFinishedListener purchaseListener;

    /**
     * Keeps the application context rather than ctx itself, so the helper holds no reference to an
     * Activity passed in.
     */
    public BillingHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        checkNotDisposed();
        debugLog = enable;
    }

    /**
     * Runs synchronously and calls the listener before returning. A null bind gives response 3
     * (Billing Unavailable in getResponseDesc), a failed support check passes the store's code on,
     * and setupDone is set only on success, so after a failure startSetup may be called again.
     */
    public void startSetup(SetupFinishedListener listener) {
        checkNotDisposed();
        // A second call after a successful setup throws instead of binding again.
        if (setupDone) throw new IllegalStateException("Billing helper is already set up.");
        logDebug("Starting in-app billing setup.");
        service = InAppBillingService.bind(context);
        BillingResult result;
        if (service == null) {
            result = new BillingResult(3, "Billing service unavailable on device.");
        }
        else {
            int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new BillingResult(response, "Error checking for billing v3 support.");
            }
            else {
                setupDone = true;
                result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
            }
        }
        if (listener != null) listener.onSetupFinished(result);
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Takes no lock and leaves asyncInProgress as it is; afterwards every method that calls
     * checkNotDisposed throws IllegalStateException, handleActivityResult included when the
     * request code matches.
     */
    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        disposed = true;
        service = null;
        purchaseListener = null;
    }

    /**
     * The async flag is set before the buy intent is requested, and every failure path clears it
     * again before calling the listener, so a failed launch does not block the next operation. On
     * success the flag stays set until handleActivityResult runs.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        // A bundle without RESPONSE_CODE counts as 0, so only an explicit non-zero code stops the
        // flow here.
        int response = getResponseCodeFromBundle(buyIntentBundle);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            logError("Unable to buy item, Error response: " + getResponseDesc(response));
            flagEndAsync();
            if (listener != null) listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
            return;
        }
        // Stored before the screen starts, so that handleActivityResult can match requestCode and
        // report to this listener.
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        this.requestCode = requestCode;
        purchaseListener = listener;
        purchasingItemType = ITEM_TYPE_INAPP;
        try {
            // The three zeros are the flags mask, flag values and extra flags of
            // startIntentSenderForResult. The result comes back through the activity's
            // onActivityResult, which has to pass it to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        }
        catch (IntentSender.SendIntentException e) {
            logError("SendIntentException while launching purchase flow for sku " + sku);
            flagEndAsync();
            if (listener != null) listener.onPurchaseFinished(new BillingResult(HELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Hands the result of the purchase screen to the purchase listener. Returns false when the
     * result is not this helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the disposal and setup checks, so results for other request codes return
        // false without throwing, even after dispose.
        if (requestCode != this.requestCode) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The flag is cleared and the listener taken and cleared before any callback, so each
        // result is delivered once and the callback may itself start a new purchase without its
        // listener being overwritten.
        flagEndAsync();
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (data == null) {
            logError("Null data in activity result.");
            if (listener != null) listener.onPurchaseFinished(new BillingResult(HELPER_BAD_RESPONSE, "Null data in activity result"), null);
            return true;
        }
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // RESULT_OK with response 0 parses the purchase. RESULT_OK with another response passes
        // that store code on. RESULT_CANCELED becomes HELPER_USER_CANCELLED (-1005) whatever the
        // response, and any other result code becomes HELPER_UNKNOWN_PURCHASE_RESPONSE (-1006).
        // Intent extras without RESPONSE_CODE count as 0.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            // A success without the purchase payload is reported as HELPER_UNKNOWN_ERROR (-1008)
            // and no purchase.
            if (purchaseData == null) {
                if (listener != null) listener.onPurchaseFinished(new BillingResult(HELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // purchasingItemType was set by launchPurchaseFlow; malformed JSON is reported as
                // HELPER_BAD_RESPONSE (-1002).
                purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
            }
            catch (JSONException e) {
                logError("Failed to parse purchase data.");
                if (listener != null) listener.onPurchaseFinished(new BillingResult(HELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (listener != null) listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
        else if (resultCode == Activity.RESULT_OK) {
            logDebug("Result code was OK but in-app billing response was not OK: " + getResponseDesc(responseCode));
            if (listener != null) listener.onPurchaseFinished(new BillingResult(responseCode, "Problem purchasing item."), null);
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
            if (listener != null) listener.onPurchaseFinished(new BillingResult(HELPER_USER_CANCELLED, "User canceled."), null);
        }
        else {
            logError("Purchase failed. Result code: " + resultCode + ". Response: " + getResponseDesc(responseCode));
            if (listener != null) listener.onPurchaseFinished(new BillingResult(HELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Queries the store for the owned purchases and, when querySkuDetails is set, the details of
     * the owned and the given products. Blocks: run it off the UI thread.
     */
    public Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws InventoryException {
        // Read once: dispose() may run on the UI thread while this query runs on its own.
        InAppBillingService service = this.service;
        // Failures here throw InventoryException, whose result carries HELPER_UNKNOWN_ERROR
        // (-1008), rather than the IllegalStateException the other checks throw.
        if (disposed || !setupDone || service == null) {
            throw new InventoryException(HELPER_UNKNOWN_ERROR, "Billing helper is not set up or was disposed.");
        }
        Inventory inv = new Inventory();
        // Owned purchases are read first because querySkuDetails asks for the details of every
        // owned SKU found here, plus moreSkus.
        int r = queryPurchases(service, inv, ITEM_TYPE_INAPP);
        if (r != BILLING_RESPONSE_RESULT_OK) {
            throw new InventoryException(r, "Error refreshing inventory (querying owned items).");
        }
        if (querySkuDetails) {
            r = querySkuDetails(service, ITEM_TYPE_INAPP, inv, moreSkus);
            if (r != BILLING_RESPONSE_RESULT_OK) {
                throw new InventoryException(r, "Error refreshing inventory (querying prices of items).");
            }
        }
        return inv;
    }

    /**
     * new Handler() binds to the calling thread's Looper and throws on a thread without one; it is
     * created before the checks, so that failure comes first. The async flag is set here, before
     * the background thread starts.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List moreSkus, QueryInventoryListener listener) {
        Handler handler = new Handler();
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new InventoryRefreshTask(this, querySkuDetails, moreSkus, listener, handler)).start();
    }

    /**
     * Each page's continuation token is passed into the next getPurchases call until the store
     * returns none or an empty one; for example, a page of 2 purchases with a token and then a
     * page of 1 without one adds 3 purchases in two calls. A non-zero store code is returned with
     * earlier pages already in inv. A page missing any of the three lists gives
     * HELPER_BAD_RESPONSE, and unparsable JSON throws.
     */
    int queryPurchases(InAppBillingService service, Inventory inv, String itemType) throws InventoryException {
        String continueToken = null;
        do {
            Bundle ownedItems = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (ownedSkus == null || purchaseDataList == null || signatureList == null) {
                return HELPER_BAD_RESPONSE;
            }
            // purchaseDataList and signatureList are read at the same index, so the two lists are
            // taken to have the same length and order.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                try {
                    inv.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
                }
                catch (JSONException e) {
                    throw new InventoryException(HELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && continueToken.length() > 0);
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Builds one request: every owned SKU in inv, then each moreSkus entry not already present, so
     * duplicates are asked for once; owned [a] and moreSkus [a, b] give [a, b]. An empty list
     * returns 0 without calling the store. Elements of moreSkus are cast to String, so any other
     * type throws ClassCastException.
     */
    int querySkuDetails(InAppBillingService service, String itemType, Inventory inv, List moreSkus) throws InventoryException {
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.addAll(inv.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (Object sku : moreSkus) {
                if (!skuList.contains(sku)) skuList.add((String) sku);
            }
        }
        if (skuList.size() == 0) return BILLING_RESPONSE_RESULT_OK;
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = service.getSkuDetails(3, context.getPackageName(), itemType, querySkus);
        // A reply without DETAILS_LIST is always an error: the store's code if it is non-zero,
        // otherwise HELPER_BAD_RESPONSE, since a missing code reads as 0.
        if (!skuDetails.containsKey("DETAILS_LIST")) {
            int response = getResponseCodeFromBundle(skuDetails);
            return response != BILLING_RESPONSE_RESULT_OK ? response : HELPER_BAD_RESPONSE;
        }
        for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
            try {
                inv.addSkuDetails(new SkuDetails(itemType, json));
            }
            catch (JSONException e) {
                throw new InventoryException(HELPER_BAD_RESPONSE, "Failed to parse product details.");
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * The check and the set happen under one lock, so two threads cannot both start; a second
     * start throws IllegalStateException naming both operations.
     */
    void flagStartAsync(String operation) {
        synchronized (this) {
            if (asyncInProgress) throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + asyncOperation + ") is in progress.");
            asyncOperation = operation;
            asyncInProgress = true;
            logDebug("Starting async operation: " + operation);
        }
    }

    /**
     * Clears the flag whether or not an operation is running.
     */
    public void flagEndAsync() {
        synchronized (this) {
            logDebug("Ending async operation: " + asyncOperation);
            asyncOperation = "";
            asyncInProgress = false;
        }
    }

    void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
    }

    void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): billing is not set up.");
            throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Integer and Long values are accepted, and a Long is narrowed with a plain cast; a value of
     * any other type gives HELPER_BAD_RESPONSE.
     */
    static int getResponseCodeFromBundle(Bundle b) {
        Object o = b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return ((Integer) o).intValue();
        if (o instanceof Long) return (int) ((Long) o).longValue();
        return HELPER_BAD_RESPONSE;
    }

    static int getResponseCodeFromIntent(Intent i) {
        Bundle extras = i.getExtras();
        return extras == null ? BILLING_RESPONSE_RESULT_OK : getResponseCodeFromBundle(extras);
    }

    /**
     * Store codes index storeMsgs directly (0 to 8), and helper codes index helperMsgs by -1000 -
     * code, so -1002 gives "-1002:Bad response received". Codes from -999 to -1, above 8 or below
     * -1008 get a generic text with the number in front.
     */
    static String getResponseDesc(int code) {
        String[] storeMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error").split("/");
        if (code <= -1000) {
            int index = -1000 - code;
            return index >= 0 && index < helperMsgs.length ? helperMsgs[index] : code + ":Unknown helper error";
        }
        return code >= 0 && code < storeMsgs.length ? storeMsgs[code] : code + ":Unknown";
    }

    /**
     * Debug messages appear only after enableDebugLogging(true).
     */
    void logDebug(String msg) {
        if (debugLog) Log.d(TAG, msg);
    }

    /**
     * Errors are always logged, whatever the debug setting.
     */
    void logError(String msg) {
        Log.e(TAG, "In-app billing error: " + msg);
    }
}
