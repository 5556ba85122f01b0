package com.google.android.ump;

/** Stand-in for the User Messaging Platform's consent form. */
public interface ConsentForm {
}
