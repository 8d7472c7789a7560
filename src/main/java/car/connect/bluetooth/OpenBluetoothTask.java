/*
 * Runnable queued by BluetoothStateReceiver.openBluetooth on its single-thread executor. When the
 * adapter is off, it asks the adapter to enable and restarts the receiver's 60-second countdown,
 * so Bluetooth is disabled again unless a matching car device connects and cancels the timer
 * first; when the adapter is already on, it does nothing.
 */
package car.connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import java.util.Objects;

public final class OpenBluetoothTask
        implements Runnable
{
    public final BluetoothStateReceiver receiver;
    public final BluetoothAdapter       adapter;

    public OpenBluetoothTask(BluetoothStateReceiver receiver, BluetoothAdapter adapter)
    {
        this.receiver = receiver;
        this.adapter = adapter;
    }

    @Override
    public final void run()
    {
        BluetoothStateReceiver receiver = this.receiver;
        BluetoothAdapter adapter = this.adapter;
        Objects.requireNonNull(receiver);
        if (!adapter.isEnabled())
        {
            Log.d("CSC", "Opening Bluetooth");
            adapter.enable();
            if (receiver.timer != null)
            {
                receiver.timer.cancel();
                receiver.timer.start();
            }
        }
    }
}
