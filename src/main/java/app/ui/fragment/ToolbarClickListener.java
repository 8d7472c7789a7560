/*
 * On a toolbar click, asks PreferencesFragment's listener for the settings screen; the click is
 * ignored while that listener is null.
 */
package app.ui.fragment;

import android.view.View;

public final class ToolbarClickListener implements View.OnClickListener {
    public final PreferencesFragment owner;

    public ToolbarClickListener(PreferencesFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onSettingsRequested();
        }
    }
}
