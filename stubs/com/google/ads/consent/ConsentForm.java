/*
 * Stand-in for the ad-consent library's ConsentForm: that library and its form server are not
 * reached here. The form is a plain dialog with the options the builder enabled; the user's
 * choice goes to the listener.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener() {
        };
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }

    public void load() {
        if (builder.personalized || builder.nonPersonalized) {
            builder.listener.onConsentFormLoaded();
        } else {
            builder.listener.onConsentFormError("No ad option enabled on the form");
        }
    }

    /**
     * The library shows its form as a web page in a dialog; this stub instead shows a list dialog
     * titled with the privacy URL, offering only the enabled options, and reports each pick with
     * userPrefersAdFree always false.
     */
    public void show() {
        List<String> labels = new ArrayList<>();
        List<ConsentStatus> answers = new ArrayList<>();
        if (builder.personalized) {
            labels.add("Personalized ads");
            answers.add(ConsentStatus.PERSONALIZED);
        }
        if (builder.nonPersonalized) {
            labels.add("Non-personalized ads");
            answers.add(ConsentStatus.NON_PERSONALIZED);
        }
        new AlertDialog.Builder(builder.context)
                .setTitle("Ads: " + builder.privacyUrl)
                .setItems(labels.toArray(new String[0]),
                        (dialog, which) -> builder.listener.onConsentFormClosed(answers.get(which), false))
                .show();
    }
}
