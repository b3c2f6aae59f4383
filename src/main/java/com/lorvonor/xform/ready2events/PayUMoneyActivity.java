/*
 * Takes a booking's details from the starting intent, shows the service and total, and on the pay
 * button asks PayUMoneyBilling.pay to collect the total. Only when that returns true is the
 * booking posted: with a non-null thaliDetail it goes through AsyncTaskBookingCaterer as a form
 * post to the caterer endpoint, otherwise addBooking sends it with Volley to the booking endpoint.
 * Both paths end in booked, which looks for "Success" in the body and opens MyBooking, or else
 * reports that the payment was taken but nothing was saved. The extras are read once in onCreate
 * into fields both paths share.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import payumoney.PayUMoneyBilling;

/**
 * Online payment of a booking through PayUMoney. The booking is saved only when the payment went
 * through, the way the cash path of the calling screen saves it (add_booking, or
 * add_booking_caterer for a caterer booking, which comes with "thaliDetail").
 */
public class PayUMoneyActivity extends AppCompatActivity {

    /**
     * Each string comes straight from the intent; an extra the caller left out is null here, which
     * addBooking drops from its form and which, for thaliDetail, decides the path taken.
     */
    String service_id, slot, booking_start_date, booking_end_date, mobile, service_name, booking_purpose,
            total, payment_mode, walletDiscount, thaliDetail;
    TextView textViewPaymentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payumoney);
        getSupportActionBar().setTitle("Online Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        service_id = getIntent().getStringExtra("service_id");
        slot = getIntent().getStringExtra("slot");
        booking_start_date = getIntent().getStringExtra("booking_start_date");
        booking_end_date = getIntent().getStringExtra("booking_end_date");
        mobile = getIntent().getStringExtra("mobile");
        service_name = getIntent().getStringExtra("service_name");
        booking_purpose = getIntent().getStringExtra("booking_purpose");
        total = getIntent().getStringExtra("total");
        payment_mode = getIntent().getStringExtra("payment_mode");
        walletDiscount = getIntent().getStringExtra("walletDiscount");
        // Whether this extra exists, not its content, picks the caterer endpoint; an empty string
        // still counts as present.
        thaliDetail = getIntent().getStringExtra("thaliDetail");

        ((TextView) findViewById(R.id.service_name)).setText(service_name);
        ((TextView) findViewById(R.id.total_amount)).setText("₹ " + total);
        textViewPaymentStatus = (TextView) findViewById(R.id.payment_status);

        Button pay = (Button) findViewById(R.id.pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on the UI thread in onClick; a false result saves nothing and tells the
                // user so, and only true leads on to a save.
                if (!PayUMoneyBilling.pay(total, service_name, mobile)) {
                    textViewPaymentStatus.setText("Payment not received. No booking was made.");
                    Toast.makeText(PayUMoneyActivity.this, "Payment did not go through. Your booking is not saved.", Toast.LENGTH_LONG).show();
                } else if (thaliDetail != null) {
                    new AsyncTaskBookingCaterer(PayUMoneyActivity.this).execute();
                } else {
                    addBooking();
                }
            }
        });
    }

    /** Saves the paid booking as PaymentActivity's cash path does. */
    private void addBooking() {
        // Not cancelable by the user, so it covers the screen until one of the two listeners
        // dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_BOOKING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        booked(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(PayUMoneyActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }) {
            // Volley calls this when it builds the POST body, after addBooking has returned, so
            // the fields are read as they stand at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // a caller that has no value for a field leaves it out (Volley refuses nulls)
                put(params, "service_id", service_id);
                put(params, "service_name", service_name);
                put(params, "slot", slot);
                put(params, "booking_start_date", booking_start_date);
                put(params, "booking_end_date", booking_end_date);
                put(params, "mobile", mobile);
                put(params, "booking_purpose", booking_purpose);
                put(params, "payment_mode", payment_mode);
                // The amount sent as payment_amount is the same total shown on screen and passed
                // to the payment call.
                put(params, "payment_amount", total);
                put(params, "wallet_amount", walletDiscount);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Used for every field of addBooking: a null value leaves its key out of the form, while an
     * empty string is still sent.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private void booked(String response) {
        // Trimmed and case-insensitive because the caterer path appends a newline after each line
        // it reads, so "Success\n" must still match; a null response from a failed caterer post
        // takes the else branch, and its toast reads "Booking not saved: null".
        if (response != null && response.trim().equalsIgnoreCase("Success")) {
            textViewPaymentStatus.setText("Payment received.");
            Toast.makeText(getApplicationContext(), service_name + " booked successfully!", Toast.LENGTH_SHORT).show();
            // MyBooking opens on top without this screen finishing, so Back returns here.
            Intent intent = new Intent(PayUMoneyActivity.this, MyBooking.class);
            startActivity(intent);
        } else {
            textViewPaymentStatus.setText("Payment received, but the booking was not saved.");
            Toast.makeText(PayUMoneyActivity.this, "Booking not saved: " + response, Toast.LENGTH_LONG).show();
        }
    }

    /** Saves the paid caterer booking as PaymentCatererActivity's cash path does. */
    public class AsyncTaskBookingCaterer extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        public Context context;

        public AsyncTaskBookingCaterer(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built in onPreExecute, on the UI thread, with the context passed in, which here is
            // this activity.
            progress = new ProgressDialog(context);
            progress.setMessage("Please wait.");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The same fields as the Volley form, plus user_id and booked_by both set to the
            // mobile, and thali_details.
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("service_id", service_id));
            nameValuePairs.add(new BasicNameValuePair("slot", slot));
            nameValuePairs.add(new BasicNameValuePair("booking_start_date", booking_start_date));
            nameValuePairs.add(new BasicNameValuePair("booking_end_date", booking_end_date));
            nameValuePairs.add(new BasicNameValuePair("service_name", service_name));
            nameValuePairs.add(new BasicNameValuePair("user_id", mobile));
            nameValuePairs.add(new BasicNameValuePair("booked_by", mobile));
            nameValuePairs.add(new BasicNameValuePair("booking_purpose", booking_purpose));
            nameValuePairs.add(new BasicNameValuePair("payment_mode", payment_mode));
            nameValuePairs.add(new BasicNameValuePair("payment_amount", total));
            nameValuePairs.add(new BasicNameValuePair("wallet_amount", walletDiscount));
            nameValuePairs.add(new BasicNameValuePair("thali_details", thaliDetail));
            String result = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(AppConfig.URL_ADD_BOOKING_CATERER);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // A blocking network call, allowed here because doInBackground runs off the UI
                // thread.
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                // Reads the whole body as UTF-8, one line at a time; every line gets a trailing
                // newline, which booked trims away.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed first in every outcome, since booked handles success, a failing body and a
            // null one alike.
            progress.dismiss();
            booked(response);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other menu items are reported unhandled.
        return false;
    }
}
