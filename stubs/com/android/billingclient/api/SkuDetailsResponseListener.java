package com.android.billingclient.api;

/** Stand-in for Play Billing's listener of product details queries. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, java.util.List<SkuDetails> skuDetailsList);
}
