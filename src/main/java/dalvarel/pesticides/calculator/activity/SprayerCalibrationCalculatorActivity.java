/*
 * Computes a sprayer output rate in litres per hectare from three typed values and shows two
 * results as the user types. Every edit to the flow rate, spray width or speed field runs
 * recalculate. That method first turns the speed entry into a per-minute rate through convertWtoW1
 * and shows it, then feeds that rate into calculateSprayVolume together with the other two fields.
 * Focus on an input, taps on a result and taps on an info button are each logged under this screen
 * with a label, and the info buttons also open a help dialog.
 */
package dalvarel.pesticides.calculator.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import dalvarel.pesticides.calculator.R;
import dalvarel.pesticides.calculator.retrofit.EventLogger;
import dalvarel.pesticides.calculator.retrofit.Screens;
import dalvarel.pesticides.calculator.util.Animator;
import dalvarel.pesticides.calculator.util.Globals;

public class SprayerCalibrationCalculatorActivity extends AppCompatActivity {
    /**
     * Input fields read as decimal numbers; an empty flow rate or width counts as 0.0, and an
     * empty speed makes the per-minute rate 0.0.
     */
    EditText etNozzleFlowrate, etSprayWidth, etWalkingSpeed;
    /**
     * Result labels, written only by convertWtoW1, calculateSprayVolume and clearAll.
     */
    TextView tvWalkingSpeed1, tvSprayVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sprayer_calibration_calculator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Order matters: initialize looks up the views that the listener and animation setup then
        // use, so it must run first.
        initialize();
        listenUserInputs();
        initAnimations();
    }

    void initialize() {
        etNozzleFlowrate = findViewById(R.id.etNozzleFlowrate);
        etSprayWidth = findViewById(R.id.etSprayWidth);
        etWalkingSpeed = findViewById(R.id.etWalkingSpeed);
        tvWalkingSpeed1 = findViewById(R.id.tvWalkingSpeed1);
        tvSprayVolume = findViewById(R.id.tvSprayVolume);

        tvWalkingSpeed1.setOnClickListener(view -> logTextViewEvent(view, "WalkingSpeed1"));
        tvSprayVolume.setOnClickListener(view -> logTextViewEvent(view, "SprayVolume"));

        // Logs only when a field gains focus (b is true), so leaving a field records nothing.
        etNozzleFlowrate.setOnFocusChangeListener((view, b) -> {
            if (b)
                logEditTextEvent(view, "NozzleFlowrate");
        });
        etSprayWidth.setOnFocusChangeListener((view, b) -> {
            if (b)
                logEditTextEvent(view, "SprayWidth");
        });
        etWalkingSpeed.setOnFocusChangeListener((view, b) -> {
            if (b)
                logEditTextEvent(view, "WalkingSpeed");
        });
    }

    private void initAnimations() {
        Animator.startInfoIconAnimation(this, etNozzleFlowrate, R.id.ibInfo1);
        Animator.startInfoIconAnimation(this, etSprayWidth, R.id.ibInfo2);
        Animator.startInfoIconAnimation(this, etWalkingSpeed, R.id.ibInfo3);
    }

    private void logEditTextEvent(View view, String labelName) {
        EventLogger.logEditTextEvent(view, Screens.SprayerCalibrationCalculator, labelName, this);
    }

    private void logTextViewEvent(View view, String labelName){
        EventLogger.logTextViewEvent(view, Screens.SprayerCalibrationCalculator, labelName, this);
    }

    private void logImageButtonEvent(View view, String labelName){
        EventLogger.logImageButtonEvent(view, Screens.SprayerCalibrationCalculator, labelName, this);
    }

    /**
     * Each of the three watchers recomputes after every change, so both results follow the typing
     * without a calculate button; the before and on-change callbacks stay empty.
     */
    void listenUserInputs() {

        etNozzleFlowrate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                recalculate();
            }
        });

        etSprayWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                recalculate();
            }
        });

        etWalkingSpeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                recalculate();
            }
        });
    }

    /**
     * What all three watchers run, since both methods it calls parse a field.
     */
    private void recalculate() {
        try {
            // convertWtoW1 runs first, so the per-minute label is updated even if parsing the flow
            // rate or width then fails; if the speed itself fails to parse, neither label changes.
            calculateSprayVolume(convertWtoW1());
        } catch (NumberFormatException e) {
            // A field that holds only "." or "-" is no number yet; the results wait for the next
            // keystroke.
        }
    }

    /**
     * Spray volume = flow rate × 10000 / (W1 × spray width), shown with two decimals and an L/Ha
     * suffix. Example: flow 2, width 0.5 and W1 20 give 2 × 10000 / (20 × 0.5) = 2000.00 L/Ha.
     */
    void calculateSprayVolume(double W1) {
        double Q = Double.parseDouble(etNozzleFlowrate.getText().toString().trim().isEmpty() ? "0.0" :
                etNozzleFlowrate.getText().toString().trim()) * 10000 /
                (W1 * Double.parseDouble(!etSprayWidth.getText().toString().trim().isEmpty() ?
                        etSprayWidth.getText().toString().trim() : "0.0"));
        // #0.00 keeps at least one integer digit and exactly two decimals, so 0.5 shows as 0.50.
        NumberFormat formatter = new DecimalFormat("#0.00");
        tvSprayVolume.setText(formatter.format(Q) + " L/Ha");
    }

    /**
     * Turns the speed entry W into W1 = 600 / W and shows it in m/min; for W = 30 it returns 20.0
     * and shows 20.00 m/min. An empty entry shows 0.0 m/min and returns 0.0 without parsing.
     */
    double convertWtoW1() {
        if (etWalkingSpeed.getText().toString().trim().equals("")) {
            tvWalkingSpeed1.setText("0.0 m/min");
            return 0.0;
        }
        double W = Double.parseDouble(etWalkingSpeed.getText().toString().trim());
        NumberFormat formatter = new DecimalFormat("#0.00");
        // Floating-point division, so W = 0 yields Infinity instead of throwing.
        double W1 = 600 / W;
        tvWalkingSpeed1.setText(formatter.format(W1) + " m/min");
        return W1;
    }

    /**
     * Takes a View so it can serve as a click handler; finishing here removes this screen from the
     * back stack once the mixing calculator opens.
     */
    public void gotoNextActivity(View v) {
        Intent intent = new Intent(getBaseContext(), HerbicideMixingCalculatorActivity.class);
        startActivity(intent);
        finish();
    }

    public void gotoHomeActivity(View v) {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back does not return to the previous screen; it always opens the main screen and closes this
     * one, the same as gotoHomeActivity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each info handler logs the tap under its own label, then shows its dialog text from Globals.
     */
    public void showInfoNozzleFlowRate(View v) {
        logImageButtonEvent(v, "InfoNozzleFlowRate");
        Globals.makeSingleDialog(this, Globals.s1);
    }

    public void showInfoSprayWidth(View v) {
        logImageButtonEvent(v, "InfoSprayWidth");
        Globals.makeSingleDialog(this, Globals.s2);
    }

    public void showInfoWalkingSpeed(View v) {
        logImageButtonEvent(v, "InfoWalkingSpeed");
        Globals.makeSingleDialog(this, Globals.s3);
    }

    /**
     * Each setText("") fires that field's watcher, which recalculates and rewrites both results,
     * so the two labels must be blanked afterwards to end up empty. Focus then returns to the
     * first input.
     */
    void clearAll() {
        etNozzleFlowrate.setText("");
        etSprayWidth.setText("");
        etWalkingSpeed.setText("");
        tvSprayVolume.setText("");
        tvWalkingSpeed1.setText("");
        etNozzleFlowrate.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the clear action is handled here; any other item falls through to the default
        // handling.
        if (id == R.id.action_clear_all) {
            clearAll();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a fixed web address in whatever app handles ACTION_VIEW for it.
     */
    public void gotoUrl(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.google.com"));
        startActivity(intent);
    }
}
