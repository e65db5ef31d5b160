/*
 * Tests NotificationsService on the app's cache directory, where entries persist between calls. It
 * checks the order after add and replace, lookup, delete, and recovery from a corrupt cache file.
 */
package dalvarel.pesticides.calculator;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dalvarel.pesticides.calculator.cache.NotificationsService;
import dalvarel.pesticides.calculator.model.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The cache rules the inbox and the push messages rest on: entries are matched by id.
 */
public class NotificationsCacheTest extends AppTestCase {

    /**
     * State lives in the cache file, so each call sees what earlier calls wrote.
     */
    private final NotificationsService cache = new NotificationsService();

    @Test
    public void addMovesAnEqualEntryToTheFrontAndReplaceKeepsItsPlace() {
        cache.add(app, notification(1, 0));
        cache.add(app, notification(2, 0));
        // Re-adding id 1 moves it to the front without a duplicate, giving [1, 2] rather than [1,
        // 2, 1].
        cache.add(app, notification(1, 0));
        assertEquals("[1, 2]", ids());

        // Replacing id 2 updates it in place, while replacing the absent id 3 inserts it at the
        // front: [3, 1, 2].
        cache.replace(app, notification(2, 1));
        cache.replace(app, notification(3, 0));
        assertEquals("[3, 1, 2]", ids());
        assertEquals(1, cache.get(app, 2).getStatus());
        assertNull(cache.get(app, 9));

        // A Notification holding only id 1 is enough to delete the stored entry.
        cache.delete(app, new Notification(1));
        assertEquals("[3, 2]", ids());
    }

    @Test
    public void unreadableCacheFileCountsAsEmpty() throws Exception {
        // Three bytes that are not a readable cache make getAll and get return null instead of
        // throwing, and the next add starts a new list.
        Files.write(new File(app.getCacheDir(), "notifications").toPath(), new byte[]{1, 2, 3});
        assertNull(cache.getAll(app));
        assertNull(cache.get(app, 1));

        cache.add(app, notification(4, 0));
        assertEquals("[4]", ids());
    }

    private static Notification notification(long id, int status) {
        Notification notification = new Notification(id);
        notification.setStatus(status);
        return notification;
    }

    /**
     * Call this only after something is cached, since getAll returns null otherwise.
     */
    private String ids() {
        List<Long> ids = new ArrayList<>();
        for (Notification notification : cache.getAll(app)) {
            ids.add(notification.getId());
        }
        return ids.toString();
    }
}
