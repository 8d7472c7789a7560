/*
 * Observer that switches the toolbar's preferences icon: the settings icon when the value is true,
 * the alert icon when it is false.
 */
package app.ui.fragment;

import androidx.lifecycle.Observer;

import com.cartools.carsmartconnection.R;

/**
 * Switches the preferences menu icon
 */
public final class PrefsIconObserver implements Observer<Object> {
    public final MainFragment owner;

    public PrefsIconObserver(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object o) {
        // The menu must already be inflated; if findItem finds no action_prefs item, it returns
        // null and setIcon throws.
        owner.binding.toolbar.getMenu().findItem(R.id.action_prefs).setIcon((boolean) o ? R.drawable.ic_csc_settings_icon : R.drawable.ic_csc_seetings_alert_icon);
    }
}
