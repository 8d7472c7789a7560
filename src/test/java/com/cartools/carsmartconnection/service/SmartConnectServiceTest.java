/*
 * Drives the path from the main screen into SmartConnectService and back: clicking the activity's
 * service switch yields the start intent, the service is created from it, and tests then feed it
 * system broadcasts and activity transitions. Each broadcast goes through send, which waits for
 * both the main looper and the receiver's executor, so assertions read the settled screen text,
 * the notification with id 101 and the adapter's state. Time moves only by idling the paused main
 * looper, which is how the switch-off countdown is crossed without real waiting. Every test that
 * changes a preference writes it before calling start.
 */
package com.cartools.carsmartconnection.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.cartools.carsmartconnection.R;
import com.cartools.carsmartconnection.main.MainActivity;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmartConnectServiceTest {
    /**
     * Every preference key used here starts with this prefix; the name after it, such as
     * SERVICE_POWER_DETECT, picks the setting.
     */
    private static final String P = "com.cartools.carsmartconnection.utils.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is Robolectric's shadowed default adapter; tests both assert its enabled state and set
     * it directly through shadowOf.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private MainActivity activity;
    private ServiceController<SmartConnectService> controller;
    private SmartConnectService service;

    @Before
    public void chooseCar() {
        // Every test names the car MyCar, so only a device reporting that name counts as the car,
        // as otherDevicePublishesNothing checks with OtherPhone.
        pref(P + "SERVICE_CONN_NAME", "MyCar");
    }

    /**
     * Only String and Boolean values work, because anything else fails the Boolean cast. commit
     * writes synchronously, so the value is stored before the test goes on to start the app.
     */
    private void pref(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        (value instanceof String ? e.putString(key, (String) value) : e.putBoolean(key, (Boolean) value)).commit();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This runs the work the activity posted during setup before the switch is clicked.
        idle(0);
        activity.findViewById(R.id.main_service_switch).performClick();
        // Under Robolectric, startService only records the intent, so the service is built here
        // from that exact intent; the assert checks that the click started SmartConnectService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmartConnectService.class.getName(), started.getComponent().getClassName());
        // create runs only onCreate and not onStartCommand, so whatever the tests see after start,
        // such as the foreground notification, comes from onCreate.
        controller = Robolectric.buildService(SmartConnectService.class, started).create();
        service = controller.get();
        idle(0);
    }

    private void idle(int seconds) {
        // This advances the paused main looper's clock by the given seconds and runs each task
        // that comes due; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void send(Intent intent) throws InterruptedException {
        // Receivers are called on the main looper, so the idle that follows is what delivers the
        // broadcast.
        app.sendBroadcast(intent);
        idle(0);
        CountDownLatch done = new CountDownLatch(1);
        // A countDown queued on the receiver's executor runs after the work the receiver handed
        // over earlier, as long as that executor runs tasks in submission order; the 5-second wait
        // fails the test if it never runs.
        service.receiver.executor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // This runs what the executor's work posted back to the main thread, such as screen text
        // and notification updates.
        idle(0);
    }

    private Intent car(String action, String stateKey, int state, String name) {
        // Each call asks for the same address; the name is set on the device's shadow, so getName
        // returns the name this test wants.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        return new Intent(action).putExtra(stateKey, state).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    /**
     * The states are BluetoothProfile's: tests pass 2, which is STATE_CONNECTED, and 0, which is
     * STATE_DISCONNECTED.
     */
    private Intent a2dp(int state, String name) {
        return car(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, BluetoothProfile.EXTRA_STATE, state, name);
    }

    private String screen(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Notification posted() {
        // Id 101 is the one the foreground notification uses, as the last test asserts, so each
        // later post under it replaces the last and this returns the latest.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
    }

    private String postedText() {
        Notification n = posted();
        // This returns null when nothing has been posted; a posted notification without text gives
        // the string "null" through String.valueOf.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private boolean awaitCscError(int before) throws InterruptedException {
        // This polls for up to about 5 seconds, in 100 rounds of 50 ms, because the error need not
        // be logged by the time the caller reaches it; each round also idles the main looper so
        // callbacks posted there can run.
        for (int i = 0; i < 100; i++) {
            if (ShadowLog.getLogsForTag("CSC").stream().filter(l -> l.type == Log.ERROR).count() > before) return true;
            Thread.sleep(50);
            idle(0);
        }
        return false;
    }

    @Test
    public void powerConnectedSwitchesBluetoothOnAndCountdownOff() throws Exception {
        start();
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(adapter.isEnabled());
        idle(1);
        int progress = ((LinearProgressIndicator) activity.findViewById(R.id.main_bluetooth_progress)).getProgress();
        // After one second the progress bar must have moved but stay within 60; the next 60
        // seconds then carry the countdown past its end, so the adapter is off.
        assertTrue("progress " + progress, progress > 0 && progress <= 60);
        idle(60);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void powerDetectionOffKeepsBluetoothOff() throws Exception {
        pref(P + "SERVICE_POWER_DETECT", false);
        start();
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void carConnectsOnA2dpCancelsCountdownDisconnectRestartsIt() throws Exception {
        start();
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        send(a2dp(2, "MyCar"));
        assertEquals("Connected to MyCar", screen(R.id.main_conn_text));
        assertEquals("Connected to MyCar", postedText());
        // At 61 seconds the countdown is over, so an adapter that is still on shows the connection
        // cancelled it.
        idle(61);
        assertTrue(adapter.isEnabled());
        send(a2dp(0, "MyCar"));
        assertEquals("Disconnected from MyCar", screen(R.id.main_conn_text));
        assertEquals("Disconnected from MyCar", postedText());
        idle(61);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void carConnectsOnAdapterCancelsCountdownDisconnectRestartsIt() throws Exception {
        start();
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        String a = BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED, k = BluetoothAdapter.EXTRA_CONNECTION_STATE;
        send(car(a, k, 2, "MyCar"));
        assertEquals("Connected to MyCar", screen(R.id.main_conn_text));
        idle(61);
        assertTrue(adapter.isEnabled());
        send(car(a, k, 0, "MyCar"));
        assertEquals("Disconnected from MyCar", screen(R.id.main_conn_text));
        idle(61);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void otherDevicePublishesNothing() throws Exception {
        start();
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        send(a2dp(2, "OtherPhone"));
        // The text still shows the state from before any connection, and since the countdown keeps
        // running the adapter goes off.
        assertEquals("Disconnected from MyCar", screen(R.id.main_conn_text));
        assertNotEquals("Connected to MyCar", postedText());
        idle(61);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void connectionNotificationsOffPublishesWithoutNotification() throws Exception {
        pref(P + "NOTIF_CONN_STATE", false);
        start();
        send(a2dp(2, "MyCar"));
        assertEquals("Connected to MyCar", screen(R.id.main_conn_text));
        // With connection notifications off, the notification keeps the service name it started
        // with.
        assertEquals(app.getString(R.string.service_name), postedText());
    }

    @Test
    public void bluetoothOffAndOnShownAndNotifiedOffCancelsCountdown() throws Exception {
        start();
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        // The shadow's state is set to match each broadcast, where 10 is
        // BluetoothAdapter.STATE_OFF and 12 is STATE_ON, so a read of isEnabled agrees with the
        // extra.
        shadowOf(adapter).setEnabled(false);
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, 10));
        assertEquals("Bluetooth is off", screen(R.id.main_bluetooth_text));
        assertEquals("Bluetooth switched off", postedText());
        shadowOf(adapter).setEnabled(true);
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, 12));
        assertEquals("Bluetooth is on", screen(R.id.main_bluetooth_text));
        assertEquals("Bluetooth switched on", postedText());
        // Switching off cancelled the countdown that power started, so the adapter is still on 61
        // seconds later.
        idle(61);
        assertTrue(adapter.isEnabled());
    }

    private Intent inVehicle() {
        // The transition result is parcelled into a byte array and put under that extra key, and
        // setPackage keeps the broadcast inside this app.
        ActivityTransitionResult result = new ActivityTransitionResult(Collections.singletonList(new ActivityTransitionEvent(
                DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER, SystemClock.elapsedRealtimeNanos())));
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        // marshall has already copied the bytes out, so the parcel can be recycled before the
        // intent is built.
        parcel.recycle();
        return new Intent("com.cartools.carsmartconnection.service.ACTIVITY_TRANSITION").setPackage(app.getPackageName())
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT", bytes);
    }

    @Test
    public void inVehicleSwitchesBluetoothOn() throws Exception {
        start();
        send(inVehicle());
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void carDetectionOffKeepsBluetoothOff() throws Exception {
        pref(P + "SERVICE_CAR_DETECT", false);
        start();
        send(inVehicle());
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void withoutPlayServicesRegistrationAndRemovalFailuresAreLogged() throws Exception {
        start();
        // Play Services is absent from the test environment, so the service's transition
        // registration at start must log an error under tag CSC, and destroy must then log one
        // more for the removal.
        assertTrue(awaitCscError(0));
        int before = (int) ShadowLog.getLogsForTag("CSC").stream().filter(l -> l.type == Log.ERROR).count();
        controller.destroy();
        assertTrue(awaitCscError(before));
    }

    @Test
    public void carAlreadyConnectedShownConnectedAtStart() {
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("MyCar");
        shadowOf(adapter).setEnabled(true);
        // This fake A2DP proxy reports the car as connected and is set before start, so the
        // service sees the car as already connected when it starts.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, new BluetoothProfile() {
            public List<BluetoothDevice> getConnectedDevices() { return Collections.singletonList(device); }
            public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] s) { return getConnectedDevices(); }
            public int getConnectionState(BluetoothDevice d) { return STATE_CONNECTED; }
            public void onServiceConnected(IBinder b) { }
            public void onServiceDisconnected() { }
            public BluetoothAdapter getAdapter() { return adapter; }
        });
        start();
        assertEquals("Connected to MyCar", screen(R.id.main_conn_text));
        assertEquals("Bluetooth is on", screen(R.id.main_bluetooth_text));
    }

    @Test
    public void notificationsForegroundAndStatusOnChannelTapOpensMainActivity() throws Exception {
        start();
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        Notification fg = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.service_name), String.valueOf(fg.extras.getCharSequence(Notification.EXTRA_TEXT)));
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, 12));
        Notification n = posted();
        assertEquals("Bluetooth switched on", postedText());
        assertEquals("com.cartools.carsmartconnection.NOTIFICATION_CHANNEL", n.getChannelId());
        for (Notification each : new Notification[] {n, fg}) {
            // getSavedIntent gives the intent that each PendingIntent wraps; both the foreground
            // and the status notification must open MainActivity when tapped.
            Intent tap = shadowOf(each.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        }
    }
}
