/*
 * Shows the advertising layout, with an up arrow in the action bar that acts like the back button.
 */
package com.lorvonor.xform.ready2events;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class Advertising extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertising_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True marks the up arrow as handled here; false passes any other menu item on to the
        // default handling.
        boolean return_var = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return_var = false;
        }
        return return_var;
    }
}
