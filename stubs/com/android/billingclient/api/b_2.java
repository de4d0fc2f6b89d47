// Stand-in for the store-billing library (a billing service is not rebuilt here): the client of an
// in-memory store. Connecting succeeds; callbacks come later on the main thread. The catalogue is
// empty and purchases end unpaid (user cancelled) unless a test's own call adds products or sets it to pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class b_2 {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> catalogue = new LinkedHashMap<>();
    private final List<g> owned = new ArrayList<>();
    private final i purchasesListener;
    private boolean ready;
    private boolean paying;
    private int lastToken;

    private b_2(i purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    public static class Builder {
        private i purchasesListener;

        public Builder a(i purchasesListener) {
            this.purchasesListener = purchasesListener;
            return this;
        }

        public b_2 a() {
            return new b_2(purchasesListener);
        }
    }

    /** For tests: the store sells sku at price. */
    public void addProduct(String sku, String price) {
        catalogue.put(sku, price);
    }

    /** For tests: purchases are paid from now on. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** For tests: sku is owned and not yet consumed. */
    public g placeOwned(String sku) {
        g purchase = new g(sku, "token-" + (++lastToken));
        owned.add(purchase);
        return purchase;
    }

    /** Lists what is owned and not yet consumed. */
    public List<g> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    public void a(final d_2 listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.a(OK);
            }
        });
    }

    public boolean a() {
        return ready;
    }

    public void a(final k params, final l listener) {
        final List<j> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (catalogue.containsKey(sku)) {
                found.add(new j(sku, catalogue.get(sku)));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(OK, found);
            }
        });
    }

    public void a(Activity activity, e params) {
        final String sku = params.product.a();
        final int responseCode;
        final List<g> purchases;
        // Unlike the library, where the user settles a purchase on the store's own screen, the
        // outcome here is fixed when called. An unconsumed purchase of the sku answers
        // ITEM_ALREADY_OWNED; otherwise the paying flag gives OK with a newly owned purchase, or
        // USER_CANCELED with null.
        if (findOwned(sku) != null) {
            responseCode = ITEM_ALREADY_OWNED;
            purchases = null;
        } else if (paying) {
            responseCode = OK;
            purchases = Collections.singletonList(placeOwned(sku));
        } else {
            responseCode = USER_CANCELED;
            purchases = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onPurchasesUpdated(responseCode, purchases);
            }
        });
    }

    public void a(String type, final h listener) {
        final List<g> history = ownedPurchases();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(OK, history);
            }
        });
    }

    public void a(final String purchaseToken, final f listener) {
        g purchase = null;
        for (g p : owned) {
            if (p.b().equals(purchaseToken)) {
                purchase = p;
            }
        }
        final int responseCode = owned.remove(purchase) ? OK : ITEM_NOT_OWNED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(responseCode, purchaseToken);
            }
        });
    }

    private g findOwned(String sku) {
        for (g p : owned) {
            if (p.a().equals(sku)) {
                return p;
            }
        }
        return null;
    }
}
