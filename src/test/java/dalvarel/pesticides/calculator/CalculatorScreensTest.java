/*
 * Drives each calculator screen the way a user does: it opens the screen from its home card, types
 * inputs, reads the live results and clears them from the toolbar menu. It then opens each info
 * dialog and walks next, previous, back and home. AppTestCase.click requires the screen it clicks
 * on to finish, so every navigation step works on a freshly opened screen, built from home or
 * directly with open. The expected results follow the formulas in the Globals help texts.
 */
package dalvarel.pesticides.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import dalvarel.pesticides.calculator.activity.EmailActivity;
import dalvarel.pesticides.calculator.activity.FungicideCalculatorActivity;
import dalvarel.pesticides.calculator.activity.GeneralWeedManagementActivity;
import dalvarel.pesticides.calculator.activity.HerbicideMixingCalculatorActivity;
import dalvarel.pesticides.calculator.activity.InsecticideCalculatorActivity;
import dalvarel.pesticides.calculator.activity.MainActivity;
import dalvarel.pesticides.calculator.activity.SprayerCalibrationCalculatorActivity;
import dalvarel.pesticides.calculator.util.Globals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each screen reached from the home screen's card, its live results, Clear all, info dialogs and
 * navigation.
 */
public class CalculatorScreensTest extends AppTestCase {

    @Test
    public void sprayerCalibration() {
        SprayerCalibrationCalculatorActivity sprayer = click(home(), R.id.cardSprayer,
                SprayerCalibrationCalculatorActivity.class);
        // 20 s for 10 m gives 600 / 20 = 30.00 m/min, and these inputs must give a spray volume of
        // 333.33 L/Ha.
        checkCalculator(sprayer,
                new int[]{R.id.etNozzleFlowrate, R.id.etSprayWidth, R.id.etWalkingSpeed}, new String[]{"1.5", "1.5", "20"},
                new int[]{R.id.tvWalkingSpeed1, R.id.tvSprayVolume}, new String[]{"30.00 m/min", "333.33 L/Ha"},
                new String[]{Globals.s1, Globals.s2, Globals.s3});

        // The web button must start an ACTION_VIEW intent on a fixed address.
        sprayer.findViewById(R.id.btnUrl).performClick();
        Intent web = shadowOf(sprayer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.google.com", web.getDataString());

        click(sprayer, R.id.btnNext, HerbicideMixingCalculatorActivity.class);
        // Each of these steps needs a new sprayer screen, since click and back leave the screen
        // they use finishing.
        click(sprayer(), R.id.btnHome, MainActivity.class);
        // Back from the sprayer must open the home screen.
        back(sprayer(), MainActivity.class);
    }

    @Test
    public void sprayerShowsZeroSpeedUntilWalkingSpeedIsTyped() {
        SprayerCalibrationCalculatorActivity sprayer = sprayer();
        type(sprayer, R.id.etNozzleFlowrate, "1.5");
        // With walking speed empty, the speed shows as 0.0 and the spray volume as infinite; the
        // replace lets either the infinity sign or the word Infinity pass.
        assertEquals("0.0 m/min", text(sprayer, R.id.tvWalkingSpeed1));
        assertEquals("Infinity L/Ha", text(sprayer, R.id.tvSprayVolume).replace("\u221e", "Infinity"));
    }

    @Test
    public void herbicideMixing() {
        HerbicideMixingCalculatorActivity herbicide = click(home(), R.id.cardHerbicide,
                HerbicideMixingCalculatorActivity.class);
        // Expected 2 x 16 / 400 = 0.08 L, shown again as 80.00 ml.
        checkCalculator(herbicide,
                new int[]{R.id.etLabelRecommendation, R.id.etSprayVolume1, R.id.etTankCapacity}, new String[]{"2", "400", "16"},
                new int[]{R.id.tvHerbicideRequired, R.id.tvHerbicideRequired1}, new String[]{"0.08 L", "80.00 ml"},
                new String[]{Globals.h1, Globals.h2, Globals.h3});
        checkNavigation(herbicide, InsecticideCalculatorActivity.class, SprayerCalibrationCalculatorActivity.class);
    }

    @Test
    public void insecticide() {
        InsecticideCalculatorActivity insecticide = click(home(), R.id.cardInsecticide,
                InsecticideCalculatorActivity.class);
        // Expected 0.5 x 16 / 25 = 0.32 L, that is 320.00 ml.
        checkCalculator(insecticide,
                new int[]{R.id.etRecommedatedConcentration, R.id.etInsecticideConcentration, R.id.etTankCapacity},
                new String[]{"0.5", "25", "16"},
                new int[]{R.id.tvInsecticideRequired, R.id.tvInsecticideRequired1}, new String[]{"0.32 L", "320.00 ml"},
                new String[]{Globals.i1, Globals.i2, Globals.i3});
        checkNavigation(insecticide, FungicideCalculatorActivity.class, HerbicideMixingCalculatorActivity.class);
    }

    @Test
    public void fungicide() {
        FungicideCalculatorActivity fungicide = click(home(), R.id.cardFungicide, FungicideCalculatorActivity.class);
        // Expected 2 x 16 / 50 = 0.64 Kg, that is 640.00 g.
        checkCalculator(fungicide,
                new int[]{R.id.etRecommedatedConcentration, R.id.etFungicidesConcentration, R.id.etTankCapasity},
                new String[]{"2", "50", "16"},
                new int[]{R.id.tvFungicidesRequired, R.id.tvFungicidesRequired1}, new String[]{"0.64 Kg", "640.00 g"},
                new String[]{Globals.f1, Globals.f2, Globals.f3});
        checkNavigation(fungicide, GeneralWeedManagementActivity.class, InsecticideCalculatorActivity.class);
    }

    @Test
    public void generalWeedManagementAndEmail() {
        GeneralWeedManagementActivity weeds = click(home(), R.id.cardWeedManagement,
                GeneralWeedManagementActivity.class);
        assertEquals("General weed management", weeds.getSupportActionBar().getTitle());
        // Weed management sits between fungicide and the contact screen in the next and previous
        // chain.
        checkNavigation(weeds, EmailActivity.class, FungicideCalculatorActivity.class);

        EmailActivity email = click(weeds, R.id.btnNext, EmailActivity.class);
        assertEquals("Contact", email.getSupportActionBar().getTitle());
        click(email, R.id.btnHome, MainActivity.class);
        // The contact screen's previous button leads back to weed management, and so does back;
        // each check starts from a new weed-management screen.
        click(click(weeds(), R.id.btnNext, EmailActivity.class), R.id.btnPrevious, GeneralWeedManagementActivity.class);
        back(click(weeds(), R.id.btnNext, EmailActivity.class), GeneralWeedManagementActivity.class);
    }

    private SprayerCalibrationCalculatorActivity sprayer() {
        return click(home(), R.id.cardSprayer, SprayerCalibrationCalculatorActivity.class);
    }

    private GeneralWeedManagementActivity weeds() {
        return click(home(), R.id.cardWeedManagement, GeneralWeedManagementActivity.class);
    }

    /**
     * fields, values and infoTexts run in parallel by index, as do results and expected; infoTexts
     * must hold one text for each of the three info buttons.
     */
    private void checkCalculator(Activity screen, int[] fields, String[] values, int[] results, String[] expected,
                                 String[] infoTexts) {
        for (int i = 0; i < fields.length; i++) {
            // A lone decimal point, as typing a number starts, must not stop the screen.
            type(screen, fields[i], ".");
            type(screen, fields[i], values[i]);
        }
        for (int i = 0; i < results.length; i++) {
            assertEquals(expected[i], text(screen, results[i]));
        }

        // Lets queued main-thread work run before the toolbar menu is read.
        idle();
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Clear all", menu.findItem(R.id.action_clear_all).getTitle());
        // Clear all must empty every input field and every result field.
        menu.performIdentifierAction(R.id.action_clear_all, 0);
        for (int id : fields) {
            assertEquals("", text(screen, id));
        }
        for (int id : results) {
            assertEquals("", text(screen, id));
        }

        int[] infoButtons = {R.id.ibInfo1, R.id.ibInfo2, R.id.ibInfo3};
        for (int i = 0; i < infoButtons.length; i++) {
            screen.findViewById(infoButtons[i]).performClick();
            // getLatestAlertDialog returns the dialog shown most recently, here the one this click
            // opened; dismissing it makes the next click's dialog the latest.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(infoTexts[i], shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
        }
    }

    /**
     * Next, then back and previous (a new screen each) lead where they should; home goes home.
     */
    private <T extends Activity> void checkNavigation(T screen, Class<? extends Activity> next,
                                                      Class<? extends Activity> previous) {
        click(screen, R.id.btnNext, next);
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) screen.getClass();
        // open builds the screen directly, without going through home, so each step starts from a
        // screen that is not yet finishing.
        click(open(type), R.id.btnPrevious, previous);
        back(open(type), previous);
        click(open(type), R.id.btnHome, MainActivity.class);
    }

    private <T extends Activity> T open(Class<T> type) {
        return org.robolectric.Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Back must start the expected screen itself and finish this one, not just pop back.
     */
    private void back(Activity screen, Class<? extends Activity> expected) {
        screen.onBackPressed();
        follow(screen, expected);
        assertTrue(screen.isFinishing());
    }
}
