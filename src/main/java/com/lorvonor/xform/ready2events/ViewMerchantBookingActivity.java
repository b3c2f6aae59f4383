/*
 * Shows every booking recorded for one service, whose id comes from the "serviceId" extra.
 * onCreate sends a single POST with that id. When the reply arrives, showJSON turns each entry of
 * its "result" array into a MerchantBooking and binds the whole list to a MerchantBookingAdapter.
 * The saved mobile number is also read from the "login_details" preferences into a field.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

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

public class ViewMerchantBookingActivity extends AppCompatActivity{
    /**
     * Preference file and key used to look up the mobile number; "" is used if none is stored.
     */
    public static final String Login_Details = "login_details";
    public static final String  Mobile = "mobileKey";
    String mobile;
    SharedPreferences sharedpreferences;
    String serviceId;
    /**
     * Backing list for the adapter; rows are appended in the order of the reply.
     */
    ArrayList<MerchantBooking> bookingArrayList;
    MerchantBookingAdapter bookingAdapter;
    ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Scratch fields holding the values of the row being parsed; after showJSON they hold the last
     * row's values.
     */
    String customerName;
    String serviceSlot;
    String bookedBy;
    String bookingDate;
    String bookingId;
    String bookingPurpose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Merchant Booking");
        setContentView(R.layout.merchant_booking_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        mobile = sharedpreferences.getString(Mobile, "");
        serviceId = getIntent().getStringExtra("serviceId");
        bookingArrayList = new ArrayList<MerchantBooking>();
        listView = (ListView) findViewById(R.id.list);
        // This is the only call to getMyBooking, so the list loads once each time the activity is
        // created.
        getMyBooking(serviceId);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = false;
        if (menuItem.getItemId () == android.R.id.home){
            onBackPressed();
            handled = true;
        }
        return handled;
    }

    private void getMyBooking(final String serviceId) {
        // Non-cancelable dialog, closed by whichever listener runs.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_BOOKING_BY_SERVICE_ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ViewMerchantBookingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }) {
            // The form field is named "serviceId" here, not "service_id" as in the slot and review
            // requests.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("serviceId", serviceId);

                //returning parameters
                return params;
            }
        };

        //Creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }
    /**
     * Appends to bookingArrayList without clearing it first. On a parse error the list stays as it
     * was and the user is told something went wrong.
     */
    private void showJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {

                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                MerchantBooking mBooking = new MerchantBooking();

                // Every key must be present; a missing one throws, jumps to the catch and ends the
                // loop.
                customerName = jo.getString("first_name");
                bookingId = jo.getString("booking_id");
                serviceSlot = jo.getString("is_full_day");
                bookingDate = jo.getString("booking_start_date");
                bookedBy = jo.getString("booked_by");
                bookingPurpose = jo.getString("booking_purpose");

                // getString returns a JSON null as the text "null", so rows with no customer first
                // name are labelled "Merchant Booking".
                if ("null".equals(customerName)) {
                    customerName = "Merchant Booking";
                }
                mBooking.setBookingId(bookingId);
                mBooking.setCustomerName(customerName);
                mBooking.setServiceSlot(serviceSlot);
                mBooking.setBookingDate(bookingDate);
                mBooking.setBookedBy(bookedBy);
                mBooking.setBookingPurpose(bookingPurpose);
                bookingArrayList.add(mBooking);
            }
            // A new adapter is built over the same list and replaces any earlier one. It is set
            // only after every entry has parsed.
            bookingAdapter = new MerchantBookingAdapter(this, bookingArrayList);
            listView.setAdapter(bookingAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }
}
