// Stand-in for the store-billing library (a billing service is not rebuilt here): a product's details.
package com.android.billingclient.api;

public class j {
    private final String sku;
    private final String price;

    j(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String a() {
        return sku;
    }

    public String c() {
        return price;
    }

    @Override
    public String toString() {
        return sku + "|" + price;
    }
}
