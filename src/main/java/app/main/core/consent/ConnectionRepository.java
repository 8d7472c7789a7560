package app.main.core.consent;

import android.content.Context;

import com.cartools.carsmartconnection.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds the ad-consent state of the app: the consent library's information, the last consent form
 * and the screen to refresh when the consent changes.
 */
public class ConnectionRepository {

    /**
     * Screen that shows the consent state.
     */
    public interface ConsentListener {
        void updateSwitchStates();
    }

    public final Context context;
    public final ConsentInformation consentInfo;
    public ConsentForm consentForm;
    public ConsentListener consentListener;

    public ConnectionRepository(Context context) {
        this.context = context;
        this.consentInfo = ConsentInformation.getInstance(context);
    }

    public URL getPrivacyUrl() {
        try {
            return new URL(context.getString(R.string.privacy_url));
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tells the listening screen, if any, to show the stored consent.
     */
    public void updateConsent() {
        if (consentListener != null) {
            consentListener.updateSwitchStates();
        }
    }
}
