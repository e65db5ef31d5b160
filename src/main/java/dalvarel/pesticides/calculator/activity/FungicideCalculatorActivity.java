/*
 * Computes how much fungicide a tank needs from three inputs and shows the amount in kilograms and
 * grams, recomputing on every edit of any input. onCreate looks up the views and wires focus and
 * click logging, then adds the text watchers, then starts the info icon animations; all three
 * steps need the views found first. The info buttons log a tap and open a dialog, the menu's
 * clear-all empties the form, and the navigation handlers move through a fixed chain of screens,
 * finishing this one each time.
 */
package dalvarel.pesticides.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.DecimalFormat;

import dalvarel.pesticides.calculator.retrofit.EventLogger;
import dalvarel.pesticides.calculator.retrofit.Screens;
import dalvarel.pesticides.calculator.util.Animator;
import dalvarel.pesticides.calculator.util.Globals;

public class FungicideCalculatorActivity extends AppCompatActivity {

    /**
     * These views are found once in initialize, and every other method assumes that has already
     * run.
     */
    EditText etRecommedatedConcentration, etFungicidesConcentration, etTankCapasity;
    TextView tvFungicidesRequired, tvFungicidesRequired1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fungicide_calculator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initialize();
        listenUserInputs();
        initAnimations();
    }

    void initialize() {
        etRecommedatedConcentration = findViewById(R.id.etRecommedatedConcentration);
        etFungicidesConcentration =  findViewById(R.id.etFungicidesConcentration);
        etTankCapasity =  findViewById(R.id.etTankCapasity);
        tvFungicidesRequired =  findViewById(R.id.tvFungicidesRequired);
        tvFungicidesRequired1 =  findViewById(R.id.tvFungicidesRequired1);

        tvFungicidesRequired.setOnClickListener((view) -> logTextViewEvent(view, "FungicidesRequired"));
        tvFungicidesRequired1.setOnClickListener((view) -> logTextViewEvent(view, "FungicidesRequired1"));

        // Focus listeners log only when a field gains focus, not when it loses it.
        etRecommedatedConcentration.setOnFocusChangeListener((view, hasfocus) -> {
            if (hasfocus) logEditTextEvent(view, "RecommedatedConcentration");
        });

        etFungicidesConcentration.setOnFocusChangeListener((view, hasfocus) -> {
            if (hasfocus) logEditTextEvent(view, "FungicidesConcentration");
        });

        etTankCapasity.setOnFocusChangeListener((view, hasfocus) -> {
            if (hasfocus) logEditTextEvent(view, "TankCapacity");
        });
    }

    private void initAnimations() {
        Animator.startInfoIconAnimation(this, etRecommedatedConcentration, R.id.ibInfo1);
        Animator.startInfoIconAnimation(this, etFungicidesConcentration, R.id.ibInfo2);
        Animator.startInfoIconAnimation(this, etTankCapasity, R.id.ibInfo3);
    }

    private void logEditTextEvent(View view, String id) {
        EventLogger.logEditTextEvent(view, Screens.FungicideCalculator, id, this);
    }

    private void logTextViewEvent(View view, String id) {
        EventLogger.logTextViewEvent(view, Screens.FungicideCalculator, id, this);
    }

    private void logImageButtonEvent(View view, String id) {
        EventLogger.logImageButtonEvent(view, Screens.FungicideCalculator, id, this);
    }

    /**
     * Each of the three watchers recalculates from all three fields, so the results follow
     * whichever input was just edited.
     */
    void listenUserInputs() {

        etRecommedatedConcentration.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                calculateFungicideRequired();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etFungicidesConcentration.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                calculateFungicideRequired();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etTankCapasity.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                calculateFungicideRequired();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }


    /**
     * Empty fields count as 0. The result is the recommended concentration times the tank
     * capacity, divided by the fungicide concentration. For example, inputs of 2, 50 and 200 give
     * (2 × 200) / 50 = 8, shown as 8.00 Kg and 8000.00 g.
     */
    void calculateFungicideRequired()
    {
        double dRecommedatedConcentration, dFungicidesConcentration, dTankCapasity;
        try {
            //            1. Recommended concentration
            dRecommedatedConcentration = Double.parseDouble(etRecommedatedConcentration.getText().toString().trim().isEmpty() ? "0" : etRecommedatedConcentration.getText().toString().trim());

            //            2. Fungicides concentration
            dFungicidesConcentration = Double.parseDouble((etFungicidesConcentration.getText().toString().trim().isEmpty()) ? "0" : etFungicidesConcentration.getText().toString().trim());

            //            3. Tank capacity
            dTankCapasity = Double.parseDouble((etTankCapasity.getText().toString().trim().isEmpty()) ? "0" : etTankCapasity.getText().toString().trim());
        } catch (NumberFormatException e) {
            // A field that holds only "." or "-" is no number yet; the results wait for the next
            // keystroke.
            return;
        }

        // This is double division, so a fungicide concentration of 0, as from an empty field,
        // gives an infinite or NaN value instead of throwing, and the formatter prints that value.
        double dFungicidesRequired = (dRecommedatedConcentration * dTankCapasity) / dFungicidesConcentration;

        // The pattern always prints two decimals and at least one integer digit, so 0.5 becomes
        // 0.50. DecimalFormat rounds half-even, so 0.125 shows as 0.12.
        DecimalFormat formatter = new DecimalFormat("#0.00");

        tvFungicidesRequired.setText(formatter.format(dFungicidesRequired) + " Kg");

        // The gram figure comes from the unrounded kilogram value, so 1.2345 Kg shows as 1.23 Kg
        // but as 1234.50 g.
        double g = dFungicidesRequired * 1000;
        tvFungicidesRequired1.setText(formatter.format(g) + " g");
    }

    public void gotoNextActivity(View v) {
        startActivity(new Intent(getBaseContext(), GeneralWeedManagementActivity.class));
        finish();
    }

    public void gotoHomeActivity(View v) {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    public void gotoPreviousActivity (View view) {
        onBackPressed();
    }

    /**
     * Back leads to the insecticide calculator instead of the back stack, and the previous handler
     * shares this route.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), InsecticideCalculatorActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The result views are blanked last because each input's setText fires its watcher, which
     * writes a new result; blanking them first would just be overwritten. Focus then returns to
     * the first field.
     */
    void clearAll() {
        etFungicidesConcentration.setText("");
        etRecommedatedConcentration.setText("");
        etTankCapasity.setText("");
        tvFungicidesRequired.setText("");
        tvFungicidesRequired1.setText("");

        etRecommedatedConcentration.requestFocus();
    }

    /**
     * The three info handlers differ only in the id they log and the Globals text they show.
     */
    public void showF1(View view) {
        logImageButtonEvent(view, "InfoRC");
        Globals.makeSingleDialog(this, Globals.f1);
    }

    public void showF2(View view) {
        logImageButtonEvent(view, "InfoFC");
        Globals.makeSingleDialog(this, Globals.f2);
    }

    public void showF3(View view) {
        logImageButtonEvent(view, "InfoTC");
        Globals.makeSingleDialog(this, Globals.f3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_default, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clear-all consumes the event, and other items go to the default handling.
        if (item.getItemId() == R.id.action_clear_all) {
            clearAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
