package com.android.billingclient.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the store behind {@link BillingClient}: its catalog of subscriptions and the
 * purchases this user owns. Both start empty and every purchase flow is cancelled: only a test's
 * own call adds to them or lets the next purchase go through.
 */
public final class PlayStore {
    static final List<SkuDetails> catalog = new CopyOnWriteArrayList<>();
    static final List<Purchase> owned = new CopyOnWriteArrayList<>();
    static volatile boolean approveNext;

    private PlayStore() {
    }

    public static void addToCatalog(SkuDetails details) {
        catalog.add(details);
    }

    public static void addOwned(String sku, String skuType) {
        owned.add(new Purchase(sku, skuType, sku + "-token"));
    }

    public static void approveNextPurchase() {
        approveNext = true;
    }

    public static void reset() {
        catalog.clear();
        owned.clear();
        approveNext = false;
    }
}
