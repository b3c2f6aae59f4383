/*
 * Screen that only shows the cash pickup layout, with an up arrow that goes back.
 */
package com.lorvonor.xform.ready2events;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class CashPickup extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_pickup_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Returns true for the up arrow after calling onBackPressed, and false for any other item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        }
        return handled;
    }
}
