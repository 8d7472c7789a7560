/*
 * Drives the consent form through the shared ConnectionRepository: a loaded form is shown, a
 * closed form's status is stored with the source "form" and the listening screen is refreshed, and
 * load errors are logged under the tag "CSC".
 */
package app.main.core.consent;

import android.util.Log;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

/**
 * Shows the consent form once loaded and stores the user's answer when it closes.
 */
public class ConsentFormCallback extends ConsentFormListener {
    public final ConnectionRepository repository;

    public ConsentFormCallback(ConnectionRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onConsentFormLoaded() {
        // repository.consentForm must already hold the form whose load triggered this call.
        repository.consentForm.show();
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        repository.consentInfo.setConsentStatus(consentStatus, "form");
        repository.updateConsent();
    }

    @Override
    public void onConsentFormError(String reason) {
        Log.e("CSC", reason);
    }
}
