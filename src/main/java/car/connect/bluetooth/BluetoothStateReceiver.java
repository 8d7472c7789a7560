/*
 * Tracks Bluetooth and car-connection state from system broadcasts and relays it inside the app
 * through LocalBroadcastManager. onReceive dispatches on the intent action. Power connection and
 * in-vehicle activity transitions queue an enable task. Adapter and A2DP connection changes for
 * the configured car device broadcast the connection state and cancel or restart the auto-off
 * countdown, and a pong request replays the last state. btIntent and connIntent are reused across
 * calls, so their extras hold the latest known state. Enabling and closing run as
 * OpenBluetoothTask and CloseBluetoothTask on one single-thread executor, and both restart the
 * shared 60-second timer whose finish turns Bluetooth off.
 */
package car.connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cartools.carsmartconnection.R;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import app.config.settings.DeviceNames;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BluetoothStateReceiver extends BroadcastReceiver
{
    /**
     * Set from the raw state on each adapter CONNECTION_STATE_CHANGED broadcast; a state other
     * than 0 or 2 clears both flags.
     */
    public boolean                  btConnected       ;
    public boolean                  btDisconnected    ;
    /**
     * Set the same way from A2DP profile state broadcasts.
     */
    public boolean                  a2dpConnected     ;
    public boolean                  a2dpDisconnected  ;
    /**
     * Reused broadcast intents whose extras carry the latest known Bluetooth on/off state
     * (btIntent) and car connection state (connIntent); the PONG branch resends them as they are.
     */
    public final Intent             btIntent          ;
    public final Intent             connIntent        ;
    public LocalBroadcastManager    broadcastManager  ;
    /**
     * One worker thread runs the open and close tasks one at a time in submission order, off the
     * thread that delivers broadcasts.
     */
    public final Executor           executor = Executors.newSingleThreadExecutor();
    /**
     * Shared with OpenBluetoothTask and CloseBluetoothTask, which restart it; a matching car
     * connection or the adapter turning off cancels it.
     */
    public CountDownTimer           timer;


    public BluetoothStateReceiver(Context context)
    {
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        this.btIntent = new Intent("com.cartools.carsmartconnection.service.ACTION_BT");
        this.connIntent = new Intent("com.cartools.carsmartconnection.service.ACTION_CONN");
        // Disables Bluetooth once the countdown runs out
        this.timer = new CountDownTimer(60000, 1000){
            @Override
            public void onTick(long l) {
                Intent timeout = new Intent("com.cartools.carsmartconnection.service.ACTION_TIMEOUT");
                // l is milliseconds left, and the cast binds before the division, so 59000 becomes
                // 59 and 500 becomes 0; listeners get a seconds-left update about once a second.
                timeout.putExtra("com.cartools.carsmartconnection.service.EXTRA_TIMEOUT", (int)l / 1000);
                Log.d("CSC", "tic tac " + l);
                broadcastManager.sendBroadcast(timeout);
            }
            @Override
            public void onFinish() {
                Log.d("CSC", "TIMEOUT");
                BluetoothAdapter default_adapter = BluetoothAdapter.getDefaultAdapter();
                if (default_adapter != null) {
                    default_adapter.disable();
                }
            }
        };
        BluetoothAdapter default_adapter = BluetoothAdapter.getDefaultAdapter();
        // Initial state: if Bluetooth is already on, it is marked on and an A2DP proxy (profile 2)
        // is requested so ProfileServiceListener can report whether the car is already connected;
        // otherwise the car is marked not connected. In the first case EXTRA_CONN stays unset
        // until a match is found, and in the second EXTRA_BT stays unset, so a reader using
        // getBooleanExtra with default false sees false.
        if (default_adapter != null && default_adapter.isEnabled())
        {
            this.btIntent.putExtra("com.cartools.carsmartconnection.service.EXTRA_BT", true);
            default_adapter.getProfileProxy(context, new ProfileServiceListener(this, context, default_adapter), 2);
        }
        else
        {
            this.connIntent.putExtra("com.cartools.carsmartconnection.service.EXTRA_CONN", false);
        }
    }

    public void onReceive(Context context, Intent intent)
    {
        // A new helper is built for each broadcast; on API 26 and above its constructor calls
        // createNotificationChannel again each time.
        NotificationHelper notification = new NotificationHelper(context.getApplicationContext());
        if ("android.intent.action.ACTION_POWER_CONNECTED".equals(intent.getAction()))
        {
            // Plugging in power queues the enable task only when that option is on in settings.
            if (DeviceNames.isPowerConnectionEnabled(context))
            {
                openBluetooth();
                Log.i("CSC", "Power connected");
            }
        }
        else
        {
            if ("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED".equals(intent.getAction()))
            {
                // 2 is STATE_CONNECTED and 0 is STATE_DISCONNECTED; a missing extra gives -1,
                // which, like any intermediate state, sets both flags false and does nothing else.
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", -1);
                Log.d("CSC", "Bluetooth Adapter : " + state);
                this.btConnected = state == 2;
                this.btDisconnected = state == 0;
                BluetoothDevice device;
                if (this.btConnected)
                {
                    device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    String foundDevice = device.getName();
                    Log.d("CSC", "FoundDevice : " + foundDevice);
                    String myCarDevice = DeviceNames.getServiceConnName(context);
                    Log.d("CSC", "myCarDevice : " + myCarDevice);
                    // Only a device whose name equals the configured name counts; a device with no
                    // name never matches, since equals(null) is false.
                    if (myCarDevice.equals(foundDevice))
                    {
                        Log.d("CSC", "Car Device Found");
                        // Cancelling stops the countdown from turning Bluetooth off while the car
                        // is connected.
                        cancelTimer();
                        this.connIntent.putExtra("com.cartools.carsmartconnection.service.EXTRA_CONN", true);
                        this.broadcastManager.sendBroadcast(this.connIntent);
                    }
                }
                else if (this.btDisconnected)
                {
                    device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    String foundDevice = device.getName();
                    String myCarDevice = DeviceNames.getServiceConnName(context);
                    if (myCarDevice.equals(foundDevice))
                    {
                        this.connIntent.putExtra("com.cartools.carsmartconnection.service.EXTRA_CONN", false);
                        this.broadcastManager.sendBroadcast(this.connIntent);
                        // Bluetooth is not switched off here: CloseBluetoothTask restarts the
                        // countdown, so the adapter turns off 60 seconds later unless the car
                        // reconnects and cancels it.
                        closeBluetooth();
                    }
                }
            }
            else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction()))
            {
                int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                Log.d("CSC", "Bluetooth A2DP : " + state);
                this.a2dpConnected = state == 2;
                this.a2dpDisconnected = state == 0;
                BluetoothDevice device;
                NotificationHelper notifyHelper;
                String msgPattern;
                // Matching works as in the adapter branch, but A2DP changes can also post a
                // notification; each path returns early when the device does not match or
                // notifications are off, and otherwise falls through to the shared
                // showNotification call.
                if (this.a2dpConnected)
                {
                    device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    String foundDevice = device.getName();
                    Log.d("CSC", "FoundDevice : " + foundDevice);
                    String myCarDevice = DeviceNames.getServiceConnName(context);
                    Log.d("CSC", "myCarDevice : " + myCarDevice);
                    if (!myCarDevice.equals(foundDevice))
                    {
                        return;
                    }
                    Log.d("CSC", "Car Device Found");
                    cancelTimer();
                    this.connIntent.putExtra("com.cartools.carsmartconnection.service.EXTRA_CONN", true);
                    this.broadcastManager.sendBroadcast(this.connIntent);
                    if (!DeviceNames.isConnectionNotificationEnabled(context))
                    {
                        return;
                    }
                    notifyHelper = notification;
                    msgPattern = context.getResources().getString(R.string.smart_connect_btconnectedto);
                    // The string resource is a format pattern that takes the device name.
                    msgPattern = String.format(msgPattern,  myCarDevice);
                }
                else
                {
                    // Any A2DP state other than 2 or 0, for example -1 when the extra is missing,
                    // ends here without side effects.
                    if (!this.a2dpDisconnected)
                    {
                        return;
                    }
                    device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    String foundDevice = device.getName();
                    String myCarDevice = DeviceNames.getServiceConnName(context);
                    if (!myCarDevice.equals(foundDevice)) {
                        return;
                    }
                    this.connIntent.putExtra("com.cartools.carsmartconnection.service.EXTRA_CONN", false);
                    this.broadcastManager.sendBroadcast(this.connIntent);
                    closeBluetooth();
                    if (!DeviceNames.isConnectionNotificationEnabled(context))
                    {
                        return;
                    }
                    notifyHelper = notification;
                    msgPattern = context.getResources().getString(R.string.smart_connect_btdisconnected);
                    msgPattern = String.format(msgPattern,  myCarDevice);
                }
                notifyHelper.showNotification(msgPattern);
            }
            else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction()))
            {
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
                // 10 is BluetoothAdapter.STATE_OFF and 12 is STATE_ON; the turning-on and
                // turning-off states match neither and are ignored.
                boolean isOff = state == 10;
                boolean isOn = state == 12;
                if (isOn)
                {
                    Log.d("CSC", "Bluetooth activated");
                    this.btIntent.putExtra("com.cartools.carsmartconnection.service.EXTRA_BT", true);
                    this.broadcastManager.sendBroadcast(this.btIntent);
                    if (DeviceNames.isBluetoothStateNotificationEnabled(context))
                    {
                        notification.showNotification(context.getResources().getString(R.string.smart_connect_bton));
                    }
                }
                if (isOff)
                {
                    this.btIntent.putExtra("com.cartools.carsmartconnection.service.EXTRA_BT", false);
                    // With the adapter already off, a pending countdown has nothing left to
                    // disable, so it is stopped.
                    cancelTimer();
                    this.broadcastManager.sendBroadcast(this.btIntent);
                    Log.d("CSC", "Bluetooth deactivated");
                    if (DeviceNames.isBluetoothStateNotificationEnabled(context))
                    {
                        notification.showNotification(context.getResources().getString(R.string.smart_connect_btoff));
                    }
                }
            }
            else if ("com.cartools.carsmartconnection.service.ACTIVITY_TRANSITION".equals(intent.getAction()))
            {
                Log.d("CSC", "new activity detected");
                // Both the extra and the setting are required, so hasResult below is always true
                // inside this block.
                if ((intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT"))
                    && (DeviceNames.isActivityDetectionEnabled(context)))
                {
                    boolean hasResult = intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
                    ActivityTransitionResult result = null;
                    if (hasResult)
                    {
                        // Deserialize the transition result from the marshalled extra
                        Parcelable.Creator<ActivityTransitionResult> creator = ActivityTransitionResult.CREATOR;
                        byte[] bytes = intent.getByteArrayExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
                        // A null byte array leaves result null, and the event loop is skipped.
                        if (bytes != null)
                        {
                            Objects.requireNonNull(creator, "null reference");
                            Parcel parcel = Parcel.obtain();
                            parcel.unmarshall(bytes, 0, bytes.length);
                            // unmarshall leaves the read position at the end of the data, so it is
                            // reset to 0 before the object is read.
                            parcel.setDataPosition(0);
                            result = creator.createFromParcel(parcel);
                            // The parcel goes back to the pool only after createFromParcel has
                            // finished reading it.
                            parcel.recycle();
                        }
                    }
                    if (result != null)
                    {
                        for (ActivityTransitionEvent event : result.getTransitionEvents())
                        {
                            // Each IN_VEHICLE event queues its own open task, so several matches
                            // queue several tasks.
                            if (event.getActivityType() == DetectedActivity.IN_VEHICLE)
                            {
                                openBluetooth();
                                Log.d("CSC", "IN VEHICLE");
                            }
                        }
                    }
                }
            }
            else if("com.cartools.carsmartconnection.service.PONG_SERVICE".equals(intent.getAction()))
            {
                // Resends both stored intents unchanged, so a listener gets the current on/off and
                // connection state without waiting for the next change.
                this.broadcastManager.sendBroadcast(this.btIntent);
                this.broadcastManager.sendBroadcast(this.connIntent);
                Log.d("CSC", "EXTRA_BT from PONG : " + this.btIntent.getBooleanExtra("com.cartools.carsmartconnection.service.EXTRA_BT", false));
                Log.d("CSC", "EXTRA_CONN from PONG : " + this.connIntent.getBooleanExtra("com.cartools.carsmartconnection.service.EXTRA_CONN", false));
            }
        }
    }

    /**
     * Stops the auto-off countdown if a timer exists; cancelling one that is not running has no
     * effect.
     */
    public void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    public final void openBluetooth()
    {
        // With no adapter nothing is queued; the enable itself runs on the executor, so this
        // returns at once.
        BluetoothAdapter default_adapter = BluetoothAdapter.getDefaultAdapter();
        if (default_adapter != null)
        {
            Log.d("CSC", "Launching executor : opening");
            this.executor.execute(new OpenBluetoothTask(this, default_adapter));
        }
    }

    /**
     * Queues CloseBluetoothTask, which restarts the countdown instead of disabling the adapter
     * directly.
     */
    public final void closeBluetooth()
    {
        BluetoothAdapter default_adapter = BluetoothAdapter.getDefaultAdapter();
        if (default_adapter != null)
        {
            Log.d("CSC", "Launching executor : closing");
            this.executor.execute(new CloseBluetoothTask(this, default_adapter));
        }
    }
}
