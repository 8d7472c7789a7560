/*
 * Hosts the app's screens in one fragment container and ties them to the foreground service.
 * onCreate builds the view binding, seeds the SettingsViewModel, creates the app-wide
 * ConnectionRepository, shows the main screen and loads a banner ad; the activity-recognition
 * dialog is shown on the first launch only. While started, the activity registers a local receiver
 * for the service's Bluetooth, car-connection and countdown messages, and broadcasts a request
 * that makes a running service report its state. Fragments call back through the FragmentListener
 * methods to change screens, start or stop the service, or ask again for the permission, and the
 * car-choice dialog reports through onDialogStateChanged.
 */
package com.cartools.carsmartconnection.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.cartools.carsmartconnection.R;
import com.cartools.carsmartconnection.service.SmartConnectService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.config.settings.DeviceNames;
import app.main.core.consent.ConnectionRepository;
import app.ui.ActivityRecognitionClickListener;
import app.ui.AdErrorLogger;
import app.ui.SettingsViewModel;
import app.ui.fragment.AppContext;
import app.ui.fragment.DismissClickListener;
import app.ui.fragment.HelpFragment;
import app.ui.fragment.MainFragment;
import app.ui.fragment.PreferencesFragment;
import app.ui.fragment.ServiceSelectDialog;
import app.ui.fragment.SettingsFragmentBase;
import app.ui.layout.FragmentHostBinding;

/**
 * Hosts the main, preferences and help screens, starts and stops the service and shows what the
 * running service publishes.
 */
public class MainActivity extends AppCompatActivity implements SettingsFragmentBase.FragmentListener, ServiceSelectDialog.ConnectionListener {

    /**
     * Set in onCreate from the inflated root; it gives access to the ad frame, the main layout and
     * the fragment container.
     */
    public FragmentHostBinding binding;
    /**
     * Activity-scoped state that the receiver and the service switch update. The receiver is
     * registered only in onStart, which runs after onCreate has set this field.
     */
    public SettingsViewModel viewModel;

    /**
     * Receives the service's state through LocalBroadcastManager. A Bluetooth or car message also
     * means that the service runs.
     */
    public final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the three actions added to the filter in onStart arrive here, and any other
            // action falls through unhandled.
            switch (intent.getAction()) {
                case "com.cartools.carsmartconnection.service.ACTION_BT":
                    viewModel.setServiceRunning(true);
                    viewModel.setBluetoothOn(intent.getBooleanExtra("com.cartools.carsmartconnection.service.EXTRA_BT", false));
                    break;
                case "com.cartools.carsmartconnection.service.ACTION_CONN":
                    viewModel.setServiceRunning(true);
                    viewModel.carConnected.setValue(intent.getBooleanExtra("com.cartools.carsmartconnection.service.EXTRA_CONN", false));
                    break;
                case "com.cartools.carsmartconnection.service.ACTION_TIMEOUT":
                    // A missing extra reads as 0. The tests send 42, and the progress bar then
                    // shows 42.
                    viewModel.setProgress(intent.getIntExtra("com.cartools.carsmartconnection.service.EXTRA_TIMEOUT", 0));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without a parent. The binding then looks up its ad frame, main
        // layout and fragment container by id.
        View root = getLayoutInflater().inflate(R.layout.activity_main, null);
        binding = new FragmentHostBinding((ConstraintLayout) root, root.findViewById(R.id.ad_frame),
                root.findViewById(R.id.main_layout), root.findViewById(R.id.fragment_container));
        setContentView(binding.rootView);

        viewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
        // Bluetooth is shown as off until a service message reports otherwise.
        viewModel.setBluetoothOn(false);
        // A car counts as chosen when the stored name differs from the service_conn_name default
        // text. For example, with "MyCar" stored, carChosen becomes true.
        viewModel.carChosen.setValue(!DeviceNames.getServiceConnName(this).equals(getString(R.string.service_conn_name)));
        // This is reassigned on every onCreate, so AppContext holds the repository of the most
        // recently created activity.
        AppContext.connectionRepository = new ConnectionRepository(this);
        // On recreation the fragment manager restores the current screen itself, so a MainFragment
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            showScreen(new MainFragment());
        }

        // The ad view is created in code and added to the content frame. Load failures go to
        // AdErrorLogger, and the tests expect those to be logged under the tag "CSC".
        AdView adView = new AdView(this);
        adView.setAdListener(new AdErrorLogger(this));
        binding.contentFrame.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing flag reads as true, so the dialog appears on the first launch. The flag is
        // then written false, so later launches skip the dialog even if it was never answered.
        if (prefs.getBoolean("com.cartools.carsmartconnection.utils.SYSTEM_FIRST_LAUNCH", true)) {
            askActivityRecognition();
            prefs.edit().putBoolean("com.cartools.carsmartconnection.utils.SYSTEM_FIRST_LAUNCH", false).apply();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("com.cartools.carsmartconnection.service.ACTION_BT");
        filter.addAction("com.cartools.carsmartconnection.service.ACTION_CONN");
        filter.addAction("com.cartools.carsmartconnection.service.ACTION_TIMEOUT");
        // A local registration receives only broadcasts sent through LocalBroadcastManager inside
        // this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceReceiver, filter);
        // a running service answers with its current state
        sendBroadcast(new Intent("com.cartools.carsmartconnection.service.PONG_SERVICE").setPackage(getPackageName()));
    }

    @Override
    protected void onStop() {
        // This balances the registration made in onStart, so the view model is not updated while
        // the activity is stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReceiver);
        super.onStop();
    }

    /**
     * The OK button goes to ActivityRecognitionClickListener. The tests show it requesting
     * ACTIVITY_RECOGNITION with request code 0, which is the code onRequestPermissionsResult
     * handles.
     */
    public void askActivityRecognition() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_message)
                .setPositiveButton(android.R.string.ok, new ActivityRecognitionClickListener(this))
                .setNegativeButton(android.R.string.cancel, DismissClickListener.instance)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag is stored as true only when the first result is PERMISSION_GRANTED. An empty
        // result array, as with a cancelled request, stores false.
        if (requestCode == 0) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("com.cartools.carsmartconnection.utils.SYSTEM_ACTIVITY_ALLOWED",
                            grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    .apply();
        }
    }

    /**
     * Called when the car-choice dialog closes: true once a car is chosen.
     */
    public void onDialogStateChanged(boolean state) {
        viewModel.carChosen.setValue(state);
    }

    @Override
    public void onSettingsRequested() {
        // Each call creates a new MainFragment rather than returning to an earlier one, because
        // showScreen keeps no back stack.
        showScreen(new MainFragment());
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        // Menu items with other ids are ignored.
        if (item.getItemId() == R.id.action_prefs) {
            showScreen(new PreferencesFragment());
        } else if (item.getItemId() == R.id.action_help) {
            showScreen(new HelpFragment());
        }
    }

    @Override
    public void onFragmentInteraction(View view) {
        if (view.getId() == R.id.main_service_switch) {
            // The switch's state after the click decides whether the service starts or stops.
            boolean checked = ((SwitchMaterial) view).isChecked();
            Intent service = new Intent(this, SmartConnectService.class);
            if (checked) {
                // A service started this way must call startForeground soon afterwards;
                // SmartConnectService does that first thing in onCreate.
                ContextCompat.startForegroundService(this, service);
            } else {
                stopService(service);
            }
            // The view model is set at once rather than waiting for a service message, so the
            // stopped state shows right away.
            viewModel.setServiceRunning(checked);
        } else if (view.getId() == R.id.prefs_alert_button) {
            askActivityRecognition();
        }
    }

    private void showScreen(Fragment fragment) {
        // Nothing is added to the back stack. The commit runs asynchronously, so the tests idle
        // the main looper before reading the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
