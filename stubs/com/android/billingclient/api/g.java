// Stand-in for the store-billing library (a billing service is not rebuilt here): a purchase.
package com.android.billingclient.api;

public class g {
    private final String sku;
    private final String purchaseToken;

    g(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String a() {
        return sku;
    }

    public String b() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return sku + "/" + purchaseToken;
    }
}
