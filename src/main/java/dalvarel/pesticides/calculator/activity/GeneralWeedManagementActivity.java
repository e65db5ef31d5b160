/*
 * Shows the general weed management screen and logs the visit as GeneralWeedManagement. It links
 * the screens in a sequence: next opens EmailActivity, back and previous return to
 * FungicideCalculatorActivity, and home opens MainActivity. Each move starts its target and
 * finishes this activity, so leaving the screen follows this fixed chain rather than the back
 * stack.
 */
package dalvarel.pesticides.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dalvarel.pesticides.calculator.retrofit.ScreenLogger;
import dalvarel.pesticides.calculator.retrofit.Screens;

public class GeneralWeedManagementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_weed_management);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ScreenLogger.logScreenVisit(Screens.GeneralWeedManagement, this);
    }


    public void gotoNextActivity(View v) {
        startActivity(new Intent(getBaseContext(), EmailActivity.class));
        finish();
    }

    public void gotoHomeActivity(View v) {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    /**
     * Replaces the default back so the system key goes to the same screen as the previous handler,
     * which only calls this method.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), FungicideCalculatorActivity.class));
        finish();
    }

    public void gotoPreviousActivity (View view) {
        onBackPressed();
    }
}
