package car.connect.bluetooth;

import android.util.Log;

/**
 * Failure callback that only logs the exception message. One shared instance is enough.
 */
public final class LogFailureListener implements c.e.b.c.l.e
{
    public static final LogFailureListener instance = new LogFailureListener();

    @Override
    public final void b(Exception exception)
    {
        // noinspection ConstantConditions
        Log.e("CSC", exception.getMessage());
    }
}
