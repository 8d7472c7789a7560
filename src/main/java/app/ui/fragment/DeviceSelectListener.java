/*
 * When a row of the device-choice list is clicked, stores the tapped device's name in the default
 * shared preferences.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Save service name to Shared Preferences
 */
public final class DeviceSelectListener implements DialogInterface.OnClickListener {
    public final ServiceSelectDialog owner;

    public DeviceSelectListener(ServiceSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = owner.requireContext();
        // which is the row position, and it maps to deviceNames because ServiceSelectDialog builds
        // the list adapter on that same list.
        String name = owner.deviceNames.get(which);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("com.cartools.carsmartconnection.utils.SERVICE_CONN_NAME", name);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }
}
