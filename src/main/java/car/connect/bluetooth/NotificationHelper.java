package car.connect.bluetooth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import b.i.b.h;
import b.i.b.l;

import com.cartools.carsmartconnection.R;
import com.cartools.carsmartconnection.main.MainActivity;

/**
 * Builds and posts the status notification. Every message uses ID 101, so each new message
 * replaces the one before.
 */
public class NotificationHelper
{
    public final Context context;
    public Notification lastNotification = null;

    public NotificationHelper(Context context)
    {
        this.context = context;
        // Channels exist only from API 26. Creating a channel with an existing ID does not add a
        // duplicate, so one helper per broadcast is acceptable.
        if (Build.VERSION.SDK_INT >= 26)
        {
            CharSequence name = context.getResources().getString(R.string.channel_name);
            String description = context.getResources().getString(R.string.channel_description);
            NotificationChannel mChannel = new NotificationChannel("com.cartools.carsmartconnection.NOTIFICATION_CHANNEL", name, 3);
            mChannel.setDescription(description);
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
        }
    }

    public Notification buildNotification(CharSequence text)
    {
        Intent notificationIntent = new Intent(this.context, MainActivity.class);
        notificationIntent.setFlags(268435456);
        // Request code 0 and the same target intent make every notification share one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, 0);
        h nb = new h(this.context, "com.cartools.carsmartconnection.NOTIFICATION_CHANNEL");
        nb.d(text);
        nb.e(this.context.getResources().getText(R.string.service_name));
        nb.p.icon = R.drawable.ic_csc_icon;
        nb.h = 0;
        nb.l = "service";
        nb.g = pendingIntent;
        // Kept so showNotification can read the notification it just built.
        this.lastNotification = nb.a();
        return this.lastNotification;
    }

    public void showNotification(CharSequence text)
    {
        buildNotification(text);

        final Context context = this.context;
        final l notificationManager = new l(context);

        final Notification notification = this.lastNotification;
        Bundle extras = notification.extras;
        // A missing extras bundle takes the direct path below.
        boolean useSideChannel = extras != null && extras.getBoolean("android.support.useSideChannel");
        if (useSideChannel)
        {
            l.a_2 task = new l.a_2(context.getPackageName(), 101, null, notification);
            // Under the l.d lock, so concurrent calls create l.e only once.
            synchronized (l.d)
            {
                if (l.e == null)
                {
                    l.e = new l.c_2(context.getApplicationContext());
                }
                l.e.m.obtainMessage(0, task).sendToTarget();
            }
            notificationManager.g.cancel(null, 101);
        }
        else
        {
            notificationManager.g.notify(null, 101, notification);
        }
    }
}
