// Stand-in for the store-billing library (a billing service is not rebuilt here): hears how consuming ends.
package com.android.billingclient.api;

public interface f {
    void a(int responseCode, String purchaseToken);
}
