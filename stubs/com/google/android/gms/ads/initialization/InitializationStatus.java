package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' state after initialization. */
public class InitializationStatus {
}
