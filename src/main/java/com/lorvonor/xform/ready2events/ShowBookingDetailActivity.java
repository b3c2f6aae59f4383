/*
 * Displays one booking passed in through intent extras, together with the mobile number saved at
 * login, and lets the user cancel it. onCreate copies every extra into fields, loads the service
 * image and reformats the thali details when the slot is "NA". It then fills the text views and
 * either disables the cancel button or wires it to cancelBooking. cancelBooking posts the booking
 * id to the cancel endpoint on the shared Volley queue and disables the button on a "Success"
 * reply.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class ShowBookingDetailActivity extends AppCompatActivity {
    RadioButton paymentRadioButton;
    String service_name, imageUrl, serviceSlot, booking_start_date, bookingEndDate, mobile, bookingId;
    String bookingPurpose, paymentMode, paymentAmount, bookingCancel, address, thaliDetails;
    TextView textViewServiceName, textViewSlot, textViewMobile, textViewBookingStartDate;
    TextView total_amount, total_saving, textViewBookingPurpose, textPaymentMode, textPaymentAmount, textAddress;
    TextView textThaliDetail;
    Button cancelBooking;
    RadioGroup paymentRadioGroup;
    /**
     * Opened on the login_details file, with the same file name and key that ShowBusiness uses to
     * read the logged-in mobile.
     */
    SharedPreferences sharedpreferences;
    // mobileKey is constant used to save value of mobile into SharedPreferences
    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";
    String service_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Booking Details");
        setContentView(R.layout.activity_show_booking_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        // Falls back to an empty string when no mobile has been saved, and that value is shown as
        // is.
        mobile = sharedpreferences.getString(Mobile, "");
        cancelBooking = (Button) findViewById(R.id.cancel_booking);
        service_name = getIntent().getStringExtra("serviceName");
        serviceSlot = getIntent().getStringExtra("slot");
        booking_start_date = getIntent().getStringExtra("startDate");
        bookingEndDate = getIntent().getStringExtra("endDate");
        imageUrl = getIntent().getStringExtra("imageUrl");
        bookingId = getIntent().getStringExtra("bookingId");
        bookingPurpose = getIntent().getStringExtra("bookingPurpose");
        paymentMode = getIntent().getStringExtra("paymentMode");
        paymentAmount = getIntent().getStringExtra("paymentAmount");
        bookingCancel = getIntent().getStringExtra("bookingCancel");
        address = getIntent().getStringExtra("address");
        thaliDetails = getIntent().getStringExtra("thaliDetails");
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // noimage is shown while the image loads and when imageUrl cannot be loaded.
        Picasso.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage)
                .into(imageView);
        Toast.makeText(this, service_name, Toast.LENGTH_LONG).show();
        textViewServiceName = (TextView) findViewById(R.id.service_name);
        textViewSlot = (TextView) findViewById(R.id.slot);
        textViewMobile = (TextView) findViewById(R.id.mobile);
        textViewBookingStartDate = (TextView) findViewById(R.id.booking_start_date);
        textViewBookingPurpose = (TextView) findViewById(R.id.booking_purpose);
        textPaymentMode = (TextView) findViewById(R.id.payment_mode);
        textPaymentAmount = (TextView) findViewById(R.id.payment_amount);
        textAddress = (TextView) findViewById(R.id.address);
        RelativeLayout slotLayout = (RelativeLayout) findViewById(R.id.rl_slot);
        RelativeLayout thaliLayout = (RelativeLayout) findViewById(R.id.rl_thali_detail);
        textThaliDetail = (TextView) findViewById(R.id.thali_details);
        // A slot of "NA" selects the thali view: the slot row is hidden and the thali row shown.
        // thaliDetails must then be non-null, or the replace calls throw.
        if ("NA".equals(serviceSlot)) {
            thaliLayout.setVisibility(View.VISIBLE);
            slotLayout.setVisibility(View.GONE);
            // Every "?" becomes the rupee sign. Order matters: "[{" must become the Menu label
            // before lone braces are stripped. Worked example: "[{a:k=b}]~3" becomes "[{ab}]~3"
            // after the colon pass, then "\nMenu: ab}]~3", then "\nMenu: ab]~3", and finally
            // "\nMenu: ab\nNo. of Thalis: 3".
            thaliDetails = thaliDetails.replace("?", "\u20B9");
            // Lazily deletes from each colon to the next equals sign, both included, so every
            // "key=" piece drops out; a colon with no later equals sign is kept.
            thaliDetails = thaliDetails.replaceAll("\\:.*?\\=", "");
            // Each caret becomes a blank line.
            thaliDetails = thaliDetails.replace("^", "\n\n");
            thaliDetails = thaliDetails.replace("[{", "\nMenu: ");
            thaliDetails = thaliDetails.replace("{", "");
            thaliDetails = thaliDetails.replace("}", "");
            thaliDetails = thaliDetails.replace("]~", "\nNo. of Thalis: ");
            textThaliDetail.setText(thaliDetails);
        }
        textViewServiceName.setText(service_name);
        textViewSlot.setText(serviceSlot);
        textViewMobile.setText(mobile);
        textViewBookingStartDate.setText(booking_start_date);
        textViewBookingPurpose.setText(bookingPurpose);
        textPaymentMode.setText(paymentMode);
        textPaymentAmount.setText("\u20B9 " + paymentAmount);
        textAddress.setText(address);
        paymentRadioGroup = (RadioGroup) findViewById(R.id.paymentRadioGroup);
        // An already cancelled booking shows "Cancelled" on a disabled button with no click
        // listener.
        if ("cancel".equals(bookingCancel)) {
            cancelBooking.setEnabled(false);
            cancelBooking.setText("Cancelled");
        } else {
            cancelBooking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Error", v.toString());
                    // Uses the bookingId field read from the intent in onCreate.
                    cancelBooking(bookingId);
                }
            });
        }

    }

    /**
     * Shows a non-cancelable progress dialog, then queues a form POST. Both listeners dismiss the
     * dialog, so it stays up until Volley answers or reports an error.
     */
    private void cancelBooking(final String bookingId) {
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_CANCEL_BOOKING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // Only a reply equal to "Success", ignoring case, counts. Any other reply
                        // just closes the dialog and leaves the button enabled, so it can be
                        // tapped again.
                        if (response.equalsIgnoreCase("Success")) {
                            Log.e("MyBookingResponse", response);
                            Toast.makeText(getApplicationContext(), service_name + " Cancel successfully!", Toast.LENGTH_SHORT).show();
                            // The label is left as it was, unlike the "Cancelled" text set when
                            // the screen opens on an already cancelled booking.
                            cancelBooking.setEnabled(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ShowBookingDetailActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e("error", String.valueOf(error.getMessage()));
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("booking_id", bookingId);
                return params;
            }

        };
        // Each cancel goes through the app's one request queue.
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();
        requestQueue.add(stringRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed to onBackPressed, which this class leaves at its default, unlike
        // ServiceActivity and ShowBusiness, which restart their parent screens. Any other item
        // returns false.
        boolean ret = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            ret = true;
        }
        return ret;
    }
}
