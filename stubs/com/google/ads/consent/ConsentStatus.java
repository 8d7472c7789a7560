/*
 * Stand-in for the ad-consent library's ConsentStatus: that library is not served by any registry
 * reached here, so this small replacement keeps the app's consent code running.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
