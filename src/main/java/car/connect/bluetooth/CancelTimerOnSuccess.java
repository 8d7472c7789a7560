package car.connect.bluetooth;

import com.cartools.carsmartconnection.service.SmartConnectService;

/**
 * Success callback that stops the service's countdown. The result value is ignored.
 */
public final class CancelTimerOnSuccess implements c.e.b.c.l.f<Void>
{
    public final SmartConnectService service;

    @Override
    public final void a(Void result)
    {
        this.service.timer.cancel();
    }

    public CancelTimerOnSuccess(SmartConnectService service)
    {
        this.service = service;
    }
}
