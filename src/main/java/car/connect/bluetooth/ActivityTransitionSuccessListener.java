/*
 * Success callback for a Google Play services task: when the task succeeds, it requires the
 * service it was built with to be non-null and logs that activity transition registration
 * succeeded.
 */
package car.connect.bluetooth;

import com.google.android.gms.tasks.OnSuccessListener;

import android.util.Log;

import com.cartools.carsmartconnection.service.SmartConnectService;

import java.util.Objects;

public final class ActivityTransitionSuccessListener implements OnSuccessListener<Void>
{
    public final SmartConnectService service;

    public ActivityTransitionSuccessListener(SmartConnectService service)
    {
        this.service = service;
    }

    @Override
    public final void onSuccess(Void result)
    {
        Objects.requireNonNull(this.service);
        Log.i("CSC", "Activity transition successfully registered");
    }
}
