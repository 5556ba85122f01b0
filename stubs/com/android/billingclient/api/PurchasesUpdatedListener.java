package com.android.billingclient.api;

/** Stand-in for Play Billing's listener of purchase flows. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
