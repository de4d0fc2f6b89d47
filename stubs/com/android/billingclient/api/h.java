// Stand-in for the store-billing library (a billing service is not rebuilt here): hears the purchase history.
package com.android.billingclient.api;

import java.util.List;

public interface h {
    void a(int responseCode, List<g> purchases);
}
