package dalvarel.pesticides.calculator;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import dalvarel.pesticides.calculator.activity.FbNotificationsActivity;
import dalvarel.pesticides.calculator.activity.MainActivity;
import eventsapi.EventsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for every test: the default FirebaseApp, a device id, the database and
 * storage stand-ins over temporary files, the events API stand-in, and the storage permissions
 * granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Where the events API stand-in, on the port that surefire points https.proxyPort at, keeps
     * what it receives.
     */
    protected static final Path EVENTS = Paths.get("target/events-api/test-received.txt");
    private static boolean eventsStarted;

    protected Application app;
    protected File database;
    protected File storage;

    @Before
    public void setUpHost() throws Exception {
        if (!eventsStarted) {
            eventsStarted = true;
            try {
                new EventsApiServer(Integer.getInteger("https.proxyPort"), EVENTS).start();
            } catch (BindException e) {
                // Started by the tests of another sandbox of this run, writing the same file.
            }
        }
        app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        database = temp.newFile("database.json");
        storage = temp.newFolder("storage");
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, database.getPath());
        System.setProperty(FirebaseStorage.DIR_PROPERTY, storage.getPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDownHost() {
        FirebaseApp.clearInstancesForTest();
        FbNotificationsActivity.fbNotificationsActivity = null;
    }

    protected void writeDatabase(String json) throws Exception {
        Files.write(database.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Installs another app's activity that answers the filter.
     */
    protected void install(ComponentName activity, IntentFilter filter) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds the activity that the given activity started last, as the host would.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Clicks the view and checks that the activity opened the expected screen and finished.
     */
    protected <T extends Activity> T click(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        T next = follow(from, expected);
        assertTrue(from.isFinishing());
        return next;
    }

    protected static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    protected static void type(Activity activity, int viewId, String text) {
        View view = activity.findViewById(viewId);
        view.requestFocus();
        ((TextView) view).setText(text);
    }
}
