/*
 * Stand-in for the mobile ads SDK's LoadAdError: the ads SDK is not served by any registry reached
 * here and there is no ad server.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
