/*
 * Tests StarsPacksDialogActivity, the shop that sells star packs for coins or through in-app
 * billing. shop() resets the counters and idles after setup so billing setup has finished before
 * any click; with no billing service bound, setup shows an error alert. The price test registers
 * Store as the service behind the billing bind intent, so the shop reads prices, owned purchases
 * and buy intents from it. Coin packs are checked through the gems and coins counters, which the
 * app shows as coins and stars.
 */
package com.miderel.jumpyword;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppHarness {

    private StarsPacksDialogActivity shop() {
        counters().resetDefaults();
        StarsPacksDialogActivity shop = Robolectric.buildActivity(StarsPacksDialogActivity.class).setup().get();
        idle();
        return shop;
    }

    /**
     * Reads the message of the latest dialog, because billing errors appear in a platform alert
     * rather than the app's own dialog layout.
     */
    private static String alertMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void coinPackAddsStarsAndTakesCoins() {
        StarsPacksDialogActivity shop = shop();
        counters().setGems(100);
        // Pack 2 for coins takes 50 from the gems counter and adds 3 stars: 100 - 50 = 50 gems and
        // 3 + 3 = 6 stars.
        click(shop.findViewById(R.id.pack2Coin));
        assertEquals(6, counters().getCoins());
        assertEquals(50, counters().getGems());
        Dialog bought = dialog();
        assertEquals(shop.getString(R.string.magic_bought_msg, 3), text(bought, R.id.dlgText));
        // Dismissing the bought dialog closes the shop.
        click(bought.findViewById(R.id.okBtn));
        assertTrue(shop.isFinishing());
    }

    /** Not enough coins is checked first, then the 15-star limit; neither changes the counters. */
    @Test
    public void coinPackRefusedWithoutCoinsOrPastTheStarLimit() {
        StarsPacksDialogActivity shop = shop();
        counters().setGems(69);
        // 69 gems are too few for pack 3, so the coin check fails while stars are still at 3.
        click(shop.findViewById(R.id.pack3Coin));
        assertEquals(shop.getString(R.string.not_enough_coins_title), text(dialog(), R.id.dlgTitle));

        counters().setGems(200);
        counters().setCoins(13);
        // 13 + 3 = 16 would pass 15, so the buy is refused with the current 13 in the message and
        // neither counter changes.
        click(shop.findViewById(R.id.pack2Coin));
        assertEquals(shop.getString(R.string.stars_exceeded_msg, 13), text(dialog(), R.id.dlgText));
        assertEquals(13, counters().getCoins());
        assertEquals(200, counters().getGems());

        // 12 + 3 = 15 lands exactly on the limit and is allowed, so 15 itself is within the limit.
        counters().setCoins(12);
        click(shop.findViewById(R.id.pack2Coin));
        assertEquals(15, counters().getCoins());
    }

    /** With no store on the device setup answers billing unavailable, and a purchase fails. */
    @Test
    public void noStoreShowsLoginErrorAndPurchaseFails() {
        StarsPacksDialogActivity shop = shop();
        // The setup failure text is the error prefix followed by the login message.
        assertEquals(shop.getString(R.string.error_premium_error) + shop.getString(R.string.error_premium_login),
                alertMessage());
        // Buying a pack without billing reports the generic error and grants nothing, leaving the
        // default 3 stars.
        click(shop.findViewById(R.id.starsPack1));
        assertTrue(alertMessage().startsWith(shop.getString(R.string.error_premium_error)
                + shop.getString(R.string.error_premium_some_error)));
        assertEquals(3, counters().getCoins());
    }

    /** A store put in place by this test: its prices show; a purchase it signs is refused by the key. */
    @Test
    public void storePricesShowAndUnverifiedPurchaseIsRefused() throws Exception {
        Store store = new Store();
        // The bind intent is resolved to a service named Store in the store package, and binding
        // it returns the Store object below, so the shop's billing calls reach it.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Store"), store);

        StarsPacksDialogActivity shop = shop();
        // Prices come from Store.getSkuDetails, chosen by the last digit of each SKU.
        assertEquals("$0.99", text(shop, R.id.starsPack1));
        assertEquals("$4.99", text(shop, R.id.starsPack4));
        // Store reports pack 1 as owned, yet nothing is consumed during setup.
        assertEquals(0, store.consumed);

        // The click asks Store for a buy intent, which records the SKU.
        click(shop.findViewById(R.id.starsPack2));
        assertEquals("stars_pack_2", store.bought);
        // The buy result is built by hand as the buy activity would return it: response code 0,
        // the purchase JSON and a signature.
        Intent result = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", Store.purchase("stars_pack_2"))
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
        shop.onActivityResult(11459, Activity.RESULT_OK, result);
        // The app does not accept the signature, so the purchase is refused with the
        // purchase-problem text including -1003, no stars are added and nothing is consumed.
        assertTrue(alertMessage().startsWith(shop.getString(R.string.error_premium_error)
                + shop.getString(R.string.error_premium_purchase_problem)));
        assertTrue(alertMessage().contains("-1003"));
        assertEquals(3, counters().getCoins());
        assertEquals(0, store.consumed);
    }

    /** A store with four packs at fixed prices, that owns one pack signed with its own key. */
    static class Store extends IInAppBillingService.Stub {
        /**
         * Last SKU passed to getBuyIntent; null until a buy starts.
         */
        String bought;
        /**
         * Number of consumePurchase calls, expected to stay 0.
         */
        int consumed;

        /**
         * Builds the purchase JSON for a SKU with purchase state 0 and a token made of t- plus the
         * SKU.
         */
        static String purchase(String sku) {
            return "{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"t-" + sku
                    + "\",\"developerPayload\":\"safdsggklxc0xdf7w7eradjapqzk\"}";
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Answers 0, billing supported, for any version, package and type.
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<>();
            List<String> prices = Arrays.asList("$0.99", "$1.99", "$2.99", "$4.99");
            // The price index is the SKU's last character minus '1': stars_pack_4 gives '4' - '1'
            // = 3, so $4.99; a SKU not ending in 1 to 4 would fall outside the list.
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + sku + "\",\"price\":\""
                        + prices.get(sku.charAt(sku.length() - 1) - '1') + "\"}");
            }
            Bundle b = new Bundle();
            b.putStringArrayList("DETAILS_LIST", details);
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            bought = sku;
            Bundle b = new Bundle();
            // Returns an immutable PendingIntent for an intent with the bare action buy; the test
            // delivers the buy result itself through onActivityResult.
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(
                    org.robolectric.RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle b = new Bundle();
            // Reports one owned purchase, pack 1, with one signature; the two lists are read in
            // parallel, index by index.
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList(purchase("stars_pack_1"))));
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList("c2lnbmVk")));
            return b;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String token) {
            // Counts each call and answers success, so any consume shows up in consumed.
            consumed++;
            return 0;
        }
    }
}
