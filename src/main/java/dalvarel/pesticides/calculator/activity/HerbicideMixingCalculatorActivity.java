/*
 * Works out, as the user types, how much herbicide goes into one spray tank: label recommendation
 * times tank capacity divided by spray volume, shown labelled in litres and in millilitres.
 * onCreate binds three input fields and two result views. It then attaches watchers that rerun the
 * calculation after any edit, and listeners that report focus and clicks through EventLogger under
 * the herbicide screen. Navigation methods replace this screen with the next calculator, the
 * previous one or home, finishing this activity each time. The options menu offers a clear-all
 * that empties every field.
 */
package dalvarel.pesticides.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import dalvarel.pesticides.calculator.retrofit.EventLogger;
import dalvarel.pesticides.calculator.retrofit.Screens;
import dalvarel.pesticides.calculator.util.Animator;
import dalvarel.pesticides.calculator.util.Globals;

/**
 * The view fields stay null until initialize binds them from the layout set in onCreate.
 */
public class HerbicideMixingCalculatorActivity extends AppCompatActivity {
    EditText etSprayVolume1, etLabelRecommendation, etTankCapacity;
    TextView tvHerbicideRequired, tvHerbicideRequired1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, because findViewById only finds views in the
        // current content view.
        setContentView(R.layout.activity_herbicide_mixing_calculator);
        setSupportActionBar(findViewById(R.id.toolbar));

        // The order matters: listenUserInputs and initAnimations dereference the fields that
        // initialize binds, so running them first would throw a NullPointerException.
        initialize();
        listenUserInputs();
        initAnimations();
    }

    void initialize() {
        etLabelRecommendation = findViewById(R.id.etLabelRecommendation);
        etSprayVolume1 = findViewById(R.id.etSprayVolume1);
        etTankCapacity = findViewById(R.id.etTankCapacity);
        tvHerbicideRequired = findViewById(R.id.tvHerbicideRequired);
        tvHerbicideRequired1 = findViewById(R.id.tvHerbicideRequired1);


        // Result views log on click. The inputs below log only when they gain focus, never when
        // they lose it.
        tvHerbicideRequired.setOnClickListener(v -> {
            logTextViewEvent(v, "HerbicideRequired");
        });

        tvHerbicideRequired1.setOnClickListener(v -> {
            logTextViewEvent(v, "HerbicideRequired1");
        });
        etLabelRecommendation.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                logEditTextEvent(v, "LabelRecommendation");
            }
        });
        etSprayVolume1.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                logEditTextEvent(v, "SprayVolume1");
            }
        });
        etTankCapacity.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                logEditTextEvent(v, "TankCapacity");
            }
        });

    }

    private void initAnimations() {
        // Each call pairs one input with the id of its info button in this layout.
        Animator.startInfoIconAnimation(this, etLabelRecommendation, R.id.ibInfo1);
        Animator.startInfoIconAnimation(this, etSprayVolume1, R.id.ibInfo2);
        Animator.startInfoIconAnimation(this, etTankCapacity, R.id.ibInfo3);
    }

    private void logEditTextEvent(View v, String actionName) {
        EventLogger.logEditTextEvent(v, Screens.HerbicideMixingCalculator, actionName, this);
    }

    private void logTextViewEvent(View v, String actionName) {
        EventLogger.logTextViewEvent(v, Screens.HerbicideMixingCalculator, actionName, this);
    }

    private void logImageButtonEvent(View v, String actionName) {
        EventLogger.logImageButtonEvent(v, Screens.HerbicideMixingCalculator, actionName, this);
    }

    /**
     * afterTextChanged runs after every change, including the programmatic setText calls in
     * clearAll, so the results track the current field contents. The other two callbacks are empty
     * because the interface requires them.
     */
    void listenUserInputs() {
        etLabelRecommendation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateHerbicideRequired();
            }
        });

        etSprayVolume1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateHerbicideRequired();
            }
        });

        etTankCapacity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateHerbicideRequired();
            }
        });

    }

    void calculateHerbicideRequired() {
        // An empty or whitespace-only field is read as "0", so a result appears as soon as any
        // field changes, even with the other fields still blank.
        String stg_label_rec = etLabelRecommendation.getText().toString().trim().isEmpty() ? "0" : etLabelRecommendation.getText().toString().trim();
        String stg_spray_vol = etSprayVolume1.getText().toString().trim().isEmpty() ? "0" : etSprayVolume1.getText().toString().trim();
        String stg_tank_cap = etTankCapacity.getText().toString().trim().isEmpty() ? "0" : etTankCapacity.getText().toString().trim();

        double dbl_label_rec, dbl_spray_vol, dbl_tank_cap;
        try {
            dbl_label_rec = Double.parseDouble(stg_label_rec);
            dbl_spray_vol = Double.parseDouble(stg_spray_vol);
            dbl_tank_cap = Double.parseDouble(stg_tank_cap);
        } catch (NumberFormatException e) {
            // A field that holds only "." or "-" is no number yet; the results wait for the next
            // keystroke.
            return;
        }

        // For example, label 2, tank 16 and spray volume 200 give 2 * 16 / 200 = 0.16, shown as
        // "0.16 L" and "160.00 ml". A blank or zero spray volume throws no exception: double
        // division yields Infinity, or NaN when the numerator is also 0, and the formatter prints
        // its infinity or NaN symbol.
        double herbicideReq = (dbl_label_rec * dbl_tank_cap) / dbl_spray_vol;

        // "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 shows as
        // "0.50", not ".5".
        NumberFormat formatter = new DecimalFormat("#0.00");

        tvHerbicideRequired.setText(formatter.format(herbicideReq) + " L");
        tvHerbicideRequired1.setText(formatter.format(herbicideReq * 1000) + " ml");
    }

    /**
     * Public with a single View parameter, the signature a layout onClick handler needs. finish()
     * removes this screen, so it does not pile up on the back stack.
     */
    public void gotoNextActivity(View view) {
        startActivity(new Intent(getBaseContext(), InsecticideCalculatorActivity.class));
        finish();
    }

    public void gotoPreviousActivity(View view) {
        // Delegates to the overridden onBackPressed, so the on-screen button and the system back
        // key go to the same place.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, which would only finish this activity, with an
        // explicit start of the sprayer calibration calculator.
        startActivity(new Intent(getBaseContext(), SprayerCalibrationCalculatorActivity.class));
        finish();
    }

    public void gotoHomeActivity(View view) {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    /**
     * Each setText("") fires that field's watcher, which writes a fresh result, for instance NaN
     * once all three fields read 0. The result views are therefore cleared last, so they end up
     * blank.
     */
    void clearAll() {
        etLabelRecommendation.setText("");
        etTankCapacity.setText("");
        etSprayVolume1.setText("");
        tvHerbicideRequired1.setText("");
        tvHerbicideRequired.setText("");

        // Moving focus here fires the focus listener, which logs a LabelRecommendation event
        // unless this field already had focus.
        etLabelRecommendation.requestFocus();
    }


    /**
     * Each info button logs its tap first and then shows a dialog built from the matching text
     * held in Globals.
     */
    public void showH1(View view) {
        logImageButtonEvent(view, "InfoLabelRecommendation");
        Globals.makeSingleDialog(this, Globals.h1);
    }

    public void showH2(View view) {
        logImageButtonEvent(view, "InfoSprayVolume");
        Globals.makeSingleDialog(this, Globals.h2);
    }

    public void showH3(View view) {
        logImageButtonEvent(view, "InfoTankCapacity");
        Globals.makeSingleDialog(this, Globals.h3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_clear_all) {
            // Returning true marks the item as handled. Any other item falls through to the
            // superclass.
            clearAll();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
