package com.miderel.jumpyword.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Owned purchases and item details by sku, as a query found them.
 */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();
    final Map<String, SkuDetails> details = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }
}
