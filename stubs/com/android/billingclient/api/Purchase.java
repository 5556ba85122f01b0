package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's purchase: one subscription the user bought. */
public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final String type;
    private final String sku;
    private final String purchaseToken;
    volatile boolean acknowledged;

    Purchase(String sku, String type, String purchaseToken) {
        this.sku = sku;
        this.type = type;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Always PURCHASED here, unlike Play Billing, where a pending purchase reports PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
