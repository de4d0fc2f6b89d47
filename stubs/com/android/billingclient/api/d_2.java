// Stand-in for the store-billing library (a billing service is not rebuilt here): hears how connecting ends.
package com.android.billingclient.api;

public interface d_2 {
    void a(int responseCode);

    void a();
}
