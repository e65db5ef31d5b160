/*
 * Runs the app's launcher screen once under Robolectric, either from JUnit or from main. The order
 * inside start matters: the data-file properties, the events server and the proxy and trust-store
 * properties come first, then Firebase, the device id and the storage permissions. Only after that
 * is the launcher activity found and built.
 */
package dalvarel.pesticides.calculator.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import eventsapi.EventsApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays the device. It does the host's part and no more: it starts the
 * stand-ins of stubs/ that the app talks to, initialises the default FirebaseApp as the host's
 * FirebaseInitProvider would, gives the device an id, grants the storage permissions, and
 * launches the manifest's launcher activity. Then it prints what the home screen shows and saves
 * a picture of it as target/start/home.png. It asserts nothing and is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Lets the start run without a test runner: JUnit runs the one test, failure traces go to
     * stderr, and the exit code is 0 only on success.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Path out = Paths.get("target/start");
        Files.createDirectories(out);
        Path database = out.resolve("database.json");
        // REPLACE_EXISTING makes each run start from a fresh copy of the fixture; the property set
        // next names the copy, not the fixture.
        Files.copy(Paths.get("stubs/data/database.json"), database, StandardCopyOption.REPLACE_EXISTING);
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, database.toString());
        System.setProperty(FirebaseStorage.DIR_PROPERTY, "stubs/data/storage");
        EventsApiServer events = new EventsApiServer(EventsApiServer.DEFAULT_PORT, out.resolve("events.txt"));
        events.start();
        // The JVM-wide proxy settings send HTTPS connections that honour them to the events
        // server's port on this machine. The trust store settings let TLS accept the certificate
        // from its keystore.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(EventsApiServer.DEFAULT_PORT));
        System.setProperty("javax.net.ssl.trustStore", EventsApiServer.KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", EventsApiServer.PASSWORD);

        Application application = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(application);
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        // Picks the first activity that answers MAIN with LAUNCHER in the app's own package;
        // get(0) throws when the manifest declares none.
        ResolveInfo info = application.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Naming the class on the intent means the launched activity receives the same intent a
        // launcher tap would send.
        launcher.setClassName(application, info.activityInfo.name);
        Class<? extends Activity> launcherClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Runs the main-thread tasks queued during setup, so what is printed and drawn shows the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Launched " + info.activityInfo.name);
        // The cast requires the launcher activity to extend AppCompatActivity and to have a
        // support action bar set.
        System.out.println("Toolbar: " + ((AppCompatActivity) home).getSupportActionBar().getTitle());
        printTexts(home.getWindow().getDecorView());

        View root = home.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(out.resolve("home.png").toFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Saved a picture of the home screen: " + out.resolve("home.png"));
        events.stop();
    }

    /**
     * Walks the view tree depth first and prints each TextView, which includes buttons and edit
     * fields, that is itself VISIBLE and has text. Only the view's own visibility is checked, not
     * that of its parents.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  [" + text + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
