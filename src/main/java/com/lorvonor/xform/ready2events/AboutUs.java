/*
 * Shows the About Us screen, with "About Us" as the action bar title and an up arrow that works
 * like the back button.
 */
package com.lorvonor.xform.ready2events;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class AboutUs extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("About Us");
        setContentView(R.layout.about_us_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getIntent().getStringExtra("notification_name");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the up arrow, which is handled by going back; any other item
        // returns false so other handlers may process it.
        boolean return_var = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return_var = false;
        }
        return return_var;
    }
}
