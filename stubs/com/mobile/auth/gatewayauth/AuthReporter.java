// Stand-in for the phone-number sign-in SDK's reporter: whether the SDK logs what it does.
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class AuthReporter {

    private static final String TAG = "PhoneNumberAuth";

    private boolean loggerEnabled;

    AuthReporter() {
    }

    public void setLoggerEnable(boolean enabled) {
        loggerEnabled = enabled;
    }

    void log(String message) {
        if (loggerEnabled) {
            Log.d(TAG, message);
        }
    }
}
