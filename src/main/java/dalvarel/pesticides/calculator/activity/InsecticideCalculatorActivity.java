/*
 * Computes the product needed per tank as recommended concentration times tank capacity divided by
 * the product's concentration, refreshed after every edit of the three inputs. Results are shown
 * twice: labelled litres, and that value times 1000 labelled millilitres. Setup binds the views,
 * attaches text watchers plus focus and click listeners that report to EventLogger under the
 * insecticide screen, and starts the info-icon animations. Forward, back and home actions each
 * start another activity and finish this one. Clear-all resets inputs and results and returns
 * focus to the first field.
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
 * The fields hold views bound in initialize and stay null until onCreate has called it.
 */
public class InsecticideCalculatorActivity extends AppCompatActivity {
    EditText etRecommedatedConcentration, etInsecticideConcentration, etTankCapacity;
    TextView tvInsecticideRequired, tvInsecticideRequired1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initialize, since findViewById searches only the content view set here.
        setContentView(R.layout.activity_insecticide_calculator);
        setSupportActionBar(findViewById(R.id.toolbar));

        // initialize must run first, because the two calls after it use the fields it binds.
        initialize();
        listenUserInputs();
        initAnimations();

    }

    void initialize() {
        etRecommedatedConcentration = findViewById(R.id.etRecommedatedConcentration);
        etInsecticideConcentration = findViewById(R.id.etInsecticideConcentration);
        etTankCapacity = findViewById(R.id.etTankCapacity);
        tvInsecticideRequired = findViewById(R.id.tvInsecticideRequired);
        tvInsecticideRequired1 = findViewById(R.id.tvInsecticideRequired1);

        // Both result views log a click with their own action name, so the two units can be told
        // apart in the event log.
        tvInsecticideRequired.setOnClickListener(v -> {
            logTextViewEvent(v, "InsecticideRequired");
        });

        tvInsecticideRequired1.setOnClickListener(v -> {
            logTextViewEvent(v, "InsecticideRequired1");
        });
        // The focus listeners log only on gaining focus (hasFocus true). Leaving a field is not
        // recorded.
        etRecommedatedConcentration.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                logEditTextEvent(v, "RecommedatedConcentration");
            }
        });
        etInsecticideConcentration.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                logEditTextEvent(v, "InsecticideConcentration");
            }
        });
        etTankCapacity.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                logEditTextEvent(v, "TankCapacity");
            }
        });
    }

    private void initAnimations() {
        // Each input is paired with the info button id that sits beside it in this layout.
        Animator.startInfoIconAnimation(this, etRecommedatedConcentration, R.id.ibInfo1);
        Animator.startInfoIconAnimation(this, etInsecticideConcentration, R.id.ibInfo2);
        Animator.startInfoIconAnimation(this, etTankCapacity, R.id.ibInfo3);
    }

    private void logEvent(View v, String actionName) {
        EventLogger.logEditTextEvent(v, Screens.InsecticideCalculator, actionName, this);
    }

    /**
     * All three watchers run the same calculation from afterTextChanged, so the result always
     * reflects every field, whichever one changed. The empty callbacks exist only to satisfy
     * TextWatcher.
     */
    void listenUserInputs() {
        etRecommedatedConcentration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateInsecticideRequired();
            }
        });

        etInsecticideConcentration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateInsecticideRequired();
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
                calculateInsecticideRequired();
            }
        });

    }

    void calculateInsecticideRequired() {
        // A blank or whitespace-only field becomes "0" rather than failing to parse. For example,
        // with only the recommended concentration filled, the tank capacity is taken as 0.
        String stg_recommended_con = etRecommedatedConcentration.getText().toString().trim().isEmpty() ? "0" : etRecommedatedConcentration.getText().toString().trim();
        String stg_insecticide_con = etInsecticideConcentration.getText().toString().trim().isEmpty() ? "0" : etInsecticideConcentration.getText().toString().trim();
        String stg_tank_capacity = etTankCapacity.getText().toString().trim().isEmpty() ? "0" : etTankCapacity.getText().toString().trim();

        double dbl_recommended_con, dbl_insecticide_con, dbl_tank_capacity;
        try {
            // All three values parse inside one try, so a single unparsable field leaves both
            // result views showing their previous text.
            dbl_recommended_con = Double.parseDouble(stg_recommended_con);
            dbl_insecticide_con = Double.parseDouble(stg_insecticide_con);
            dbl_tank_capacity = Double.parseDouble(stg_tank_capacity);
        } catch (NumberFormatException e) {
            // A field that holds only "." or "-" is no number yet; the results wait for the next
            // keystroke.
            return;
        }

        // Amount of product per tank: recommended concentration times tank capacity divided by the
        // product's own concentration. With 0.5, 16 and 25 the result is 0.5 * 16 / 25 = 0.32,
        // shown as "0.32 L" and "320.00 ml".
        double insecticideReq = (dbl_recommended_con * dbl_tank_capacity) / dbl_insecticide_con;

        // "#0.00" always prints two decimals and a leading digit, so 0.05 shows as "0.05" and 320
        // as "320.00".
        NumberFormat formatter = new DecimalFormat("#0.00");

        tvInsecticideRequired.setText(formatter.format(insecticideReq) + " L");
        // The same amount times 1000, matching the millilitre label. The example above gives
        // 320.00.
        tvInsecticideRequired1.setText(formatter.format(insecticideReq * 1000) + " ml");
    }

    /**
     * Finishing after starting the fungicide calculator keeps only one calculator screen alive at
     * a time.
     */
    public void gotoNextActivity(View view) {
        startActivity(new Intent(getBaseContext(), FungicideCalculatorActivity.class));
        finish();
    }

    public void gotoPreviousActivity(View view) {
        // Shares the path of the system back key through the overridden onBackPressed below.
        onBackPressed();
    }

    /**
     * Every setText("") here triggers a watcher that rewrites the results. Clearing the two result
     * views after the inputs is what leaves them empty at the end.
     */
    void clearAll() {
        etInsecticideConcentration.setText("");
        etRecommedatedConcentration.setText("");
        etTankCapacity.setText("");
        tvInsecticideRequired.setText("");
        tvInsecticideRequired1.setText("");

        // If focus actually moves, this fires the focus listener and logs a
        // RecommedatedConcentration event.
        etRecommedatedConcentration.requestFocus();
    }

    private void logEditTextEvent(View v, String actionName) {
        EventLogger.logEditTextEvent(v, Screens.InsecticideCalculator, actionName, this);
    }

    private void logTextViewEvent(View v, String actionName) {
        EventLogger.logTextViewEvent(v, Screens.InsecticideCalculator, actionName, this);
    }

    private void logImageButtonEvent(View v, String actionName) {
        EventLogger.logImageButtonEvent(v, Screens.InsecticideCalculator, actionName, this);
    }



    /**
     * The three info handlers follow one pattern: log the button tap under a short action name,
     * then open a single dialog with text taken from Globals.
     */
    public void showI1(View view) {
        logImageButtonEvent(view, "InfoRC");
        Globals.makeSingleDialog(this, Globals.i1);
    }

    public void showI2(View view) {
        logImageButtonEvent(view, "InfoIC");
        Globals.makeSingleDialog(this, Globals.i2);
    }

    public void showI3(View view) {
        logImageButtonEvent(view, "InfoTC");
        Globals.makeSingleDialog(this, Globals.i3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_default, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop the stack: it explicitly opens the herbicide mixing calculator
        // and closes this screen.
        startActivity(new Intent(getBaseContext(), HerbicideMixingCalculatorActivity.class));
        finish();
    }

    public void gotoHomeActivity(View view) {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_clear_all) {
            // Consumes the clear-all item. Everything else is passed to the superclass.
            clearAll();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
