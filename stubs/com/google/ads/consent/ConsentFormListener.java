/*
 * Stand-in for the ad-consent library's ConsentFormListener: that library is not served by any
 * registry reached here, so this small replacement keeps the app's consent code running.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
