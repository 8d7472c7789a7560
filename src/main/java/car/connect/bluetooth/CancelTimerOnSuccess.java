/*
 * Success callback for a Google Play services task that cancels the timer held by the service it
 * was built with once the task succeeds.
 */
package car.connect.bluetooth;

import com.google.android.gms.tasks.OnSuccessListener;

import com.cartools.carsmartconnection.service.SmartConnectService;

public final class CancelTimerOnSuccess implements OnSuccessListener<Void>
{
    public final SmartConnectService service;

    @Override
    public final void onSuccess(Void result)
    {
        this.service.timer.cancel();
    }

    public CancelTimerOnSuccess(SmartConnectService service)
    {
        this.service = service;
    }
}
