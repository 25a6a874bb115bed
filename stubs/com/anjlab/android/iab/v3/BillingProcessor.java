// Stand-in for the in-app billing library, which binds only to the Play Store's billing service
// that can't be had here. It connects after the caller's current work, as a bound service would,
// and answers unpaid: a purchase reports a billing error and delivers nothing. Only a test's own
// call to completePurchase makes a purchase go through.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class BillingProcessor {

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);
        void onPurchaseHistoryRestored();
        void onBillingError(int errorCode, Throwable error);
        void onBillingInitialized();
    }

    private final IBillingHandler handler;

    private BillingProcessor(IBillingHandler handler) {
        this.handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public static BillingProcessor newBillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        return new BillingProcessor(handler);
    }

    public void initialize() {
        new Handler(Looper.getMainLooper()).post(handler::onBillingInitialized);
    }

    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        return false;
    }

    /** For tests only: the store reports productId as bought. */
    public void completePurchase(String productId) {
        handler.onProductPurchased(productId, new TransactionDetails(productId));
    }

    public boolean consumePurchase(String productId) {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}
