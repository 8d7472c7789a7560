package car.connect.bluetooth;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure callback that only logs the exception message. One shared instance is enough.
 */
public final class LogFailureListener implements OnFailureListener
{
    public static final LogFailureListener instance = new LogFailureListener();

    @Override
    public final void onFailure(Exception exception)
    {
        // noinspection ConstantConditions
        Log.e("CSC", exception.getMessage());
    }
}
