// Stand-in for the billing library's purchase record (see BillingProcessor).
package com.anjlab.android.iab.v3;

public final class TransactionDetails {

    public final String productId;

    TransactionDetails(String productId) {
        this.productId = productId;
    }
}
