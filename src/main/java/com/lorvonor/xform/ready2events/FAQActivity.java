/*
 * Shows the FAQ layout under an action bar titled FAQ with an up arrow. Tapping the arrow runs the
 * back action and reports the item handled.
 */
package com.lorvonor.xform.ready2events;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Static page of frequently asked questions and their answers (the text is in the layout).
 */
public class FAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("FAQ");
        setContentView(R.layout.faq_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Stays false for every item except the up arrow, so the framework handles those itself.
        boolean result = false;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;

                break;
        }

        return result;
    }
}
