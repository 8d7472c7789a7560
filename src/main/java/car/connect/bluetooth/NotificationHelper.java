/*
 * Builds and posts the app's status notifications on one notification channel. The constructor
 * registers the channel on API 26 and above. showNotification builds a notification through
 * buildNotification, which also stores it in lastNotification, and posts it under one fixed id, so
 * each new message replaces the one before.
 */
package car.connect.bluetooth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cartools.carsmartconnection.R;
import com.cartools.carsmartconnection.main.MainActivity;

public class NotificationHelper
{
    public final Context context;
    public Notification lastNotification = null;

    public NotificationHelper(Context context)
    {
        this.context = context;
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= 26)
        {
            CharSequence name = context.getResources().getString(R.string.channel_name);
            String description = context.getResources().getString(R.string.channel_description);
            // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT; the channel id must match
            // the one passed to the builder in buildNotification.
            NotificationChannel mChannel = new NotificationChannel("com.cartools.carsmartconnection.NOTIFICATION_CHANNEL", name, 3);
            mChannel.setDescription(description);
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
        }
    }

    public Notification buildNotification(CharSequence text)
    {
        Intent notificationIntent = new Intent(this.context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens MainActivity; request code 0 with an equal intent makes
        // every call resolve to the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, 0);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this.context, "com.cartools.carsmartconnection.NOTIFICATION_CHANNEL");
        nb.setContentText(text);
        nb.setContentTitle(this.context.getResources().getText(R.string.service_name));
        nb.setSmallIcon(R.drawable.ic_csc_icon);
        nb.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        nb.setCategory(NotificationCompat.CATEGORY_SERVICE);
        nb.setContentIntent(pendingIntent);
        this.lastNotification = nb.build();
        return this.lastNotification;
    }

    public void showNotification(CharSequence text)
    {
        buildNotification(text);

        final Context context = this.context;
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        final Notification notification = this.lastNotification;
        // Fixed id 101 makes a later message replace the one currently shown instead of stacking.
        notificationManager.notify(101, notification);
    }
}
