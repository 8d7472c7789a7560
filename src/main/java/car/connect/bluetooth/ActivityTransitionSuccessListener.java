package car.connect.bluetooth;

import android.util.Log;

import com.cartools.carsmartconnection.service.SmartConnectService;

import java.util.Objects;

/**
 * Success callback for the activity transition registration. It checks the service reference and
 * logs, and it never touches the timer.
 */
public final class ActivityTransitionSuccessListener implements c.e.b.c.l.f<Void>
{
    public final SmartConnectService service;

    public ActivityTransitionSuccessListener(SmartConnectService service)
    {
        this.service = service;
    }

    @Override
    public final void a(Void result)
    {
        Objects.requireNonNull(this.service);
        Log.i("CSC", "Activity transition successfully registered");
    }
}
