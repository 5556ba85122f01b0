package com.android.billingclient.api;

/** Stand-in for Play Billing's product details: one subscription of the store's catalog. */
public class SkuDetails {
    final String type;
    private final String sku, title, price, description, subscriptionPeriod;

    /** @param subscriptionPeriod ISO 8601, like P3M */
    public SkuDetails(String sku, String type, String title, String price, String description, String subscriptionPeriod) {
        // Set from arguments here, whereas Play Billing's SkuDetails parses these values from the
        // store's JSON.
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.price = price;
        this.description = description;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
