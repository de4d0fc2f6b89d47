// Stand-in for the store-billing library (a billing service is not rebuilt here): a product query.
package com.android.billingclient.api;

import java.util.List;

public class k {
    final List<String> skus;

    private k(List<String> skus) {
        this.skus = skus;
    }

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus;

        public Builder a(List<String> skus) {
            this.skus = skus;
            return this;
        }

        /** One type is sold here: in-app products. */
        public Builder a(String type) {
            return this;
        }

        public k a() {
            return new k(skus);
        }
    }
}
