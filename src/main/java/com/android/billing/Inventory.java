package com.android.billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchases.
 */
public class Inventory {
    /**
     * Both maps are keyed by SKU. Adding a second entry with the same SKU replaces the first.
     */
    Map skuMap = new HashMap();
    Map purchaseMap = new HashMap();

    Inventory() { }

    /** Returns the listing details for an in-app product. */
    public SkuDetails getSkuDetails(String sku) {
        return (SkuDetails)skuMap.get(sku);
    }

    /** Returns purchase information for a given product, or null if there is no purchase. */
    public Purchase getPurchase(String sku) {
        return (Purchase)purchaseMap.get(sku);
    }

    /** Returns a list of all owned product IDs of the given item type. */
    List getAllOwnedSkus(String itemType) {
        List result = new ArrayList();
        for (Purchase purchase : (Collection<Purchase>) purchaseMap.values()) {
        	// Item types are compared exactly, including case.
        	if (purchase.getItemType().equals(itemType))
        	{
                result.add(purchase.getSku());
        	}
        }
        return result;
    }

    void addSkuDetails(SkuDetails d) {
        skuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
