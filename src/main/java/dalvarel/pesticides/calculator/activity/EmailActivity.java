/*
 * Shows the email screen with its toolbar as the action bar and handles navigation from it. Home
 * opens MainActivity, while back and the previous handler both open GeneralWeedManagementActivity,
 * and each move finishes this activity.
 */
package dalvarel.pesticides.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class EmailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public void gotoHomeActivity(View v) {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    public void gotoPreviousActivity (View view) {
        onBackPressed();
    }

    /**
     * Back goes to a fixed screen instead of popping the back stack, so the system key and the
     * previous handler lead to the same place.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), GeneralWeedManagementActivity.class);
        startActivity(intent);
        finish();
    }

}
