/*
 * Runnable queued by BluetoothStateReceiver.closeBluetooth on its single-thread executor. It does
 * not turn Bluetooth off itself: if the adapter is on, it restarts the receiver's 60-second
 * countdown, whose onFinish disables the adapter; if the adapter is already off, it does nothing.
 */
package car.connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import java.util.Objects;

public final class CloseBluetoothTask implements Runnable
{
    public final BluetoothStateReceiver receiver;
    public final BluetoothAdapter       adapter;

    public CloseBluetoothTask(BluetoothStateReceiver receiver, BluetoothAdapter adapter)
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
        if (adapter.isEnabled())
        {
            Log.d("CSC", "Closing Bluetooth");
            // Restart the countdown; Bluetooth is disabled when it finishes
            if (receiver.timer != null)
            {
                receiver.timer.cancel();
                receiver.timer.start();
            }
        }
    }
}
