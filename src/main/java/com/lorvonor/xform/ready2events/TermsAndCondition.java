/*
 * Shows the terms layout with an action-bar title and an up arrow; tapping the arrow acts like the
 * back button.
 */
package com.lorvonor.xform.ready2events;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class TermsAndCondition extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Term & Conditions");
        setContentView(R.layout.terms_and_condition_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = false;
        // Only the up arrow is handled; other items return false without reaching super.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;

                break;
        }

        return result;
    }
}
