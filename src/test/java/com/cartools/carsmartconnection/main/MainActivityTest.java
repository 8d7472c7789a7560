/*
 * Robolectric tests of MainActivity, plus static helpers that the fragment tests reuse: launch a
 * fresh activity, read the default preferences, find the current screen, pick a toolbar menu item
 * and press a toolbar's back button. The helpers idle the main looper so fragment transactions,
 * dialogs and local broadcasts are processed before the caller asserts. The tests cover the
 * first-launch permission flow, the service switch, service messages reaching the main screen, a
 * running service answering a newly started activity, screen navigation, and the log written when
 * the banner fails to load.
 */
package com.cartools.carsmartconnection.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.cartools.carsmartconnection.R;
import com.cartools.carsmartconnection.service.SmartConnectService;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import app.ui.fragment.HelpFragment;
import app.ui.fragment.MainFragment;
import app.ui.fragment.PreferencesFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String PREFIX = "com.cartools.carsmartconnection.utils.";

    /** Launches the app as the launcher does and waits for its screen. */
    public static MainActivity launch() {
        // setup drives the activity through create, start and resume. Idling then lets the
        // fragment commit and any work posted during startup finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static SharedPreferences prefs() {
        // This is the same store that DeviceNames and the activity read, so values written here
        // are seen by the next launch in the same test.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The looper is idled first so that a replace committed just before is already visible.
     */
    public static Fragment screen(AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static void menu(AppCompatActivity activity, int item) {
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        // Runs the item as if it were tapped, with flags 0, then idles so the resulting screen
        // change is committed.
        toolbar.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the navigation (back) button of a toolbar. */
    public static void navigate(Activity activity, int toolbarId) {
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(toolbarId);
        // Every ImageButton child is clicked, and the toolbar's navigation button is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartShowsStoppedScreenAndStoresThePermissionAnswer() {
        MainActivity activity = launch();
        SwitchMaterial serviceSwitch = activity.findViewById(R.id.main_service_switch);
        assertFalse(serviceSwitch.isChecked());
        assertEquals(activity.getString(R.string.serviceStopText), serviceSwitch.getText().toString());
        assertEquals(activity.getString(R.string.bluetooth_service_off), text(activity, R.id.main_bluetooth_text));
        // The flag is already false right after launch, before the dialog has been answered.
        assertFalse(prefs().getBoolean(PREFIX + "SYSTEM_FIRST_LAUNCH", true));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, request.requestedPermissions[0]);
        // Both answers are fed in turn with request code 0, and the stored flag follows the latest
        // one. Each read uses the opposite default, so an assert fails if nothing was written.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(prefs().getBoolean(PREFIX + "SYSTEM_ACTIVITY_ALLOWED", true));
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs().getBoolean(PREFIX + "SYSTEM_ACTIVITY_ALLOWED", false));

        // A second launch in the same test keeps the preferences, so the cleared first-launch flag
        // means no new dialog opens.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serviceSwitchStartsAndStopsTheService() {
        MainActivity activity = launch();
        SwitchMaterial serviceSwitch = activity.findViewById(R.id.main_service_switch);
        serviceSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch goes through startForegroundService, which the shadow records as a started
        // service.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(SmartConnectService.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getString(R.string.serviceStartText), serviceSwitch.getText().toString());

        serviceSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SmartConnectService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.serviceStopText), serviceSwitch.getText().toString());
        // Stopping marks the service as not running, so the connection line shows the service-off
        // text.
        assertEquals(activity.getString(R.string.smart_connect_conn_service_off), text(activity, R.id.main_conn_text));
    }

    @Test
    public void serviceMessagesReachTheMainScreen() {
        // A stored car name makes carChosen true, so the connection texts name the car.
        prefs().edit().putString(PREFIX + "SERVICE_CONN_NAME", "MyCar").apply();
        MainActivity activity = launch();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        manager.sendBroadcast(new Intent("com.cartools.carsmartconnection.service.ACTION_BT")
                .putExtra("com.cartools.carsmartconnection.service.EXTRA_BT", true));
        manager.sendBroadcast(new Intent("com.cartools.carsmartconnection.service.ACTION_TIMEOUT")
                .putExtra("com.cartools.carsmartconnection.service.EXTRA_TIMEOUT", 42));
        shadowOf(Looper.getMainLooper()).idle();
        // An ACTION_BT message on its own marks the service as running, which checks the switch.
        assertTrue(((SwitchMaterial) activity.findViewById(R.id.main_service_switch)).isChecked());
        assertEquals(activity.getString(R.string.bluetooth_on), text(activity, R.id.main_bluetooth_text));
        assertEquals(42, ((com.google.android.material.progressindicator.LinearProgressIndicator)
                activity.findViewById(R.id.main_bluetooth_progress)).getProgress());

        manager.sendBroadcast(new Intent("com.cartools.carsmartconnection.service.ACTION_CONN")
                .putExtra("com.cartools.carsmartconnection.service.EXTRA_CONN", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connected to MyCar", text(activity, R.id.main_conn_text));
        // After the connection message, the progress bar is expected back at 0.
        assertEquals(0, ((com.google.android.material.progressindicator.LinearProgressIndicator)
                activity.findViewById(R.id.main_bluetooth_progress)).getProgress());

        manager.sendBroadcast(new Intent("com.cartools.carsmartconnection.service.ACTION_CONN")
                .putExtra("com.cartools.carsmartconnection.service.EXTRA_CONN", false));
        manager.sendBroadcast(new Intent("com.cartools.carsmartconnection.service.ACTION_BT")
                .putExtra("com.cartools.carsmartconnection.service.EXTRA_BT", false));
        shadowOf(Looper.getMainLooper()).idle();
        // The disconnect and Bluetooth-off messages are sent in that order, and both texts update.
        assertEquals("Disconnected from MyCar", text(activity, R.id.main_conn_text));
        assertEquals(activity.getString(R.string.bluetooth_off), text(activity, R.id.main_bluetooth_text));
    }

    @Test
    public void startAsksARunningServiceForItsState() {
        // The service is created before any activity exists. The activity's request from onStart
        // then reaches the service's receiver, and its reply checks the switch.
        SmartConnectService service = Robolectric.buildService(SmartConnectService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = launch();
        assertTrue(((SwitchMaterial) activity.findViewById(R.id.main_service_switch)).isChecked());
        // onDestroy is called directly so the receiver is unregistered and the transition updates
        // are removed.
        service.onDestroy();
    }

    @Test
    public void menuOpensSettingsAndHelpAndToolbarsReturn() {
        MainActivity activity = launch();
        menu(activity, R.id.action_prefs);
        assertTrue(screen(activity) instanceof PreferencesFragment);
        navigate(activity, R.id.prefs_toolbar);
        assertTrue(screen(activity) instanceof MainFragment);
        menu(activity, R.id.action_help);
        assertTrue(screen(activity) instanceof HelpFragment);
        navigate(activity, R.id.help_toolbar);
        assertTrue(screen(activity) instanceof MainFragment);
    }

    @Test
    public void failedBannerLoadIsLogged() {
        launch();
        // The banner load is expected to fail in this environment, leaving a log under the tag
        // "CSC" that contains "no ad server".
        assertTrue(ShadowLog.getLogsForTag("CSC").stream().anyMatch(log -> log.msg.contains("no ad server")));
    }
}
