package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.ui.SettingsViewModel;

import b.p.a0;

/**
 * Base for settings fragments. It binds the host as FragmentListener on attach and drops it on
 * detach.
 */
public abstract class SettingsFragmentBase extends b.m.b.m {

    public FragmentListener listener;
    public SettingsViewModel viewModel;

    /**
     * Listener implemented by the host context
     */
    public interface FragmentListener {
        /**
         * Click from a fragment view - shared among fragments
         */
        void onSettingsRequested();

        /**
         * Menu item - shared among fragments
         *
         * @param item Menu item
         */
        void onMenuItemSelected(MenuItem item);

        /**
         * View interaction - shared among fragments
         *
         * @param view View of the interaction
         */
        void onFragmentInteraction(View view);
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement FragmentListener.
     */
    @Override
    public void T(Context context) {
        super.T(context);
        // register listener
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCscFragmentListener");
        }
    }

    /**
     * Cleared so that click listeners, which check for null, stop calling the host after detach.
     */
    @Override
    public void d0() {
        super.d0();
        // clear listener
        listener = null;
    }

    /**
     * Subclasses that override this must call super so viewModel gets set. It returns null,
     * leaving the view to subclasses.
     */
    @Override
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // create the shared ViewModel
        viewModel = new a0(x0()).a(SettingsViewModel.class);
        return null;
    }
}
