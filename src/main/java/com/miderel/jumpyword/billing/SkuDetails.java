package com.miderel.jumpyword.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one item, read from the getSkuDetails JSON.
 */
public class SkuDetails {
    final String sku;
    private final String price;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    public String getPrice() {
        return price;
    }
}
