package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.ui.SettingsViewModel;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base for settings fragments. It binds the host as FragmentListener on attach and drops it on
 * detach.
 */
public abstract class SettingsFragmentBase extends Fragment {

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
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public void onDetach() {
        super.onDetach();
        // clear listener
        listener = null;
    }

    /**
     * Subclasses that override this must call super so viewModel gets set. It returns null,
     * leaving the view to subclasses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // create the shared ViewModel
        viewModel = new ViewModelProvider(requireActivity()).get(SettingsViewModel.class);
        return null;
    }
}
