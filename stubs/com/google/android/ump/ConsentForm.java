package com.google.android.ump;

import android.app.Activity;

/** Stand-in for the User Messaging Platform's consent form. */
public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
