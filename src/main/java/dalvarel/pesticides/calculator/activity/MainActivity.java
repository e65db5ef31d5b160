/*
 * Home screen that fans out to the calculators, notifications and two external apps, logging each
 * card tap through EventLogger under the Home screen. On creation it checks storage permissions
 * and subscribes to two messaging topics. Globals.getBaseDir runs through config() only once
 * storage access is available: directly when both permissions are already granted, otherwise after
 * the permission result reports a grant. Each in-app navigation finishes this activity. Each
 * external launch first checks that a handler exists and shows a toast if it does not.
 */
package dalvarel.pesticides.calculator.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URLEncoder;
import java.util.ArrayList;

import dalvarel.pesticides.calculator.retrofit.EventLogger;
import dalvarel.pesticides.calculator.retrofit.Screens;
import dalvarel.pesticides.calculator.util.Globals;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code passed with the permission request and compared in onRequestPermissionsResult,
     * so only that answer triggers config().
     */
    private final int REQ_PERMISSION_ACTION = 565;
    /**
     * Set at construction to this activity; it serves as the Context for permission checks, toasts
     * and intents.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initApp();
        // Firebase setup runs on every onCreate. Subscribing again to a topic the app already
        // follows is harmless for Firebase messaging.
        FirebaseInstanceId.getInstance().getToken();
        FirebaseMessaging.getInstance().subscribeToTopic("notification");
        FirebaseMessaging.getInstance().subscribeToTopic("delete");

    }

    private void initApp() {
        checkPermissions();
    }

    private void checkPermissions() {
        //REQUEST PERMISSIONS
        boolean req = false;
        ArrayList<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            req = true;
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            req = true;
        }
        if (req) {
            // The missing permissions go out as a single array. config() then waits for the
            // callback instead of running here.
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[permissions.size()]), REQ_PERMISSION_ACTION);
        } else
            config();

    }

    private void config() {
        Globals.getBaseDir();

    }


    /**
     * Like the other card handlers, logs the tap first, then opens the target and finishes, so
     * back from the target does not return here.
     */
    public void gotoSprayerCalibrationCalculatorActivity(View view) {
        logEvent(view, "SprayerCalibrationCalculator");
        startActivity(new Intent(getBaseContext(), SprayerCalibrationCalculatorActivity.class));
        finish();
    }

    public void gotoHerbicideMixingCalculatorActivity(View view) {
        logEvent(view, "HerbicideMixingCalculator");
        startActivity(new Intent(getBaseContext(), HerbicideMixingCalculatorActivity.class));
        finish();
    }


    public void gotoInsecticideCalculatorActivity(View view) {
        logEvent(view, "InsecticideCalculator");
        startActivity(new Intent(getBaseContext(), InsecticideCalculatorActivity.class));
        finish();
    }

    public void gotoFungicideCalculatorActivity(View view) {
        logEvent(view, "FungicideCalculator");
        startActivity(new Intent(getBaseContext(), FungicideCalculatorActivity.class));
        finish();
    }

    public void gotoGeneralWeedManagementActivity(View view) {
        logEvent(view, "GeneralWeedManagement");
        startActivity(new Intent(getBaseContext(), GeneralWeedManagementActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQ_PERMISSION_ACTION) {
            // Only the first entry of grantResults is read, and an empty array, as when the
            // request is interrupted, falls to the toast branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                config();
            } else {
                Toast.makeText(context, "Storage Permissions not Set.!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void gotoNotifications(View view) {
        logEvent(view, "Notifications");
        startActivity(new Intent(context, FbNotificationsActivity.class));
        finish();
    }

    private void logEvent(View view, String actionName) {
        EventLogger.logCardEvent(view, Screens.Home, actionName, context);
    }

    /**
     * Builds a view intent on an HTTPS send link carrying a phone number and URL-encoded text,
     * pinned to one package. That way only that app can handle it.
     */
    public void chatWithProtectionist(View view) {
        PackageManager pm = context.getPackageManager();
        Intent waIntent = new Intent(Intent.ACTION_VIEW);
        try {
            String text = "";

            String toNumber = "+60000000000";

            text += "";

            // URLEncoder.encode with a charset name declares UnsupportedEncodingException, which
            // is one reason this block sits inside a try.
            String url = "https://api.whatsapp.com/send?phone=" + toNumber + "&text=" + URLEncoder.encode(text, "UTF-8");
            waIntent.setPackage("com.whatsapp");
            waIntent.setData(Uri.parse(url));
            // resolveActivity returns null when no activity in the pinned package accepts the
            // intent, which is reported with a toast rather than a crash.
            if (waIntent.resolveActivity(pm) != null) {
                startActivity(waIntent);
            } else {
                Toast.makeText(context, "WhatsApp is not installed on your phone", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is absent or has no launcher entry.
     * Both failure paths throw with the same message, which callers show in a toast.
     */
    private Intent getGoogleLensIntent() throws Exception {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.google.ar.lens");
        if (intent == null) {
            throw new Exception("Google Lens is not installed on your phone");
        }
        if (intent.resolveActivity(packageManager) != null) {
            return intent;
        } else {
            throw new Exception("Google Lens is not installed on your phone");
        }
    }

    /**
     * Identification and translation both open the same external app. Unlike the calculator cards,
     * neither logs an event nor finishes this activity.
     */
    public void gotoIdentificationAI(View view) {
        try {
            startActivity(getGoogleLensIntent());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void gotoTranslationAI(View view) {
        try {
            startActivity(getGoogleLensIntent());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
