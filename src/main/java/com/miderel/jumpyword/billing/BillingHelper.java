/*
 * Binds to the store's billing service, then runs inventory queries, purchases and consumes for
 * one-time items through the bound interface. startSetup must report success before any other
 * call, because only a response of 0 from isBillingSupported stores the service; otherwise
 * checkSetup throws IllegalStateException. Queries and consumes share the busy field, so a second
 * one started before the first returns gets an IabException. A purchase spans two calls:
 * launchPurchaseFlow keeps a listener and request code, and the caller must pass the activity's
 * result to handleActivityResult, which answers that listener and clears it. Store data is
 * accepted only after verify checks its signature against the public key.
 */
package com.miderel.jumpyword.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (API v3) for one-time ("inapp") items. The
 * queries and consumes run on the caller's thread; their listeners are answered before return.
 */
public class BillingHelper {
    private static final int API = 3;
    private static final String INAPP = "inapp";

    private final Context context;
    private final String publicKey;
    private final String packageName;
    private boolean debug;
    private ServiceConnection connection;
    private IInAppBillingService service;
    /**
     * Name of the query or consume in progress, or null; start sets it and each operation clears
     * it before calling its listener.
     */
    private String busy;
    /**
     * Request code and listener of the pending purchase, kept from launchPurchaseFlow until
     * handleActivityResult; a null listener means no purchase is pending.
     */
    private int requestCode;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        // Keeps the application context rather than the caller's, since the binding made here is
        // held until dispose.
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
        this.packageName = context.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final SetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // If dispose ran before the system delivered the connection, connection is null
                // and this late callback is dropped without calling the listener.
                if (connection == null) {
                    return;
                }
                IInAppBillingService s = IInAppBillingService.Stub.asInterface(binder);
                int r;
                try {
                    // A null stub is reported as 3, the same code used when billing is
                    // unavailable; a RemoteException becomes the helper's own -1001.
                    r = s == null ? 3 : s.isBillingSupported(API, packageName, INAPP);
                } catch (RemoteException e) {
                    r = -1001;
                }
                // Only a supported answer keeps the service; for any other code, service stays
                // null and later calls fail checkSetup.
                if (r == 0) {
                    service = s;
                }
                listener.onIabSetupFinished(new BillingResult(r,
                        r == 0 ? "Setup successful." : "Billing v3 not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, every call throws IllegalStateException from checkSetup
                // until onServiceConnected runs again.
                service = null;
            }
        };
        // Either no service answers the bind intent or the bind fails; connection is cleared so
        // dispose won't unbind, and the listener is answered at once instead of from the callback.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onIabSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, List<String> subsSkus,
            InventoryFinishedListener listener) throws IabException {
        // Throws before doing any work if setup is incomplete or another query or consume holds
        // busy.
        start("queryInventory");
        Inventory inv = new Inventory();
        BillingResult result;
        try {
            result = query(inv, querySkuDetails, skus);
        } catch (RemoteException e) {
            result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            result = new BillingResult(-1002, "Error parsing JSON response while refreshing inventory.");
        }
        // busy is cleared before the listener runs, so the listener itself can start the next
        // query or consume.
        busy = null;
        listener.onInventoryFinished(result, inv);
    }

    private BillingResult query(Inventory inv, boolean querySkuDetails, List<String> skus)
            throws RemoteException, JSONException {
        // A null token asks for the first page; each page's INAPP_CONTINUATION_TOKEN asks for the
        // next one, and a null or empty token ends the loop.
        String token = null;
        do {
            Bundle b = service.getPurchases(API, packageName, INAPP, token);
            int r = code(b);
            if (r != 0) {
                return new BillingResult(r, "Error querying owned items.");
            }
            List<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are read in parallel, index i of one matching index i
            // of the other; a purchase that fails verification is logged and left out of the
            // inventory, not reported as an error.
            for (int i = 0; i < data.size(); i++) {
                if (verify(data.get(i), sigs.get(i))) {
                    Purchase p = new Purchase(data.get(i));
                    // A later purchase with the same sku replaces an earlier one in the map.
                    inv.purchases.put(p.getSku(), p);
                } else {
                    log("Purchase signature verification failed: " + data.get(i));
                }
            }
            token = b.getString("INAPP_CONTINUATION_TOKEN");
        } while (token != null && !token.isEmpty());
        // Details are fetched only when asked for and the sku list is non-empty; a failing page or
        // detail call returns its code, and purchases gathered so far stay in inv for the
        // listener.
        if (querySkuDetails && skus != null && !skus.isEmpty()) {
            Bundle q = new Bundle();
            q.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
            Bundle b = service.getSkuDetails(API, packageName, INAPP, q);
            int r = code(b);
            if (r != 0) {
                return new BillingResult(r, "Error querying item details.");
            }
            for (String json : b.getStringArrayList("DETAILS_LIST")) {
                SkuDetails d = new SkuDetails(json);
                inv.details.put(d.sku, d);
            }
        }
        return new BillingResult(0, "Inventory refresh successful.");
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            PurchaseFinishedListener listener, String payload) {
        // Unlike queries, a purchase does not take busy; it throws only when setup is incomplete.
        checkSetup("launchPurchaseFlow");
        try {
            Bundle b = service.getBuyIntent(API, packageName, sku, INAPP, payload);
            int r = code(b);
            if (r != 0) {
                listener.onIabPurchaseFinished(new BillingResult(r, "Unable to buy item."), null);
                return;
            }
            PendingIntent pending = b.getParcelable("BUY_INTENT");
            // Stored before the intent is started, so handleActivityResult can match the result to
            // this purchase.
            this.requestCode = requestCode;
            purchaseListener = listener;
            act.startIntentSenderForResult(pending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Clears the listener stored just before, so handleActivityResult won't answer this
            // request a second time.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new BillingResult(-1004, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new BillingResult(-1001, "Remote exception while starting purchase flow."), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for results that aren't this helper's pending purchase, leaving the caller
        // to handle them.
        if (purchaseListener == null || requestCode != this.requestCode) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared before it is called, so each purchase is answered once, and a
        // new purchase started from inside the listener keeps its own listener.
        purchaseListener = null;
        // Missing data gives -1002; extras without RESPONSE_CODE count as 0, as code reads them.
        int r = data == null ? -1002 : code(data.getExtras());
        // Checks run in order: cancel, any other non-OK result code, the store's code, then the
        // signature. For example, RESULT_OK with RESPONSE_CODE 7 reports 7, Item already owned.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new BillingResult(-1005, "User canceled."), null);
        } else if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new BillingResult(-1006, "Unknown purchase response."), null);
        } else if (r != 0) {
            listener.onIabPurchaseFinished(new BillingResult(r, "Problem purchasing item."), null);
        } else {
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (!verify(json, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
                listener.onIabPurchaseFinished(new BillingResult(-1003, "Signature verification failed."), null);
                return true;
            }
            try {
                listener.onIabPurchaseFinished(new BillingResult(0, "Success."), new Purchase(json));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new BillingResult(-1002, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) throws IabException {
        start("consume");
        BillingResult result;
        try {
            // The purchase token identifies what to consume; the store's code passes straight
            // through as the result.
            int r = service.consumePurchase(API, packageName, purchase.getToken());
            result = new BillingResult(r, (r == 0 ? "Consumed " : "Error consuming ") + purchase.getSku());
        } catch (RemoteException e) {
            result = new BillingResult(-1001, "Remote exception while consuming " + purchase.getSku());
        }
        busy = null;
        listener.onConsumeFinished(purchase, result);
    }

    public void dispose() {
        if (connection != null) {
            // Unbinds only a connection that was actually bound; clearing it also makes a late
            // onServiceConnected return early.
            context.unbindService(connection);
        }
        connection = null;
        service = null;
        purchaseListener = null;
    }

    private void checkSetup(String op) {
        if (service == null) {
            throw new IllegalStateException("Billing helper is not set up. Can't perform " + op + ".");
        }
    }

    private void start(String op) throws IabException {
        checkSetup(op);
        // One operation at a time: a consume started during a query throws "Can't start consume
        // because queryInventory is in progress."
        if (busy != null) {
            throw new IabException("Can't start " + op + " because " + busy + " is in progress.");
        }
        busy = op;
    }

    /** RESPONSE_CODE of a store answer; the store may send it as an int or a long. */
    private static int code(Bundle b) {
        // A missing bundle or a missing key both read as 0, which is success.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        return o == null ? 0 : ((Number) o).intValue();
    }

    /** SHA1withRSA check of the purchase data against the X.509 key; false if anything is off. */
    private boolean verify(String data, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The key is parsed again on every check; a bad key, bad Base64 or null data throws
            // inside the try and gives false.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            sig.update(data.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            log("Signature check failed: " + e);
            return false;
        }
    }

    private void log(String msg) {
        if (debug) {
            Log.d("BillingHelper", msg);
        }
    }

    public static class IabException extends Exception {
        IabException(String message) {
            super(message);
        }
    }

    public interface SetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface InventoryFinishedListener {
        void onInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }
}
