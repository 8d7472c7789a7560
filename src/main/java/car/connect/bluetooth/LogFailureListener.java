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
        // An exception may carry no message, and Log rejects a null one
        Log.e("CSC", String.valueOf(exception.getMessage()));
    }
}
