package com.gardatix.mobile.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases the store reported, by sku.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** The purchase of sku, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
