package app.config.settings;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.cartools.carsmartconnection.R;

/**
 * Reads the user's settings from the default SharedPreferences. Switches that were never set read
 * as on.
 */
public final class DeviceNames {

    private DeviceNames() {
    }

    /**
     * Name of the chosen car, or the service_conn_name text while none is chosen.
     */
    public static String getServiceConnName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("com.cartools.carsmartconnection.utils.SERVICE_CONN_NAME",
                context.getString(R.string.service_conn_name));
    }

    public static boolean isActivityDetectionEnabled(Context context) {
        return isEnabled(context, "com.cartools.carsmartconnection.utils.SERVICE_CAR_DETECT");
    }

    public static boolean isPowerConnectionEnabled(Context context) {
        return isEnabled(context, "com.cartools.carsmartconnection.utils.SERVICE_POWER_DETECT");
    }

    public static boolean isConnectionNotificationEnabled(Context context) {
        return isEnabled(context, "com.cartools.carsmartconnection.utils.NOTIF_CONN_STATE");
    }

    public static boolean isBluetoothStateNotificationEnabled(Context context) {
        return isEnabled(context, "com.cartools.carsmartconnection.utils.NOTIF_BT_STATE");
    }

    private static boolean isEnabled(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }
}
