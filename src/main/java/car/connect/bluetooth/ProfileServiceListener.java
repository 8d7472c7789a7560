/*
 * One-shot check, started by the BluetoothStateReceiver constructor when the adapter is already
 * on, of whether the configured car device is already connected over A2DP. Once the proxy is
 * available, it scans the connected devices, reports each match through the receiver's shared
 * connIntent, and then releases the proxy.
 */
package car.connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.List;

import app.config.settings.DeviceNames;

public class ProfileServiceListener implements BluetoothProfile.ServiceListener
{
    public final Context context;
    public final BluetoothAdapter adapter;
    public final BluetoothStateReceiver receiver;

    public ProfileServiceListener(BluetoothStateReceiver receiver, Context context, BluetoothAdapter adapter)
    {
        this.receiver = receiver;
        this.context = context;
        this.adapter = adapter;
    }

    public void onServiceConnected(int profile, BluetoothProfile proxy)
    {
        // State 2 is BluetoothProfile.STATE_CONNECTED, so only currently connected devices are
        // returned.
        List<BluetoothDevice> devices = proxy.getDevicesMatchingConnectionStates(new int[] { 2 });
        String myCarDevice = DeviceNames.getServiceConnName(this.context);
        for (int i = 0; i < devices.size(); i++)
        {
            String foundDevice = ((BluetoothDevice)devices.get(i)).getName();
            // A device with a null name never matches; if no device matches, nothing is broadcast
            // from here.
            if (myCarDevice.equals(foundDevice))
            {
                this.receiver.connIntent.putExtra("com.cartools.carsmartconnection.service.EXTRA_CONN", true);
                this.receiver.broadcastManager.sendBroadcast(this.receiver.connIntent);
            }
        }
        // Profile 2 is A2DP, the same profile requested in the receiver constructor; closing the
        // proxy here keeps the query to one run.
        this.adapter.closeProfileProxy(2, proxy);
    }

    public void onServiceDisconnected(int profile) {}
}
