package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for Google Mobile Ads' interstitial (no ad network exists here): it loads for any unit
 * id, and showing it has nothing to show, so it is shown and dismissed at once, unless a test's own
 * call has made the next show fail, as the network's does when an ad has expired.
 */
public class InterstitialAd {
    private static boolean failNextShow;
    private FullScreenContentCallback callback;

    public static void failNextShow() {
        failNextShow = true;
    }

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback == null) return;
        if (failNextShow) {
            failNextShow = false;
            callback.onAdFailedToShowFullScreenContent(new AdError("The ad has expired."));
            return;
        }
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
