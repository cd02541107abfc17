// Stand-in for com.anjlab.android.iab.v3.BillingProcessor (+ IBillingHandler) of the in-app billing
// library: no store can be reached here, so it answers unpaid. initialize() reports
// onBillingInitialized, a subscription request ends in onBillingError, isValidPurchaseInfo never
// accepts and nothing here reports a purchase. Every answer is posted to the main thread.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {

    /** The code for "billing is unavailable on this device". */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IBillingHandler eventHandler;
    private boolean initialized;

    /**
     * The context, license key and merchant id are dropped, unlike the library, which keeps the
     * license key to check purchase signatures.
     */
    public BillingProcessor(Context context, String licenseKey, String merchantId,
                            IBillingHandler handler) {
        this.eventHandler = handler;
    }

    /** The billing library is present in the stand-in, so it is always there to talk to. */
    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public void initialize() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (eventHandler != null) {
                    eventHandler.onBillingInitialized();
                }
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * True as soon as initialize has run, with no store asked, unlike the library, which queries
     * the billing service.
     */
    public boolean isSubscriptionUpdateSupported() {
        return initialized;
    }

    /** No store takes the order: the request ends in onBillingError and false is returned. */
    public boolean subscribe(Activity activity, final String productId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    eventHandler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            new IllegalStateException("Billing unavailable: no store to buy "
                                    + productId + " from"));
                }
            }
        });
        return false;
    }

    /** No purchase can be verified here, so none is accepted. */
    public boolean isValidPurchaseInfo(PurchaseInfo purchaseInfo) {
        return false;
    }

    /** After release nothing more is reported. */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        eventHandler = null;
        initialized = false;
    }

    public interface IBillingHandler {

        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
