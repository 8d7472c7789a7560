package app.ui;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.cartools.carsmartconnection.main.MainActivity;

/**
 * Simple ad listener to print errors to the log
 */
public class AdErrorLogger extends AdListener {

    /**
     * The activity argument is ignored and nothing is kept.
     */
    public AdErrorLogger(MainActivity activity) {

    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Logged at debug level under the CSC tag.
        Log.d("CSC",adError.getMessage());
    }
}
