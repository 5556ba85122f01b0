/*
 * Form loading always fails in this stub, while the real platform fetches a consent form.
 */
package com.google.android.ump;

import android.content.Context;

/** Stand-in for the User Messaging Platform's entry point: there is no form to load. */
public class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       OnConsentFormLoadFailureListener failure) {
        failure.onConsentFormLoadFailure(new FormError());
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
