/*
 * Runs as a foreground service that keeps a BluetoothStateReceiver registered for power
 * connection, Bluetooth adapter and A2DP changes, activity-transition results and state requests
 * from the main screen. onCreate posts the notification first, then registers the receiver,
 * broadcasts a state request so the main screen learns the starting state, and asks activity
 * recognition to send a broadcast when the user gets into a vehicle. onDestroy unregisters the
 * receiver and removes the transition updates. The service can only be started, not bound.
 */
package com.cartools.carsmartconnection.service;

import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.cartools.carsmartconnection.R;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;

import java.util.Collections;

import car.connect.bluetooth.ActivityTransitionSuccessListener;
import car.connect.bluetooth.BluetoothStateReceiver;
import car.connect.bluetooth.CancelTimerOnSuccess;
import car.connect.bluetooth.LogConnectFailureListener;
import car.connect.bluetooth.LogFailureListener;
import car.connect.bluetooth.NotificationHelper;

/**
 * Foreground service that listens for power, Bluetooth, car and activity events through its
 * BluetoothStateReceiver.
 */
public class SmartConnectService extends Service {

    public BluetoothStateReceiver receiver;
    /**
     * The receiver's auto-off countdown.
     */
    public CountDownTimer timer;
    public PendingIntent transitionIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        // This comes before any other work so that the start requested through
        // startForegroundService is met; 101 is the notification id.
        startForeground(101, new NotificationHelper(this).buildNotification(getString(R.string.service_name)));

        receiver = new BluetoothStateReceiver(this);
        // This is the same CountDownTimer object the receiver owns, read once right after the
        // receiver is built.
        timer = receiver.timer;
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction("com.cartools.carsmartconnection.service.ACTIVITY_TRANSITION");
        // Listening for this action is what lets the request sent from the main screen's onStart
        // reach the receiver.
        filter.addAction("com.cartools.carsmartconnection.service.PONG_SERVICE");
        registerReceiver(receiver, filter);
        // the receiver answers with the state it starts from, so the main screen shows it
        sendBroadcast(new Intent("com.cartools.carsmartconnection.service.PONG_SERVICE").setPackage(getPackageName()));

        // The intent is limited to this package, so only this app's receivers get the transition
        // broadcast. The same PendingIntent is passed again in onDestroy to remove the updates.
        transitionIntent = PendingIntent.getBroadcast(this, 0,
                new Intent("com.cartools.carsmartconnection.service.ACTIVITY_TRANSITION").setPackage(getPackageName()), 0);
        // Only one transition is requested, entering IN_VEHICLE, so leaving a vehicle or any other
        // activity produces no broadcast.
        ActivityTransitionRequest request = new ActivityTransitionRequest(Collections.singletonList(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()));
        ActivityRecognition.getClient(this).requestActivityTransitionUpdates(request, transitionIntent)
                .addOnSuccessListener(new ActivityTransitionSuccessListener(this))
                .addOnFailureListener(LogFailureListener.instance);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the updates are removed, so transitions that arrive
        // later no longer reach it.
        unregisterReceiver(receiver);
        ActivityRecognition.getClient(this).removeActivityTransitionUpdates(transitionIntent)
                .addOnSuccessListener(new CancelTimerOnSuccess(this))
                .addOnFailureListener(LogConnectFailureListener.instance);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
