/*
 * Robolectric tests of the preferences screen, each opened on a fresh activity through
 * MainActivityTest's helpers. They cover the four setting switches and their stored keys, choosing
 * the car from bonded Bluetooth devices, resetting the settings, the disabled car-detection row
 * after activity recognition was refused, and the ad-consent switch. Every click or button press
 * idles the main looper so that posted work and new dialogs are in place before the asserts.
 */
package app.ui.fragment;

import static com.cartools.carsmartconnection.main.MainActivityTest.launch;
import static com.cartools.carsmartconnection.main.MainActivityTest.menu;
import static com.cartools.carsmartconnection.main.MainActivityTest.navigate;
import static com.cartools.carsmartconnection.main.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.cartools.carsmartconnection.R;
import com.cartools.carsmartconnection.main.MainActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.function.Predicate;

import app.config.settings.DeviceNames;

@RunWith(RobolectricTestRunner.class)
public class PreferencesFragmentTest {

    /**
     * This is the key prefix that DeviceNames and MainActivity use. The tests append the setting
     * name, as in PREFIX + "NOTIF_CONN_STATE".
     */
    static final String PREFIX = "com.cartools.carsmartconnection.utils.";

    /**
     * Resetting clears the first-launch permission dialog that launch may open, so
     * getLatestAlertDialog later returns only dialogs opened by the preferences screen.
     */
    static MainActivity openPreferences() {
        MainActivity activity = launch();
        ShadowAlertDialog.reset();
        menu(activity, R.id.action_prefs);
        return activity;
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This acts on the newest dialog only, so it must follow the click that opened the intended
     * dialog.
     */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesShowAndSaveTheirSettings() {
        // Each row holds a switch id, the key suffix it saves to, and the DeviceNames reader for
        // that key.
        Object[][] rows = {
                {R.id.prefs_car_detect_switch, "SERVICE_CAR_DETECT", (Predicate<Context>) DeviceNames::isActivityDetectionEnabled},
                {R.id.prefs_power_detect_switch, "SERVICE_POWER_DETECT", (Predicate<Context>) DeviceNames::isPowerConnectionEnabled},
                {R.id.prefs_conn_notif_switch, "NOTIF_CONN_STATE", (Predicate<Context>) DeviceNames::isConnectionNotificationEnabled},
                {R.id.prefs_bt_notif_switch, "NOTIF_BT_STATE", (Predicate<Context>) DeviceNames::isBluetoothStateNotificationEnabled}};
        for (Object[] row : rows) {
            // Each key is stored as false first because an unset key reads as on. The switch must
            // then show unchecked, and one click must turn both the switch and the stored value
            // on.
            prefs().edit().putBoolean(PREFIX + row[1], false).apply();
            MainActivity activity = openPreferences();
            SwitchMaterial view = activity.findViewById((int) row[0]);
            assertFalse(row[1].toString(), view.isChecked());
            click(activity, (int) row[0]);
            // Reading with a default of false makes this fail unless the click really wrote true.
            assertTrue(row[1].toString(), prefs().getBoolean(PREFIX + row[1], false));
            assertTrue(row[1].toString(), ((Predicate<Context>) row[2]).test(activity));
        }
    }

    @Test
    public void choosingTheCarSavesItAndClearsTheAlertIcon() {
        // Two bonded devices are set up with the adapter off. The screen is expected to switch
        // Bluetooth on before listing devices and off again once the choice is confirmed.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:01");
        BluetoothDevice car = adapter.getRemoteDevice("00:11:22:33:44:02");
        shadowOf(phone).setName("Phone");
        shadowOf(car).setName("MyCar");
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(phone, car)));
        shadowOf(adapter).setEnabled(false);
        MainActivity activity = openPreferences();

        click(activity, R.id.prefs_conn_button);
        assertTrue(adapter.isEnabled());
        // The device list appears only after a STATE_ON broadcast, which the test sends by hand
        // after the button has enabled the adapter.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // The row is picked by name, so the order of the bonded set does not matter.
        int row = list.getAdapter().getItem(0).equals("MyCar") ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Picking a row stores the name at once, before the positive button is pressed.
        assertEquals("MyCar", DeviceNames.getServiceConnName(activity));
        press(AlertDialog.BUTTON_POSITIVE);
        // Bluetooth was off before the screen enabled it, so closing the dialog turns it off
        // again.
        assertFalse(adapter.isEnabled());

        click(activity, R.id.prefs_conn_button);
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // When the dialog is reopened, the saved car is the checked row.
        assertEquals(row, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        press(AlertDialog.BUTTON_POSITIVE);

        // Back on the main screen, the settings menu item shows its plain icon now that a car is
        // chosen.
        navigate(activity, R.id.prefs_toolbar);
        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        assertEquals(R.drawable.ic_csc_settings_icon,
                shadowOf(toolbar.getMenu().findItem(R.id.action_prefs).getIcon()).getCreatedFromResId());
    }

    @Test
    public void savedCarIsCheckedPastNamelessDevicesAndBluetoothLeftOnStaysOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice car = adapter.getRemoteDevice("00:11:22:33:44:02");
        shadowOf(car).setName("MyCar");
        // A nameless device comes first and the named car second. Nameless devices are left out,
        // so the list has one row and the saved car is row 0.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(adapter.getRemoteDevice("00:11:22:33:44:03"), car)));
        shadowOf(adapter).setEnabled(true);
        prefs().edit().putString(PREFIX + "SERVICE_CONN_NAME", "MyCar").apply();
        MainActivity activity = openPreferences();
        click(activity, R.id.prefs_conn_button);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, list.getCheckedItemPosition());
        press(AlertDialog.BUTTON_POSITIVE);
        // The adapter was already on, so closing the dialog leaves it on.
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void resetAsksFirstThenClearsAllButFirstLaunch() {
        // Two non-default values are stored so the reset has something to clear.
        prefs().edit().putBoolean(PREFIX + "NOTIF_CONN_STATE", false).putString(PREFIX + "SERVICE_CONN_NAME", "MyCar").apply();
        MainActivity activity = openPreferences();
        click(activity, R.id.prefs_reset_button);
        // Answering No leaves the stored car name as it was.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("MyCar", DeviceNames.getServiceConnName(activity));

        click(activity, R.id.prefs_reset_button);
        press(AlertDialog.BUTTON_POSITIVE);
        // After Yes, the car name falls back to the default text, and the notification switch is
        // on again because unset keys read as on.
        assertEquals(activity.getString(R.string.service_conn_name), DeviceNames.getServiceConnName(activity));
        assertTrue(((SwitchMaterial) activity.findViewById(R.id.prefs_conn_notif_switch)).isChecked());
        // The first-launch flag, cleared by launch, stays false after the reset, so the permission
        // dialog does not come back on the next start.
        assertFalse(prefs().getBoolean(PREFIX + "SYSTEM_FIRST_LAUNCH", true));
    }

    @Test
    public void refusedActivityRecognitionDisablesCarDetectionAndAsksAgain() {
        // With the permission refused, only the car-detection row is disabled and dimmed to half
        // opacity, and the alert button is shown.
        prefs().edit().putBoolean(PREFIX + "SYSTEM_ACTIVITY_ALLOWED", false).apply();
        MainActivity activity = openPreferences();
        assertFalse(activity.findViewById(R.id.prefs_car_detect_switch).isEnabled());
        assertTrue(activity.findViewById(R.id.prefs_power_detect_switch).isEnabled());
        assertEquals(0.5f, activity.findViewById(R.id.prefs_car_detect_title).getAlpha(), 0f);
        assertEquals(0.5f, activity.findViewById(R.id.prefs_car_detect_desc).getAlpha(), 0f);
        assertEquals(1f, activity.findViewById(R.id.prefs_ads_title).getAlpha(), 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prefs_alert_button).getVisibility());

        // The alert button reaches MainActivity.askActivityRecognition, and the dialog's OK button
        // then requests the permission.
        click(activity, R.id.prefs_alert_button);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void adConsentSwitchStoresPersonalizedOrAsksThroughTheForm() {
        MainActivity activity = openPreferences();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prefs_ads_switch).getVisibility());
        ConsentInformation consent = ConsentInformation.getInstance(activity);

        // The first click stores PERSONALIZED directly. The second click opens a two-item form,
        // and picking item 1 stores NON_PERSONALIZED and leaves the switch unchecked.
        click(activity, R.id.prefs_ads_switch);
        assertEquals(ConsentStatus.PERSONALIZED, consent.getConsentStatus());

        click(activity, R.id.prefs_ads_switch);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, form.getListView().getAdapter().getCount());
        shadowOf(form).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());
        assertFalse(((SwitchMaterial) activity.findViewById(R.id.prefs_ads_switch)).isChecked());
    }
}
