/*
 * Lists the bookings tied to the mobile stored in preferences, fetching them again on each resume.
 * onCreate reads the mobile once; onResume calls getBookings, whose response goes to showJSON,
 * which builds one Booking per entry of "result" and sets a new BookingAdapter on the list. A
 * parse failure part-way still shows the bookings read before it, and a failure at the first entry
 * leaves the list empty.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bookings of the logged-in mobile; each row opens its details, its installments and
 * its amounts (BookingAdapter).
 */
public class MyBooking extends AppCompatActivity {
    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";
    SharedPreferences sharedpreferences;
    ListView listView;
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_booking);
        getSupportActionBar().setTitle("My Booking");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.listView);
        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        // Read only here, so a mobile changed while this activity lives is picked up only when the
        // activity is created again.
        mobile = sharedpreferences.getString(Mobile, "");
    }

    /**
     * Loaded on every resume, so a booking cancelled on the detail screen shows as cancelled on
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getBookings();
    }

    private void getBookings() {
        // An empty stored mobile is appended as is, so the request then goes to the bare URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_GET_BOOKING_BY_MOBILE + mobile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null error message into the text "null".
                        Toast.makeText(MyBooking.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void showJSON(String json) {
        // A fresh list on each call, so a refetch replaces the rows instead of adding to them.
        List<Booking> bookingList = new ArrayList<>();
        try {
            JSONArray result = new JSONObject(json).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                // Any missing key makes getString throw, which ends the loop; the catch keeps the
                // bookings already added.
                JSONObject jo = result.getJSONObject(i);
                Booking booking = new Booking();
                booking.setBookingId(jo.getString("booking_id"));
                booking.setServiceName(jo.getString("service_name"));
                booking.setSlot(jo.getString("slot"));
                booking.setStartDate(jo.getString("booking_start_date"));
                booking.setEndDate(jo.getString("booking_end_date"));
                booking.setBookingPurpose(jo.getString("booking_purpose"));
                booking.setPaymentMode(jo.getString("payment_mode"));
                booking.setPaymentAmount(jo.getString("payment_amount"));
                booking.setPaidAmount(jo.getString("paid_amount"));
                // "./uploads/a.png" becomes AppConfig.URL_WEB_APP_CONSTANT + "uploads/a.png"; no
                // image gives null, which the detail screen shows as noimage.
                String image = jo.getString("service_base_image");
                booking.setThumbnailUrl(image.isEmpty() ? null : AppConfig.URL_WEB_APP_CONSTANT + image.replace("./", ""));
                booking.setAddress(jo.getString("address"));
                booking.setThaliDetails(jo.getString("thali_details"));
                booking.setBookingCancel(jo.getString("booking_cancel"));
                bookingList.add(booking);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try so the list is replaced even after a parse error, showing whatever
        // was parsed before it.
        listView.setAdapter(new BookingAdapter(this, bookingList));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts as Back, returning to whichever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
