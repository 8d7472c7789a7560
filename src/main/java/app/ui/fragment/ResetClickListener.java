/*
 * Wipes the app's default shared preferences, stores the first-launch flag again, and then
 * refreshes PreferencesFragment's switches so they match the cleared values.
 */
package app.ui.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * SharedPreferences RESET listener
 */
public final class ResetClickListener implements DialogInterface.OnClickListener {
    public final PreferencesFragment owner;

    public ResetClickListener(PreferencesFragment owner) {
        this.owner = owner;
    }

    /**
     * The Editor always performs clear before the puts in the same batch, so the flag survives.
     * updateSwitchStates runs after apply, whose in-memory change is immediate, so the switches
     * read the reset state.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // get prefs
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(owner.requireContext()).edit();
        // Clear data
        prefs.clear();
        // Flag system first launch
        prefs.putBoolean("com.cartools.carsmartconnection.utils.SYSTEM_FIRST_LAUNCH", false);
        // apply changes
        prefs.apply();
        // update sliders status
        owner.updateSwitchStates();

    }
}
