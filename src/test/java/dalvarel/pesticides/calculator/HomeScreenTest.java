/*
 * Tests the home screen: its title and first card once storage permissions are granted, the
 * permission request and its two possible answers, the navigation cards, and the chat and Lens
 * cards. Every test builds a new home screen with home(). The chat and Lens tests run in two
 * halves. First they click with nothing able to take the intent and expect a toast. Then install
 * registers a matching component and the same click must start it, so the missing-app half has to
 * come first.
 */
package dalvarel.pesticides.calculator;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dalvarel.pesticides.calculator.activity.FbNotificationsActivity;
import dalvarel.pesticides.calculator.activity.FungicideCalculatorActivity;
import dalvarel.pesticides.calculator.activity.GeneralWeedManagementActivity;
import dalvarel.pesticides.calculator.activity.HerbicideMixingCalculatorActivity;
import dalvarel.pesticides.calculator.activity.InsecticideCalculatorActivity;
import dalvarel.pesticides.calculator.activity.MainActivity;
import dalvarel.pesticides.calculator.activity.SprayerCalibrationCalculatorActivity;
import dalvarel.pesticides.calculator.util.Globals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestCase {

    @Test
    public void startWithPermissionsShowsHomeAndMakesTheDownloadFolder() {
        MainActivity home = home();

        assertEquals("Pesticides Calculator", home.getSupportActionBar().getTitle());
        assertEquals("Sprayer calibration calculator", text(home, R.id.cardSprayer));
        // No request is expected, because this test denies nothing; the next test denies both
        // storage permissions before starting.
        assertNull(shadowOf(home).getLastRequestedPermission());
        // The download folder already exists after start, with no permission answer needed.
        assertTrue(Globals.getBaseDir().isDirectory());
    }

    @Test
    public void startAsksMissingPermissionsAndAnswersTheResult() {
        // Permissions are denied before home() builds the screen, because the request is made
        // while it starts.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = home();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // One request covers both denied permissions.
        assertEquals(2, request.requestedPermissions.length);

        // The result handler is called directly, with the request's own code and permissions, to
        // stand in for the user's answer.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Storage Permissions not Set.!", ShadowToast.getTextOfLatestToast());

        // The folder is checked as absent after the denial, so the grant below is shown to be what
        // creates it.
        File baseDir = new File(Environment.getExternalStorageDirectory(), "PesticidesCalculator");
        assertFalse(baseDir.exists());
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(baseDir.isDirectory());
    }

    @Test
    public void eachCardOpensItsScreenAndFinishesHome() {
        int[] cards = {R.id.cardSprayer, R.id.cardHerbicide, R.id.cardInsecticide, R.id.cardFungicide,
                R.id.cardWeedManagement, R.id.cardNotifications};
        Class<?>[] screens = {SprayerCalibrationCalculatorActivity.class, HerbicideMixingCalculatorActivity.class,
                InsecticideCalculatorActivity.class, FungicideCalculatorActivity.class,
                GeneralWeedManagementActivity.class, FbNotificationsActivity.class};
        // The two arrays are paired by index, so a new card needs its screen at the same position;
        // each pass builds a fresh home screen.
        for (int i = 0; i < cards.length; i++) {
            click(home(), cards[i], screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void chatOpensWhatsAppOrSaysItIsMissing() {
        MainActivity home = home();
        // With no handler for the https VIEW intent, the click must toast and start nothing.
        home.findViewById(R.id.cardChat).performClick();
        assertEquals("WhatsApp is not installed on your phone", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // A component in the com.whatsapp package that accepts https VIEW intents, so the next
        // click can resolve.
        install(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"), filter);

        home.findViewById(R.id.cardChat).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        // The whole URL is compared, including its empty text parameter.
        assertEquals("https://api.whatsapp.com/send?phone=+60000000000&text=", chat.getDataString());
    }

    @Test
    public void lensCardsLaunchLensOrToastWhy() {
        MainActivity home = home();
        home.findViewById(R.id.cardIdentify).performClick();
        assertEquals("Google Lens is not installed on your phone", ShadowToast.getTextOfLatestToast());

        ComponentName lens = new ComponentName("com.google.ar.lens", "com.google.ar.lens.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        install(lens, filter);

        // Both cards must launch the same Lens component; getNextStartedActivity removes each
        // intent it returns, so each pass sees only its own click.
        for (int card : new int[]{R.id.cardIdentify, R.id.cardTranslate}) {
            home.findViewById(card).performClick();
            Intent launch = shadowOf(home).getNextStartedActivity();
            assertNotNull(launch);
            assertEquals(lens, launch.getComponent());
        }
    }
}
