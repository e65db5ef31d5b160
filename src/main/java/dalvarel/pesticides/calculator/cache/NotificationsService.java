/*
 * Caches notifications as one newest-first list in the cache file named notifications. Items are
 * matched with equals: add moves an existing match to the front, replace updates it where it
 * stands, and get finds one by id.
 */
package dalvarel.pesticides.calculator.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import dalvarel.pesticides.calculator.model.Notification;
import dalvarel.pesticides.calculator.util.Logger;

public class NotificationsService extends ListBaseServiceImpl<Notification> {

    public NotificationsService() {
        listBaseCacheManager = new ListBaseCacheManager<>("notifications");
    }

    @Override
    public boolean add(Context context, Notification notification) {

        try {

            List<Notification> notifications = getAll(context);
            if (notifications == null) {notifications = new ArrayList<>();}

            // Removing first keeps a single copy. With [A, B, C] cached, adding a notification
            // equal to B gives [B, A, C].
            if (notifications.contains(notification)) {
                notifications.remove(notification);
            }

            notifications.add(0, notification);
            return saveAll(context, notifications);

        } catch (Exception ex) {
            Logger.error(ex);
            return false;
        }

    }

    @Override
    public Notification get(Context context, long id) {

        List<Notification> notifications = getAll(context);

        // Nothing cached yet
        if (notifications == null) {
            return null;
        }

        // indexOf compares each cached entry with a Notification built from the id alone and
        // returns the first equal one.
        Notification n = new Notification(id);

        int pos = notifications.indexOf(n);

        if (pos < 0) {
            return null;
        }

        return notifications.get(pos);
    }

    public boolean replace(Context context, Notification notification) {

        try {

            List<Notification> notifications = getAll(context);
            if (notifications == null) {notifications = new ArrayList<>();}

            // An existing match keeps its place: with [A, B, C], replacing B with an equal B'
            // gives [A, B', C]. An unmatched notification goes to the front.
            if (notifications.contains(notification)) {
                notifications.set(notifications.indexOf(notification), notification);

            } else {
                notifications.add(0, notification);
            }


            return saveAll(context, notifications);

        } catch (Exception ex) {
            Logger.error(ex);
            return false;
        }

    }


}
