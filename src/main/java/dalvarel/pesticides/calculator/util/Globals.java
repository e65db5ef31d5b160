/*
 * Holds app-wide helpers: the help texts that the calculators' info dialogs show, a one-button
 * message dialog, the download folder, and the setup of a second FirebaseApp beside the default
 * one. initFirebaseSecondaryDb must run before getSecondaryInstance, which only looks the app up
 * by name.
 */
package dalvarel.pesticides.calculator.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.io.File;

import dalvarel.pesticides.calculator.R;

public class Globals {

    /**
     * Name of the FirebaseApp that holds the notifications database and their files.
     */
    private static final String SECONDARY_APP_NAME = "secondary";

    // Sprayer calibration
    public static final String s1 = "Nozzle flow rate: the litres of water one nozzle sprays in one minute. "
            + "Spray into a measuring jug for one minute at your working pressure and enter the amount in L/min.";
    public static final String s2 = "Spray width: the width in metres that one pass of the nozzle or boom covers "
            + "on the ground. Enter it in m.";
    /**
     * Worked example: 20 seconds for 10 m gives 600 / 20 = 30 m/min.
     */
    public static final String s3 = "Walking speed: the seconds you take to walk 10 m at your normal spraying pace. "
            + "Enter the seconds; the calculator turns them into metres per minute (600 / seconds).";

    // Herbicide mixing
    public static final String h1 = "Label recommendation: the amount of herbicide product per hectare that the "
            + "product label gives, in L/Ha.";
    public static final String h2 = "Spray volume: the litres of spray mixture your sprayer puts on one hectare, "
            + "in L/Ha. The sprayer calibration calculator works it out.";
    /**
     * Worked example: a 2 L/Ha label rate, a 16 L tank and a 400 L/Ha spray volume give 2 x 16 /
     * 400 = 0.08 L.
     */
    public static final String h3 = "Tank capacity: the litres of mixture your sprayer tank holds, in L. The result "
            + "is the herbicide to add to one full tank: label recommendation x tank capacity / spray volume.";

    // Insecticide
    public static final String i1 = "Recommended concentration: the concentration of active ingredient the spray "
            + "mixture should have, in %, as the label or your adviser gives it.";
    public static final String i2 = "Insecticide concentration: the concentration of active ingredient in the "
            + "product as sold, in %, printed on its label.";
    /**
     * Worked example: 0.5 % recommended, a 25 % product and a 16 L tank give 0.5 x 16 / 25 = 0.32
     * L.
     */
    public static final String i3 = "Tank capacity: the litres of mixture your sprayer tank holds, in L. The result "
            + "is the insecticide to add to one full tank: recommended concentration x tank capacity / "
            + "insecticide concentration.";

    // Fungicide
    public static final String f1 = "Recommended concentration: the concentration of active ingredient the spray "
            + "mixture should have, in %, as the label or your adviser gives it.";
    public static final String f2 = "Fungicide concentration: the concentration of active ingredient in the "
            + "product as sold, in %, printed on its label.";
    /**
     * Worked example: 2 % recommended, a 50 % product and a 16 L tank give 2 x 16 / 50 = 0.64 Kg,
     * that is 640 g.
     */
    public static final String f3 = "Tank capacity: the litres of mixture your sprayer tank holds, in L. The result "
            + "is the fungicide to add to one full tank, in Kg and g: recommended concentration x tank capacity / "
            + "fungicide concentration.";

    /**
     * Shows the message with a single OK button; its null listener means a tap only dismisses the
     * dialog. The context must be able to host a dialog window, such as an Activity.
     */
    public static void makeSingleDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The app's download folder on external storage, where notification files are kept. It is
     * created when missing.
     */
    public static File getBaseDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "PesticidesCalculator");
        // mkdirs runs only when the folder is missing. The folder is returned whether or not it
        // could be made, and the log line marks only a successful creation.
        if (!dir.exists() && dir.mkdirs()) {
            Logger.i("Base dir created");
        }
        return dir;
    }

    /**
     * Initialises the secondary FirebaseApp from the settings in res/values. Later calls find it
     * already there and do nothing.
     */
    public static void initFirebaseSecondaryDb(Context context) {
        // The name check keeps the method repeatable, because FirebaseApp.initializeApp throws
        // IllegalStateException when an app with that name already exists.
        for (FirebaseApp app : FirebaseApp.getApps(context)) {
            if (app.getName().equals(SECONDARY_APP_NAME)) {
                return;
            }
        }
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId(context.getString(R.string.secondary_app_id))
                .setApiKey(context.getString(R.string.secondary_api_key))
                .setProjectId(context.getString(R.string.secondary_project_id))
                .setDatabaseUrl(context.getString(R.string.secondary_database_url))
                .setStorageBucket(context.getString(R.string.secondary_storage_bucket))
                .build();
        FirebaseApp.initializeApp(context, options, SECONDARY_APP_NAME);
    }

    public static FirebaseApp getSecondaryInstance() {
        // Throws IllegalStateException until initFirebaseSecondaryDb has run in this process.
        return FirebaseApp.getInstance(SECONDARY_APP_NAME);
    }
}
