/*
 * Shows the installments of one booking. The id from the bookingId extra is appended to the
 * installment URL, and a POST with no form fields fetches the installments behind a blocking
 * progress dialog. showJSON turns the booking_inst array into Booking objects for an
 * InstallmentAdapter. The toolbar Up button and Back both leave this screen and open Home.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Installments extends AppCompatActivity {
    ListView listView;
    InstallmentAdapter bookingAdapter;
    ArrayList<Booking> bookingArrayList;
    String bookingPurpose;
    String mobile;
    String booking_id;
    public static final String Mobile = "mobileKey";
    private SwipeRefreshLayout swipeRefreshLayout;
    public static final String Login_Details = "login_details";
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("My Installments");
        setContentView(R.layout.activity_installments);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        mobile = sharedpreferences.getString(Mobile,"");
        Log.e("mobilenum",mobile);

           // A missing extra leaves booking_id null, which string concatenation turns into the
           // text null inside the request URL.
           booking_id = getIntent().getStringExtra("bookingId");

        bookingArrayList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.list);

        getInstallments();
    }

    private void getInstallments() {
        Log.e("url for instalment", AppConfig.URL_INSTALLMENT +"/"+booking_id);
        // The dialog cannot be cancelled, so it stays up until one of the two listeners dismisses
        // it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_INSTALLMENT +"/"+booking_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ResponseforInstallments",response.toString());
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Installments.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e("error", String.valueOf(error.getMessage()));
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // A new Volley queue is created for this call instead of the shared CustomVolleyRequest
        // queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Booking fields are reused for display: serviceName carries the due-date line, slot the
     * amount line and bookingId the installment id; amount 5000 becomes Amount : Rs. 5000.
     */
    private void showJSON(String response) {

        try {
            JSONObject jsonobject = new JSONObject(response);
            JSONArray serviceRequestsJSON = jsonobject.getJSONArray("booking_inst");

            // A missing key or malformed entry throws into the catch, so the adapter is never set
            // and the list stays empty even if earlier entries parsed.
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                Booking booking = new Booking();
                String dueDate = jo.getString("due_date");
                String amount = jo.getString("amount");
                String inst_id = jo.getString("inst_id");

                booking.setPaid_status(jo.getString("paid"));
                booking.setServiceName("Due Date : " + dueDate);
                booking.setSlot("Amount : Rs. " + amount);
                booking.setBookingId(inst_id);

                bookingArrayList.add(booking);
            }


            // The adapter is created only after the whole array has been read.
            bookingAdapter = new InstallmentAdapter(this, bookingArrayList);
            listView.setAdapter(bookingAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the Up button is handled; other items return false so default menu handling
        // continues.
        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        // The default handling finishes this activity, and Home is then started explicitly, so the
        // next screen is a new Home rather than whatever screen opened this one.
        super.onBackPressed();
        Intent intent= new Intent(Installments.this,Home.class);
        startActivity(intent);
        finish();
    }
}
