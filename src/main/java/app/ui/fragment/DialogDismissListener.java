/*
 * On the positive button, tells the host MainActivity whether the saved service name now differs
 * from the service_conn_name string resource.
 */
package app.ui.fragment;

import android.content.DialogInterface;

import app.config.settings.DeviceNames;

import com.cartools.carsmartconnection.R;
import com.cartools.carsmartconnection.main.MainActivity;

/**
 * Positive button listener to update the base activity
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final ServiceSelectDialog owner;

    public DialogDismissListener(ServiceSelectDialog owner) {
        this.owner = owner;
    }

    /**
     * The cast requires the listener to be a MainActivity. ServiceSelectDialog.onDismiss makes the
     * same call, so after OK the host receives this result here and again when the dialog is
     * dismissed.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // compare the saved service name with service_conn_name
        if (owner.listener != null) {
            ((MainActivity) owner.listener).onDialogStateChanged(!DeviceNames.getServiceConnName(owner.requireContext())
                    .equals(owner.getResources().getString(R.string.service_conn_name)));
        }
    }
}
