// Stand-in for the store-billing library (a billing service is not rebuilt here): hears the product details.
package com.android.billingclient.api;

import java.util.List;

public interface l {
    void a(int responseCode, List<j> productDetails);
}
