/*
 * Stand-in for the mobile ads SDK's AdRequest: the ads SDK is not served by any registry reached
 * here and there is no ad server.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
