/*
 * Parses the store's purchase JSON once, in the constructor, into four fields read by getters.
 */
package com.miderel.jumpyword.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned in-app item, read from the store's purchase data JSON.
 */
public class Purchase {
    private final String sku;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;

    /**
     * Only unparseable JSON throws; a missing key reads as an empty string, or 0 for
     * purchaseState.
     */
    Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Package-private, so only the billing package sees the token, which consumeAsync passes to
     * the store.
     */
    String getToken() {
        return token;
    }
}
