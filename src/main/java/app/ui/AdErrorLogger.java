package app.ui;

import android.util.Log;

import c.e.b.c.a.l;

import com.cartools.carsmartconnection.main.MainActivity;

/**
 * Simple ad listener to print errors to the log
 */
public class AdErrorLogger extends c.e.b.c.a.d {

    /**
     * The activity argument is ignored and nothing is kept.
     */
    public AdErrorLogger(MainActivity activity) {

    }

    @Override
    public void c(l adError) {
        // Logged at debug level under the CSC tag.
        Log.d("CSC",adError.d().toString());
    }
}
