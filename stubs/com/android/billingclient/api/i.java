// Stand-in for the store-billing library (a billing service is not rebuilt here): hears how a purchase ends.
package com.android.billingclient.api;

import java.util.List;

public interface i {
    void onPurchasesUpdated(int responseCode, List<g> purchases);
}
