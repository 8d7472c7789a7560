/*
 * Drives the main status screen with its service, connection and Bluetooth rows. onCreateView
 * inflates the layout, checks and packs its views into a ProgressLayoutBinding, caps the progress
 * bar at 60, draws the stopped state, and attaches observers to the view model's serviceRunning,
 * bluetoothOn, carConnected, progress and carChosen values for the view's lifetime. Each update
 * method redraws one row; updateConnectionUi and updateBluetoothUi pick their text from
 * viewModel.serviceRunning, and updateServiceUi with false also turns the other two rows off.
 * Switch clicks and toolbar menu picks are passed on to the listener when one is set.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cartools.carsmartconnection.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.ui.layout.ProgressLayoutBinding;
import app.config.settings.DeviceNames;

/**
 * Serves as both the switch's click listener and the toolbar's menu listener.
 */
public class MainFragment extends SettingsFragmentBase implements View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Value used to empty the progress bar. Against the bar's maximum of 60, 0 shows an empty
     * bar and 30 shows it half full.
     */
    public static final int INITIAL_STATE = 0;
    /**
     * Set in onCreateView; the three update methods read it, so they must not run before the view
     * exists.
     */
    public ProgressLayoutBinding binding;

    // Update the service UI
    public final void updateServiceUi(boolean refresh) {
        // The refresh flag sets the switch's checked state and picks the text and icon below; the
        // progress bar is emptied in both cases.
        binding.enableSwitch.setChecked(refresh);
        binding.progressIndicator.setProgress(INITIAL_STATE);

        if (refresh) {
            // Set the switch text and the service icon background
            binding.enableSwitch.setText(R.string.serviceStartText);
            binding.thirdIconView.setBackgroundResource(R.drawable.medium_shape_on);
            // Returning early leaves the connection and Bluetooth rows to their own update calls
            // while the service runs.
            return;
        }

        // Set the switch text and the service icon background
        binding.enableSwitch.setText(R.string.serviceStopText);
        binding.thirdIconView.setBackgroundResource(R.drawable.medium_shape_off);

        // if service is stopped, set both views off
        updateConnectionUi(false);
        updateBluetoothUi(false);
    }

    /**
     * Three outcomes: running and connected shows the connected text with the connection name and
     * an on icon; running but not connected shows the disconnected text; stopped shows the
     * service-off text. The last two share the off icon set at the end.
     */
    public final void updateConnectionUi(boolean refresh) {
        // getValue is unboxed to boolean, so serviceRunning must already hold a value when this
        // runs.
        if (viewModel.serviceRunning.getValue()) {
            if (refresh) {
                // The resource string is a format pattern whose placeholder is filled with the
                // name from DeviceNames.getServiceConnName; requireContext needs the fragment to
                // be attached.
                binding.subtitleText.setText(String.format(getResources().getString(R.string.smart_connect_btconnectedto), DeviceNames.getServiceConnName(requireContext())));
                binding.secondIconView.setBackgroundResource(R.drawable.medium_shape_on);
                // The reset goes through the view model, not straight to the bar, so whatever
                // observes progress sees it.
                viewModel.setProgress(INITIAL_STATE);
                // Returns before the off icon at the end of the method is applied.
                return;
            }

            binding.subtitleText.setText(String.format(getResources().getString(R.string.smart_connect_btdisconnected), DeviceNames.getServiceConnName(requireContext())));

        } else {
            binding.subtitleText.setText(getResources().getString(R.string.smart_connect_conn_service_off));
        }

        binding.secondIconView.setBackgroundResource(R.drawable.medium_shape_off);
    }

    /**
     * Unlike updateConnectionUi, this method resets the progress when Bluetooth is off, not when
     * it is on.
     */
    public final void updateBluetoothUi(boolean refresh) {
        if (viewModel.serviceRunning.getValue()) {
            if (refresh) {
                binding.titleText.setText(getResources().getString(R.string.bluetooth_on));
                binding.iconView.setBackgroundResource(R.drawable.medium_shape_on);

            } else {
                binding.titleText.setText(getResources().getString(R.string.bluetooth_off));
                binding.iconView.setBackgroundResource(R.drawable.medium_shape_off);
                viewModel.setProgress(INITIAL_STATE);
            }

        } else {
            // With the service stopped the refresh flag is ignored and the row shows the
            // service-off text.
            binding.titleText.setText(getResources().getString(R.string.bluetooth_service_off));
            binding.iconView.setBackgroundResource(R.drawable.medium_shape_off);
        }
    }

    // UI functions
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Lets the base class run its own view setup first; its return value is discarded and root
        // below is returned instead.
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        // inflating the layout and binding its views
        View root = layoutInflater.inflate(R.layout.fragment_main, viewGroup, false);
        LinearLayout constraintLayout = requireView(root, R.id.constraintLayout);
        View divider = requireView(root, R.id.divider2);
        ConstraintLayout bluetoothContainer = requireView(root, R.id.main_bluetooth_container);
        ImageView bluetoothIcon = requireView(root, R.id.main_bluetooth_icon);
        LinearProgressIndicator bluetoothProgress = requireView(root, R.id.main_bluetooth_progress);
        TextView bluetoothText = requireView(root, R.id.main_bluetooth_text);
        TextView bluetoothTitle = requireView(root, R.id.main_bluetooth_title);
        ImageView connIcon = requireView(root, R.id.main_conn_icon);
        TextView connText = requireView(root, R.id.main_conn_text);
        ScrollView scrollView = requireView(root, R.id.main_scrollview);
        ConstraintLayout serviceContainer = requireView(root, R.id.main_service_container);
        ImageView serviceIcon = requireView(root, R.id.main_service_icon);
        SwitchMaterial serviceSwitch = requireView(root, R.id.main_service_switch);
        TextView serviceTitle = requireView(root, R.id.main_service_title);
        MaterialToolbar toolbar = requireView(root, R.id.main_toolbar);
        AppBarLayout toolbarContainer = requireView(root, R.id.main_toolbar_container);
        // The root is cast to ConstraintLayout, so the main layout's top element must be one; the
        // argument order must match the ProgressLayoutBinding constructor.
        binding = new ProgressLayoutBinding((ConstraintLayout) root, constraintLayout, divider,
                bluetoothContainer, bluetoothIcon, bluetoothProgress, bluetoothText, bluetoothTitle,
                connIcon, connText, scrollView, serviceContainer, serviceIcon,
                serviceSwitch, serviceTitle, toolbar, toolbarContainer);

        // handling the toolbar menu clicks
        toolbar.setOnMenuItemClickListener(this);

        // setting the loading bar properties
        binding.progressIndicator.setMax(60);

        // setting the main switch behaviours
        binding.enableSwitch.setOnClickListener(this);

        // Draws the stopped state before any observer is attached: switch unchecked, progress at 0
        // and all three rows off; this reads viewModel.serviceRunning through the two row updates.
        updateServiceUi(false);

        // Creating the observers
        NotifyObserver notifyObserver = new NotifyObserver(this);
        ScanObserver scanObserver = new ScanObserver(this);
        AutoConnectObserver autoConnectObserver = new AutoConnectObserver(this);
        ProgressObserver progressObserver = new ProgressObserver(this);

        PrefsIconObserver prefsIconObserver = new PrefsIconObserver(this);

        // Attaching the observers
        viewModel.serviceRunning.observe(getViewLifecycleOwner(), notifyObserver);
        viewModel.bluetoothOn.observe(getViewLifecycleOwner(), scanObserver);
        viewModel.carConnected.observe(getViewLifecycleOwner(), autoConnectObserver);
        viewModel.progress.observe(getViewLifecycleOwner(), progressObserver);

        viewModel.carChosen.observe(getViewLifecycleOwner(), prefsIconObserver);

        return root;
    }

    // finds a view of the layout, failing when the layout lacks it
    private static <T extends View> T requireView(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no listener is set.
        if (listener != null) {
            listener.onFragmentInteraction(v);
        }
    }


    // HANDLE THE MENU BEHAVIOUR
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (listener != null) {
            listener.onMenuItemSelected(item);
        }

        // Returning false reports the menu click as not handled by this listener.
        return false;
    }
}
