/*
 * Handles incoming Firebase Cloud Messaging data messages that either announce or withdraw a
 * notification. The data map is converted to a Notification with Jackson, and then the sender
 * string picks the branch. A sender containing 'notification' shows a system notification, updates
 * the open FbNotificationsActivity and stores the notification. One containing 'delete' removes
 * the linked file, the activity entry, the system notification and the stored record. A sender
 * matching neither is only logged.
 */
package dalvarel.pesticides.calculator.firebase;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import dalvarel.pesticides.calculator.activity.FbNotificationsActivity;
import dalvarel.pesticides.calculator.cache.NotificationsService;
import dalvarel.pesticides.calculator.model.Notification;
import dalvarel.pesticides.calculator.util.Globals;
import dalvarel.pesticides.calculator.util.NotificationHandler;

public class MessageService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("ContentValues", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Map<String, String> notificationData = remoteMessage.getData();
            ObjectMapper oMapper = new ObjectMapper();
            // Jackson maps each key of the string map onto the Notification property of the same
            // name.
            Notification notification = oMapper.convertValue(remoteMessage.getData(), Notification.class);

            Log.d("ContentValues", "Message: " + notification.toString());
            Log.d("ContentValues", "Message data payload: " + notificationData);

            NotificationsService notificationsService = new NotificationsService();
            List<Notification> notifications = notificationsService.getAll(this);

            String from = remoteMessage.getFrom();
            // 'notification' is tested before 'delete', so a sender containing both takes the add
            // branch.
            if (from.contains("notification")) {
                NotificationHandler.createNotification(this, notification);
                if (FbNotificationsActivity.fbNotificationsActivity != null) {
                    FbNotificationsActivity.fbNotificationsActivity.addNewNotification(notification);
                }

                // The cache is written only when getAll returned a non-empty list; a null or empty
                // list leaves it untouched.
                if (notifications != null && notifications.isEmpty() == false) {
                    notificationsService.add(this, notification);
                }
            }
            else if (from.contains("delete")) {
                String path = Globals.getBaseDir().getPath() + File.separator + notification.getFileUrl();
                File file = new File(path);
                // The file is deleted only when its canonical path lies under the base directory,
                // so a fileUrl that climbs out with '..' is ignored.
                if (isInsideDir(Globals.getBaseDir(), file) && file.exists()) {
                    file.delete();
                }

                if (FbNotificationsActivity.fbNotificationsActivity != null) {
                    FbNotificationsActivity.fbNotificationsActivity.deleteNotification(notification);
                }

                if (notifications != null && notifications.isEmpty() == false) {
                    // The stored copy supplies the notificationId that removeNotification uses to
                    // cancel the shown notification.
                    Notification mynotification = notificationsService.get(this, notification.getId());
                    if(mynotification != null) {
                        NotificationHandler.removeNotification(mynotification.getNotificationId(), this);
                    }
                    notificationsService.delete(this, notification);
                }
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("ContentValues", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Returns true when the file's canonical path starts with the base's canonical path plus a
     * separator. For base '/a/files', '/a/files/x.pdf' passes, while '/a/files' itself and
     * '/a/filesX/y' fail. Any IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        }
        catch (IOException e) {
            return false;
        }
    }
}
