package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' callback of a full-screen ad. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
