/*
 * On a view click, asks HelpFragment's listener for the settings screen; the click is ignored
 * while that listener is null.
 */
package app.ui.fragment;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {
    public final HelpFragment owner;

    public MenuClickListener(HelpFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onSettingsRequested();
        }
    }
}
