/*
 * Posts and cancels system notifications for inbox items, keyed by each item's notificationId, so
 * the same number both replaces and removes them.
 */
package dalvarel.pesticides.calculator.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import dalvarel.pesticides.calculator.R;
import dalvarel.pesticides.calculator.activity.ViewNotificationActivity;
import dalvarel.pesticides.calculator.model.Notification;

public class NotificationHandler {

    private static final String CHANNEL_ID = "notifications";

    /**
     * Posts the notification under its notificationId; a tap opens it in ViewNotificationActivity.
     */
    public static void createNotification(Context context, Notification notification) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Channels exist only from Android O on; the call repeats on every post, and an existing
        // channel with this id is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, ViewNotificationActivity.class);
        intent.putExtra("notification", notification);
        // Using notificationId as the request code gives each item its own PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the latest extras when the same id is posted again, and
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification.getNotificationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        android.app.Notification systemNotification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Posting with an id that is already shown replaces that notification; removeNotification
        // cancels by the same id.
        manager.notify(notification.getNotificationId(), systemNotification);
    }

    public static void removeNotification(int notificationId, Context context) {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }
}
