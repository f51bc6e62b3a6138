/*
 * Wraps the store's billing service for one app package and checks every purchase the store
 * reports against the app's RSA public key before treating it as valid. A purchase takes two
 * calls: launchPurchaseFlow asks the service to buy and stores the request code and listener, then
 * handleActivityResult matches the activity result against them and reports once. The
 * asyncOperation field, set by flagStartAsync and cleared by flagEndAsync, lets only one operation
 * run at a time. The async methods pass this helper and a main-looper Handler to their tasks on a
 * new thread.
 */
package com.gardatix.mobile.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the store's In-App Billing service: queries what the user owns, buys and consumes.
 * Every purchase the store reports must carry a valid signature under the app's public key;
 * without the key none is accepted. The async methods run QueryInventoryTask and ConsumeTask on
 * a thread and report on the main thread.
 */
public class IabHelper {

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List purchases, List results);
    }

    /** The extras of a finished buy activity's result. */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /**
     * The helper sets these three codes itself: 1 when the buy screen ends with no code of its
     * own, -1002 when the result data is missing or cannot be parsed, and -1003 when the signature
     * check fails.
     */
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BAD_RESPONSE = -1002;
    static final int RESULT_VERIFICATION_FAILED = -1003;

    private final String packageName;
    private final String publicKey;
    private final InAppBillingService service;

    /**
     * Non-null while an operation runs; its name goes into the exception a second start throws.
     */
    private String asyncOperation;
    private int purchaseRequestCode;
    /**
     * A non-null listener means a purchase is awaiting its activity result.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.packageName = context.getPackageName();
        this.publicKey = base64PublicKey;
        this.service = InAppBillingService.connect(context);
    }

    /**
     * Asks the store to sell sku. The answer comes to the listener: at once when the store
     * refuses, else through handleActivityResult once the store's buy screen has finished.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // The flag is set before calling the service, so an overlapping start throws. It is
        // cleared at once when the store refuses, since no activity result will follow.
        flagStartAsync("launchPurchaseFlow");
        int response = service.buy(packageName, sku, extraData);
        if (response != InAppBillingService.RESULT_OK) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
            return;
        }
        // Stored only after the store accepts, so handleActivityResult ignores results for a
        // refused buy.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
    }

    /**
     * Handles the result of the store's buy activity. Returns false when the result is not the
     * pending purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        // The pending listener is cleared before any reporting, so each purchase is reported at
        // most once.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_BAD_RESPONSE, "Null data in purchase result"), null);
            return true;
        }
        int response = data.getIntExtra(RESPONSE_CODE, 0);
        if (resultCode != Activity.RESULT_OK || response != InAppBillingService.RESULT_OK) {
            // Example: the user backs out, resultCode is not RESULT_OK and the intent has no
            // RESPONSE_CODE, so response reads as 0 and the listener gets code 1.
            listener.onIabPurchaseFinished(new IabResult(response != 0 ? response : RESULT_USER_CANCELED,
                    "Purchase not completed"), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(data.getStringExtra(INAPP_PURCHASE_DATA),
                    data.getStringExtra(INAPP_DATA_SIGNATURE));
            // A purchase that fails the check is still passed to the listener, but with code
            // -1003.
            if (!verify(purchase)) {
                listener.onIabPurchaseFinished(new IabResult(RESULT_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        } catch (JSONException | NullPointerException e) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_BAD_RESPONSE, "Failed to parse purchase data"), null);
        }
        return true;
    }

    /** The verified purchases the store reports. querySkuDetails and moreSkus are not used. */
    public Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws IabException {
        Inventory inventory = new Inventory();
        // Each entry holds the purchase JSON at index 0 and its signature at index 1. Unverified
        // entries are left out without notice, while one entry that fails to parse aborts the
        // whole query.
        for (String[] owned : service.getPurchases(packageName)) {
            try {
                Purchase purchase = new Purchase(owned[0], owned[1]);
                if (verify(purchase)) {
                    inventory.addPurchase(purchase);
                }
            } catch (JSONException e) {
                throw new IabException(new IabResult(RESULT_BAD_RESPONSE, "Failed to parse purchase data"));
            }
        }
        return inventory;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List moreSkus, QueryInventoryFinishedListener listener) {
        // The flag is not cleared here; it stays set until flagEndAsync is called.
        flagStartAsync("refresh inventory");
        new Thread(new QueryInventoryTask(this, querySkuDetails, moreSkus,
                new Handler(Looper.getMainLooper()), listener)).start();
    }

    public void consume(Purchase purchase) throws IabException {
        // The store identifies the purchase to consume by its token, not by its sku.
        int response = service.consumePurchase(packageName, purchase.getToken());
        if (response != InAppBillingService.RESULT_OK) {
            throw new IabException(new IabResult(response, "Error consuming sku " + purchase.getSku()));
        }
    }

    public void consumeAsync(List purchases, OnConsumeFinishedListener singleListener,
            OnConsumeMultiFinishedListener multiListener) {
        flagStartAsync("consume");
        new Thread(new ConsumeTask(this, purchases, singleListener,
                new Handler(Looper.getMainLooper()), multiListener)).start();
    }

    /** One async operation at a time: the store serves them in turn. */
    synchronized void flagStartAsync(String operation) {
        // A start while another operation runs throws instead of waiting.
        if (asyncOperation != null) {
            throw new IllegalStateException("Can't start " + operation + " because " + asyncOperation
                    + " is in progress.");
        }
        asyncOperation = operation;
    }

    public synchronized void flagEndAsync() {
        asyncOperation = null;
    }

    private boolean verify(Purchase purchase) {
        // With no key, an empty key or no signature, the purchase is rejected without attempting a
        // check.
        if (publicKey == null || publicKey.isEmpty() || purchase.getSignature() == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
