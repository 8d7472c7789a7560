/*
 * Stand-in for the ad-consent library's ConsentInformation: that library is not served by any
 * registry reached here. It keeps the consent status in its own SharedPreferences; without the
 * library's server the request location stays unknown.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // no server to locate the request: unknown
        return true;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status, String source) {
        prefs.edit().putString("status", status.name()).putString("source", source).apply();
    }
}
