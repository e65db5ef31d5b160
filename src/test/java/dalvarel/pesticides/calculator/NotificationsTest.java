/*
 * Tests the inbox, the single-notification view, and the MessageService and FirebaseService
 * handlers. They run against the database that writeDatabase fills and readDatabase parses with
 * Jackson. The inbox reads the database only while the NotificationsService cache is empty and
 * serves the cache after that, so each test writes the database before its first inbox(). Push
 * messages go straight to onMessageReceived as RemoteMessages built from Bundles. Their effects
 * are checked in the notification manager shadow, the open inbox list, the cache and the database.
 * The row helpers force a layout so RecyclerView holders exist before rows are inspected.
 */
package dalvarel.pesticides.calculator;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalvarel.pesticides.calculator.activity.EmailActivity;
import dalvarel.pesticides.calculator.activity.FbNotificationsActivity;
import dalvarel.pesticides.calculator.activity.GeneralWeedManagementActivity;
import dalvarel.pesticides.calculator.activity.MainActivity;
import dalvarel.pesticides.calculator.activity.ViewNotificationActivity;
import dalvarel.pesticides.calculator.cache.NotificationsService;
import dalvarel.pesticides.calculator.firebase.FirebaseService;
import dalvarel.pesticides.calculator.firebase.MessageService;
import dalvarel.pesticides.calculator.model.Notification;
import dalvarel.pesticides.calculator.util.Globals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inbox, reading one notification, push messages and the token refresh.
 */
public class NotificationsTest extends AppTestCase {

    /**
     * createdAt rises with id, so newest-first order is 3, 2, 1. Only entry 2 has a fileUrl and
     * only entry 1 is read (status 1); entry 2's readCount of 1 should become 2 once it is opened.
     */
    private static final String DB = "{'notifications':{"
            + "'1':{'id':1,'title':'Season starts','content':'Calibrate first.','fileUrl':'','createdAt':1775030400000,"
            + "'notificationId':1001,'readCount':4,'status':1},"
            + "'2':{'id':2,'title':'Safe spraying','content':'Guide attached.','fileUrl':'guide.txt',"
            + "'createdAt':1777622400000,'notificationId':1002,'readCount':1,'status':0},"
            + "'3':{'id':3,'title':'Aphid warning','content':'Check the leaves.','fileUrl':'','createdAt':1780300800000,"
            + "'notificationId':1003,'readCount':0,'status':0}}}";

    private final NotificationsService cache = new NotificationsService();

    @Test
    public void inboxListsTheDatabaseNewestFirstCachesItAndHighlightsUnread() throws Exception {
        writeDatabase(DB);
        FbNotificationsActivity inbox = inbox();

        // Row 0 is entry 3, the newest, and the cache keeps the same order.
        assertEquals(3, list(inbox).getAdapter().getItemCount());
        assertEquals("Aphid warning", ((TextView) row(inbox, 0).findViewById(R.id.tvTitle)).getText());
        assertEquals(Arrays.asList(3L, 2L, 1L), cachedIds());
        // The attachment area appears only on row 1, entry 2, the one with a fileUrl.
        assertEquals(View.GONE, row(inbox, 0).findViewById(R.id.clAttach).getVisibility());
        assertEquals(View.VISIBLE, row(inbox, 1).findViewById(R.id.clAttach).getVisibility());
        // Unread entry 3 gets the highlight colour; read entry 1 stays opaque white.
        assertEquals(app.getColor(R.color.notificationHighlight), background(row(inbox, 0)));
        assertEquals(0xFFFFFFFF, background(row(inbox, 2)));

        // With entries cached, the database is not read again.
        writeDatabase("{'notifications':{}}");
        // The emptied database goes unread because the cache already holds three entries.
        assertEquals(3, list(inbox()).getAdapter().getItemCount());

        // Each button is pressed on a fresh inbox. Back must end in the same screen as
        // btnPrevious.
        click(inbox, R.id.btnEmail, EmailActivity.class);
        click(inbox(), R.id.btnHome, MainActivity.class);
        click(inbox(), R.id.btnPrevious, GeneralWeedManagementActivity.class);
        inbox = inbox();
        inbox.onBackPressed();
        follow(inbox, GeneralWeedManagementActivity.class);
    }

    @Test
    public void unreadableDatabaseStopsTheSpinnerAndShowsNothing() throws Exception {
        // Malformed JSON makes the database read fail, so no adapter is ever set; the refresh
        // spinner must still be turned off.
        writeDatabase("{ not json");
        FbNotificationsActivity inbox = inbox();
        assertNull(list(inbox).getAdapter());
        assertFalse(((SwipeRefreshLayout) inbox.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void readingANotificationMarksItReadInCacheDatabaseAndInbox() throws Exception {
        writeDatabase(DB);
        FbNotificationsActivity inbox = inbox();
        // Row 1 is entry 2, which has both a file and a prior read.
        row(inbox, 1).performClick();
        ViewNotificationActivity view = follow(inbox, ViewNotificationActivity.class);

        assertNotNull(view.getSupportActionBar());
        assertEquals("Safe spraying", text(view, R.id.tvTitle));
        assertEquals("Guide attached.", text(view, R.id.tvContent));
        assertEquals("guide.txt", text(view, R.id.tvFileName));
        // The expected date uses the same pattern in the JVM's default zone and locale, so it
        // matches wherever the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MMM-dd hh:mm a").format(1777622400000L), text(view, R.id.tvDate));
        Notification cached = cache.get(app, 2);
        // Opening it sets status 1 and raises readCount from 1 to 2 in both the cache and the
        // database.
        assertEquals(1, cached.getStatus());
        assertEquals(2, cached.getReadCount());
        assertEquals(2, readDatabase().path("notifications").path("2").path("readCount").asInt());
        // Once read, the row loses its highlight.
        assertEquals(0xFFFFFFFF, background(row(inbox, 1)));

        view.findViewById(R.id.btnPrevious).performClick();
        assertTrue(view.isFinishing());

        // Row 0 is entry 3, whose empty fileUrl gives a disabled label.
        row(inbox, 0).performClick();
        view = follow(inbox, ViewNotificationActivity.class);
        assertEquals("No file available", text(view, R.id.tvFileName));
        assertFalse(view.findViewById(R.id.tvFileName).isEnabled());
    }

    @Test
    public void attachmentIsDownloadedWhenMissingThenOpened() throws Exception {
        writeDatabase(DB);
        FbNotificationsActivity inbox = inbox();
        // With nothing in storage and no local copy, the download fails once the pending work
        // runs, and the user sees "Error".
        row(inbox, 1).findViewById(R.id.clAttach).performClick();
        idle();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        // Puts the file in storage and registers a viewer for content URIs of text/plain, so the
        // open intent can resolve.
        Files.write(new File(storage, "guide.txt").toPath(), "Wear gloves.".getBytes(StandardCharsets.UTF_8));
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("text/plain");
        install(new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity"), filter);

        // The read view's file label downloads it; the inbox then opens the local copy at once.
        row(inbox, 1).performClick();
        ViewNotificationActivity view = follow(inbox, ViewNotificationActivity.class);
        view.findViewById(R.id.tvFileName).performClick();
        idle();
        // The download lands in the base folder, and the view then starts the open intent itself.
        File local = new File(Globals.getBaseDir(), "guide.txt");
        assertEquals("Wear gloves.", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        assertOpensTextFile(shadowOf(view).getNextStartedActivity());
        // No idle() is needed here, because the local copy already exists.
        row(inbox, 1).findViewById(R.id.clAttach).performClick();
        assertOpensTextFile(shadowOf(inbox).getNextStartedActivity());
    }

    /**
     * The read-grant flag lets the receiving app read the file through the content URI.
     */
    private static void assertOpensTextFile(Intent open) {
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals("content", open.getData().getScheme());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteAsksThenRemovesFromListAndCache() throws Exception {
        writeDatabase(DB);
        FbNotificationsActivity inbox = inbox();

        row(inbox, 0).findViewById(R.id.btnDeleteFromAll).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please confirm", shadowOf(dialog).getTitle());
        // Cancelling must leave all three rows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, list(inbox).getAdapter().getItemCount());

        row(inbox, 0).findViewById(R.id.btnDeleteFromAll).performClick();
        // Confirming removes row 0, entry 3, from both list and cache.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, list(inbox).getAdapter().getItemCount());
        assertEquals(Arrays.asList(2L, 1L), cachedIds());
    }

    @Test
    public void notificationPushIsPostedAddedToTheOpenInboxAndCachedWhenTheCacheHoldsEntries() throws Exception {
        MessageService service = Robolectric.buildService(MessageService.class).create().get();
        ShadowNotificationManager manager = shadowOf(app.getSystemService(NotificationManager.class));

        // Nothing cached yet: shown, not stored.
        service.onMessageReceived(push("/topics/notification", "4", "Frost tonight", "1004"));
        // Posted under its notificationId, 1004, but not cached, because the cache is still empty.
        assertEquals("Frost tonight", manager.getNotification(1004).extras.getCharSequence("android.title").toString());
        assertNull(cache.getAll(app));

        writeDatabase(DB);
        // Opening the inbox fills the cache from DB. Entry 5 is then added to the database only,
        // so the view can raise its readCount later.
        FbNotificationsActivity inbox = inbox();
        writeDatabase(DB.replace("}}}", "},'5':{'id':5,'title':'Rust seen','readCount':0}}}"));
        service.onMessageReceived(push("/topics/notification", "5", "Rust seen", "1005"));
        // The pushed entry joins the open list at the top and the front of the cache.
        assertEquals(4, list(inbox).getAdapter().getItemCount());
        assertEquals("Rust seen", ((TextView) row(inbox, 0).findViewById(R.id.tvTitle)).getText());
        assertEquals(Arrays.asList(5L, 3L, 2L, 1L), cachedIds());

        // Tapping the system notification opens it, read, and cancels the notification.
        android.app.Notification posted = manager.getNotification(1005);
        // The tap intent is taken from the posted notification's PendingIntent and launched as the
        // view would be.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        ViewNotificationActivity view = Robolectric.buildActivity(ViewNotificationActivity.class, tap).setup().get();
        idle();
        assertEquals("Rust seen", text(view, R.id.tvTitle));
        // Opening it cancels notification 1005, raises readCount from 0 to 1 and marks the cached
        // entry read.
        assertNull(manager.getNotification(1005));
        assertEquals(1, readDatabase().path("notifications").path("5").path("readCount").asInt());
        assertEquals(1, cache.get(app, 5).getStatus());
    }

    @Test
    public void deletePushRemovesFileRowSystemNotificationAndCacheEntryButNoFileOutsideTheFolder() throws Exception {
        MessageService service = Robolectric.buildService(MessageService.class).create().get();
        ShadowNotificationManager manager = shadowOf(app.getSystemService(NotificationManager.class));
        // Posted first so the delete can be shown to cancel notification 1002; the empty cache
        // means this push is not stored.
        service.onMessageReceived(push("/topics/notification", "2", "Safe spraying", "1002"));
        writeDatabase(DB);
        FbNotificationsActivity inbox = inbox();
        File file = new File(Globals.getBaseDir(), "guide.txt");
        // A file in the folder's parent, which the second delete names through "../".
        File outside = new File(Globals.getBaseDir().getParentFile(), "keep.txt");
        Files.write(file.toPath(), new byte[]{1});
        Files.write(outside.toPath(), new byte[]{1});

        // A delete message carries only the id and the fileUrl.
        Bundle delete = new Bundle();
        delete.putString("id", "2");
        delete.putString("fileUrl", "guide.txt");
        service.onMessageReceived(message("/topics/delete", delete));
        assertFalse(file.exists());
        assertNull(manager.getNotification(1002));
        assertEquals(2, list(inbox).getAdapter().getItemCount());
        assertEquals(Arrays.asList(3L, 1L), cachedIds());

        // The "../keep.txt" path leaves keep.txt in place, but entry 3 is still removed from the
        // cache.
        delete.putString("id", "3");
        delete.putString("fileUrl", "../keep.txt");
        service.onMessageReceived(message("/topics/delete", delete));
        assertTrue(outside.exists());
        assertEquals(Arrays.asList(1L), cachedIds());
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        // The service is built with the token event intent and started once.
        Robolectric.buildService(FirebaseService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // The token is logged under the tag "ContentValues".
        assertTrue(ShadowLog.getLogsForTag("ContentValues").stream()
                .anyMatch(log -> log.msg.startsWith("Refreshed token: ")));
    }

    /**
     * Each call builds a new home screen and goes through its notifications card.
     */
    private FbNotificationsActivity inbox() {
        return click(home(), R.id.cardNotifications, FbNotificationsActivity.class);
    }

    private static RecyclerView list(FbNotificationsActivity inbox) {
        return inbox.findViewById(R.id.recyclerItems);
    }

    private static View row(FbNotificationsActivity inbox, int position) {
        RecyclerView list = list(inbox);
        // A fixed 480 by 2000 measure and layout make the list create holders;
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int background(View row) {
        // The cast fails if a row's background is not a plain colour.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    /**
     * Like ids in the cache test, this needs a non-empty cache, since getAll returns null
     * otherwise.
     */
    private List<Long> cachedIds() {
        List<Long> ids = new ArrayList<>();
        for (Notification notification : cache.getAll(app)) {
            ids.add(notification.getId());
        }
        return ids;
    }

    private JsonNode readDatabase() throws Exception {
        return new ObjectMapper().readTree(database);
    }

    /**
     * The content is derived from the title, and createdAt is fixed.
     */
    private static RemoteMessage push(String from, String id, String title, String notificationId) {
        Bundle data = new Bundle();
        data.putString("id", id);
        data.putString("title", title);
        data.putString("content", title + ": see the inbox.");
        data.putString("createdAt", "1780300800000");
        data.putString("notificationId", notificationId);
        return message(from, data);
    }

    private static RemoteMessage message(String from, Bundle data) {
        // The service tells deletes from notifications by this topic; RemoteMessage exposes the
        // "from" entry through getFrom().
        data.putString("from", from);
        return new RemoteMessage(data);
    }
}
