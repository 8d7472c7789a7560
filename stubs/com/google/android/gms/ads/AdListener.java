/*
 * Stand-in for the mobile ads SDK's AdListener: the ads SDK is not served by any registry reached
 * here and there is no ad server.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
