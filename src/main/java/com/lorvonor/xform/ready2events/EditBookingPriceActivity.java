/*
 * Shows one shift and its current price, taken from the launching intent's extras, lets the price
 * be edited, and posts the shift, the new price and the service id. A reply of "Success" in any
 * letter case restarts BookingPriceActivity with the same name and service id and closes this
 * screen. Any other reply keeps the screen open with a failure toast, and a network error shows
 * Volley's message.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the price of one shift of a service, opened from a row of BookingPriceActivity.
 */
public class EditBookingPriceActivity extends AppCompatActivity {
    /**
     * All four come from the extras as strings; name is not shown on this screen and is only
     * handed back to BookingPriceActivity.
     */
    String name, serviceId, serviceShift, servicePrice;
    EditText inputPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_booking_price);
        getSupportActionBar().setTitle("Edit Service Price");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launching intent must carry extras; a key that is absent reads as null and is passed
        // on as null.
        name = getIntent().getExtras().getString("name");
        serviceId = getIntent().getExtras().getString("serviceId");
        serviceShift = getIntent().getExtras().getString("serviceShift");
        servicePrice = getIntent().getExtras().getString("servicePrice");

        ((TextView) findViewById(R.id.service_shift)).setText(serviceShift);
        inputPrice = (EditText) findViewById(R.id.service_price);
        // Starts with the current price, so submitting without an edit resends the same value.
        inputPrice.setText(servicePrice);

        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price is trimmed but not checked, so an empty field is posted as "".
                editServicePrice(serviceShift, inputPrice.getText().toString().trim(), serviceId);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled; returning false lets any other item go to the default
        // handling.
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        }
        return handled;
    }

    private void editServicePrice(final String service_shift, final String service_price, final String serviceId) {
        // Not cancelable; each listener dismisses it, so the screen is blocked for exactly one
        // round trip.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_EDIT_SERVICE_PRICE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // equalsIgnoreCase, so "success" or "SUCCESS" also count as done; any
                        // other text, including an empty reply, goes to the failure toast.
                        if (response.equalsIgnoreCase("Success")) {
                            Toast.makeText(getApplicationContext(), "Service Price updated successfully!", Toast.LENGTH_SHORT).show();
                            // BookingPriceActivity loads its list only in onCreate, so it is started
                            // afresh (the old one is cleared off the top) to show the new price.
                            Intent intent = new Intent(EditBookingPriceActivity.this, BookingPriceActivity.class);
                            intent.putExtra("name", name);
                            intent.putExtra("serviceId", serviceId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Service Price not updated", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(EditBookingPriceActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The shift and the id are the values this screen was opened with; only the price
                // comes from the edit field.
                params.put("service_shift", service_shift);
                params.put("service_price", service_price);
                params.put("service_id", serviceId);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
