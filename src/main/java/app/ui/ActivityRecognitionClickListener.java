package app.ui;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.cartools.carsmartconnection.main.MainActivity;

/**
 * Permission required dialog listener
 */
public final class ActivityRecognitionClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ActivityRecognitionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Requests only ACTIVITY_RECOGNITION, with code 0. Any result handling must match
        // code 0.
        ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 0);
    }
}
