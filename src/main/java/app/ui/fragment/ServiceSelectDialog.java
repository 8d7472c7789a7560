package app.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

import app.config.settings.DeviceNames;

import com.cartools.carsmartconnection.R;
import com.cartools.carsmartconnection.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists bonded Bluetooth device names for single choice and saves the chosen one as the service
 * connection name. Bluetooth is switched on if needed and switched back off on teardown.
 */
public class ServiceSelectDialog extends DialogFragment {

    public static final int NO_SELECTION = 0;
    public ConnectionListener listener;
    public AlertDialog dialog;
    public List<String> deviceNames;
    /**
     * -1 means no row is checked. It is set to the row whose name matches the saved service name.
     */
    public int selectedIndex;
    public ArrayAdapter<String> adapter;
    /**
     * True only when this dialog turned Bluetooth on. onDestroyView then turns it off again.
     */
    public boolean enabledByApp;

    /**
     * Registers the state receiver before enabling Bluetooth so the STATE_ON broadcast is not
     * missed. loadBondedDevices uses the dialog and adapter that onCreateDialog made. Returns null
     * because the dialog supplies the content.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // register receiver
        requireContext().registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Enable BT if disabled
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // start enabled  flag
        boolean btEnabled = btAdapter.isEnabled();
        // flag used the turn off BT
        // if disabled = we enabled it - turn off again in onDestroyView
        enabledByApp = !btEnabled;
        // if enabled - load devices
        if (btEnabled) loadBondedDevices();
            // if disabled - enable it
        else btAdapter.enable();
        return null;
    }

    /**
     * The adapter is backed by deviceNames, so refilling that list and calling
     * notifyDataSetChanged updates the rows.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // create device List
        deviceNames = new ArrayList<>();
        // load adapter
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, deviceNames);
        // init selected index
        selectedIndex = -1;
        // dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // adapter and callbacks
        builder.setTitle(R.string.prefs_dialog_wait)
                .setSingleChoiceItems(adapter, selectedIndex, new DeviceSelectListener(this))
                .setPositiveButton(android.R.string.ok, new DialogDismissListener(this));
        // create and return
        dialog = builder.create();
        return dialog;
    }

    /**
     * Re-applies selectedIndex to the list view after super, which shows the dialog and so resets
     * the list's checked row.
     */
    @Override
    public void onStart() {
        super.onStart();
        dialog.getListView().setItemChecked(selectedIndex, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Same check as DialogDismissListener: true when the saved name differs from
     * service_conn_name. The listener must be a MainActivity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // get connection listener
        if (listener != null) {
            // compare the saved service name with service_conn_name
            ((MainActivity) listener).onDialogStateChanged(!DeviceNames.getServiceConnName(requireContext())
                    .equals(getResources().getString(R.string.service_conn_name)));
        }
    }

    /**
     * Unregisters onCreateView's receiver so it cannot fire after teardown. It then turns Bluetooth
     * off only if this dialog turned it on.
     */
    @Override
    public void onDestroyView() {
        requireContext().unregisterReceiver(stateReceiver);
        if (enabledByApp) BluetoothAdapter.getDefaultAdapter().disable();
        super.onDestroyView();
    }

    /**
     * Load Bonded devices info
     */
    public final void loadBondedDevices() {
        // Runs from onCreateView when Bluetooth is on, and from the receiver on STATE_ON. The list
        // is rebuilt from scratch. selectedIndex keeps its previous value when no name matches.
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        // clear list
        deviceNames.clear();
        // true if list has 1+ devices
        if (pairedDevices != null && !pairedDevices.isEmpty()) {
            // array of paired devices
            Object[] deviceArray = pairedDevices.toArray();
            // Get current service name
            String current = DeviceNames.getServiceConnName(requireContext());
            // Load adapter and calculate current selection index
            for (int i = 0; i < pairedDevices.size(); i++) {
                // load string array if devices found
                if (((BluetoothDevice) deviceArray[i]).getName() != null)
                    deviceNames.add(((BluetoothDevice) deviceArray[i]).getName());
                // get current service selection
                if (current.equals(((BluetoothDevice) deviceArray[i]).getName())) {
                    // if found change this selection index
                    selectedIndex = deviceNames.size() - 1;
                }
            }
            // update title
            dialog.setTitle(R.string.prefs_dialog_conn_title);
        } else {
            // update title
            dialog.setTitle(R.string.prefs_dialog_Empty);
        }
        // adapter update
        adapter.notifyDataSetChanged();
        // Show current selection on the adapter
        dialog.getListView().setItemChecked(selectedIndex, true);
    }

    /**
     * Listener to communicate with the MainActivity
     */
    public interface ConnectionListener {
    }

    /**
     * BT State change receiver
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        // The default -1 never equals STATE_ON, so an intent without the extra is ignored.
        // Intermediate states such as turning on do nothing.
        @Override
        public void onReceive(Context context, Intent intent) {
            // check for adapter state changes
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // flag to check if you need to load devices
                boolean restart = (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON);
                // load devices once bluetooth is turned on
                if (restart) {
                    loadBondedDevices();
                }
            }
        }
    };
}
