/*
 * Lets the user pick a day for an offer. On submit, it opens the service search results with that
 * day as both booking start and end, then posts the same values to the deal-offer endpoint. The
 * offer id and name arrive as intent extras in onCreate and are kept in fields that the submit
 * listener reads. The day is built as a day-month-year string with zero padding and a short year,
 * stored in dateCheck. The server reply is walked by showJSONOffer and shown as a toast, and
 * failures show the Volley error message.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferCheckActivity extends AppCompatActivity {

    String offer_name;
    String dateCheck = null;
    String offer_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_check);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Service Offer Check");

        // The value read under the "offer name" key is replaced two lines below by the
        // "offer_name" key, so only the latter decides offer_name, which is null if that extra is
        // absent.
        offer_name = getIntent().getStringExtra("offer name");
        offer_id = getIntent().getStringExtra("offer_id");
        offer_name = getIntent().getStringExtra("offer_name");

        Button submit = (Button) findViewById(R.id.btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
                datePicker.setMinDate(System.currentTimeMillis() - 1000);
                int day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based, so one is added to get the calendar month from
                // 1 to 12.
                int month = datePicker.getMonth() + 1;
                // Subtracting 2000 leaves two digits for years 2010 to 2099, while years 2000 to
                // 2009 yield a single digit because the year is not padded.
                int year = datePicker.getYear() - 2000;

                // Each branch prefixes a zero to the day or the month only when it is below 10, so
                // both come out as two digits: day 7 and month 11 take the third branch and give
                // "07-11-" followed by the year.
                if (month < 10 && day < 10) {
                    dateCheck = "0" + day + "-" + "0" + month + "-" + year;
                } else if (month < 10) {
                    dateCheck = day + "-" + "0" + month + "-" + year;
                } else if (day < 10) {
                    dateCheck = "0" + day + "-" + month + "-" + year;
                } else {
                    dateCheck = day + "-" + month + "-" + year;
                }

                // The picker selects a single day, so the start and end of the booking are the
                // same string.
                String booking_start_date = dateCheck;
                String booking_end_date = dateCheck;

                Intent intent = new Intent(OfferCheckActivity.this, ServiceSearchResultsActivity.class);

                intent.putExtra("booking_start_date", booking_start_date);
                intent.putExtra("booking_end_date", booking_end_date);
                intent.putExtra("offer_id", offer_id);
                // The next screen gets the name under the key with a space, "offer name", while
                // the request parameters use "offer_name".
                intent.putExtra("offer name", offer_name);
                startActivity(intent);

                // The request is queued after startActivity, so it runs while the results screen
                // opens, and its dialog and toasts belong to this activity.
                getOfferCheck(booking_start_date, booking_end_date, offer_id, offer_name);
            }
        });
    }

    /**
     * Only the toolbar's up button is handled, by acting like back; every other item returns false
     * without calling the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Posts the four values as form parameters. The progress dialog cannot be cancelled, so both
     * the success and the error listener must dismiss it.
     */
    private void getOfferCheck(final String booking_start_date, final String booking_end_date, final String offer_id, final String offer_name) {

        // Showing progress dialog at offer check activity time.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_DEAL_SERVICE_OFFER,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the progress dialog
                        loading.dismiss();
                        // Sending response to showJSONOffer() function
                        // and showing response message coming from server.
                        showJSONOffer(response);
                        // The raw server text is shown after parsing, whether or not parsing
                        // succeeded, because showJSONOffer catches its own errors.
                        Toast.makeText(OfferCheckActivity.this, response, Toast.LENGTH_LONG).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Showing error message if something goes wrong.

                        Toast.makeText(OfferCheckActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();

                        loading.dismiss();
                    }
                }) {

            // Volley calls this while building the POST body and encodes the map as form fields.
            @Override
            protected Map<String, String> getParams() {

                // Creating Map String Params.
                Map<String, String> params = new HashMap<String, String>();

                // Adding All values to Params.
                params.put("offer_id", offer_id);
                params.put("booking_start_date", booking_start_date);
                params.put("booking_end_date", booking_end_date);
                params.put("offer_name", offer_name);
                // Here we are returning the Map raw data to response.
                return params;
            }
        };

        // A new queue is created on every call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Creating RequestQueue.
        // Adding the StringRequest object into requestQueue.
        requestQueue.add(stringRequest);
    }

    //Method to show JSON Object from string to fetch data in it
    private void showJSONOffer(String json) {

        // Reads booking_start_date and "offer name" from each entry of the "result" array into
        // locals. A reply that is not JSON or lacks a key throws, and the exception is caught and
        // only printed.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                String offer_startDate = jo.getString("booking_start_date");
                String offer_name = jo.getString("offer name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
