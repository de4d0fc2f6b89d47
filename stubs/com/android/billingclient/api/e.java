// Stand-in for the store-billing library (a billing service is not rebuilt here): what a purchase is for.
package com.android.billingclient.api;

public class e {
    final j product;

    private e(j product) {
        this.product = product;
    }

    public static Builder i() {
        return new Builder();
    }

    public static class Builder {
        private j product;

        public Builder a(j product) {
            this.product = product;
            return this;
        }

        public e a() {
            return new e(product);
        }
    }
}
