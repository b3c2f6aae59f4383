/*
 * Shows a booking summary passed in by the launching intent and lets the user choose how to pay.
 * onCreate copies the extras into fields and text views. The pay button's listener reads the
 * checked radio button's label and either forwards the booking extras to PayUMoneyActivity, when
 * the label is "Online Payment", or posts the booking itself through addBooking. addBooking shows
 * a blocking progress dialog, sends the booking as form parameters and opens MyBooking on a
 * "Success" reply; each reply path dismisses the dialog.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class PaymentActivity extends AppCompatActivity {

    public static final String Login_Details = "login_details" ;
    public static final String Mobile = "mobileKey";

    SharedPreferences sharedpreferences;

    String total;
    Button makePayment;
    RadioGroup paymentRadioGroup;
    RadioButton paymentRadioButton;
    /**
     * Booking values are kept as the strings received from the intent and passed on unchanged,
     * except slotPrice, which is trimmed in onCreate.
     */
    String service_id, slot, booking_start_date, mobile, service_name, booking_purpose, payment_mode, walletDiscount, convenienceFees, totalSaving, slotPrice;
    TextView textViewServiceName, textViewSlot, textViewMobile, textViewBookingStartDate, textViewBookingPurpose, slot_price, wallet_discount, convenience_fees, total_saving, total_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Payment Details");
        setContentView(R.layout.activity_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        makePayment = (Button) findViewById(R.id.makePayment);

        service_id = getIntent().getStringExtra("service_id");
        slot = getIntent().getStringExtra("slot");
        booking_start_date = getIntent().getStringExtra("booking_start_date");
        mobile = getIntent().getStringExtra("mobile");
        service_name = getIntent().getStringExtra("service_name");
        booking_purpose = getIntent().getStringExtra("booking_purpose");
        total = getIntent().getStringExtra("total");
        walletDiscount = getIntent().getStringExtra("walletDiscount");
        convenienceFees = getIntent().getStringExtra("convenienceFees");
        totalSaving = getIntent().getStringExtra("totalsaving");
        slotPrice = getIntent().getStringExtra("slotPriceDefaultAmount");
        // The extra must contain the rupee sign: "₹500" splits into "" and "500", so index 1 is
        // the amount after the sign. Without the sign the array has one element and index 1 throws
        // ArrayIndexOutOfBoundsException, and any text after a second sign is dropped.
        String[] slotPriceArray = slotPrice.split("₹");
        slotPrice = slotPriceArray[1];

        textViewServiceName = (TextView) findViewById(R.id.service_name);
        textViewSlot = (TextView) findViewById(R.id.slot);
        textViewMobile = (TextView) findViewById(R.id.mobile);
        textViewBookingStartDate = (TextView) findViewById(R.id.booking_start_date);
        textViewBookingPurpose = (TextView) findViewById(R.id.booking_purpose);
        slot_price = (TextView) findViewById(R.id.slot_price);
        wallet_discount = (TextView) findViewById(R.id.wallet_discount);
        convenience_fees = (TextView) findViewById(R.id.convenience_fees);
        total_saving = (TextView) findViewById(R.id.total_saving);
        total_amount = (TextView) findViewById(R.id.total_amount);

        textViewServiceName.setText(service_name);
        textViewSlot.setText(slot);
        textViewMobile.setText(mobile);
        textViewBookingStartDate.setText(booking_start_date);
        textViewBookingPurpose.setText(booking_purpose);
        slot_price.setText("₹ " + slotPrice);
        wallet_discount.setText("₹ " + walletDiscount);
        convenience_fees.setText("₹ " + convenienceFees);
        total_saving.setText("₹ " + totalSaving);
        total_amount.setText("₹ " + total);


        paymentRadioGroup = (RadioGroup) findViewById(R.id.paymentRadioGroup);
        makePayment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This returns -1 when no option is checked; findViewById then gives null and the
                // next line would throw, so an option must be checked before the button is
                // pressed.
                int selectedId = paymentRadioGroup.getCheckedRadioButtonId();

                paymentRadioButton = (RadioButton) findViewById(selectedId);
                String radioCheck = paymentRadioButton.getText().toString();


                // The branch is chosen by the button's visible label, so changing that text in the
                // layout changes which path runs.
                if ("Online Payment".equals(radioCheck)){
                    Intent intent = new Intent(PaymentActivity.this, PayUMoneyActivity.class);
                    intent.putExtra("service_id", service_id);
                    intent.putExtra("slot", slot);
                    intent.putExtra("booking_start_date", booking_start_date);
                    // The end-date extra carries the start date, here and in the addBooking call
                    // below.
                    intent.putExtra("booking_end_date", booking_start_date);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("booking_purpose", booking_purpose);
                    intent.putExtra("total", total);
                    intent.putExtra("payment_mode", radioCheck);
                    intent.putExtra("walletDiscount", walletDiscount);
                    startActivity(intent);
                } else {
                    Toast.makeText(PaymentActivity.this, paymentRadioButton.getText().toString() , Toast.LENGTH_SHORT).show();
                    payment_mode = paymentRadioButton.getText().toString();
                    // Other modes book directly, and the label itself is sent as payment_mode.
                    addBooking(service_id, slot, booking_start_date, booking_start_date, mobile, service_name, booking_purpose, total, payment_mode, walletDiscount);
                }
            }
        });
    }
    /**
     * The arguments are final so the listener and getParams closures can still read them when
     * Volley calls back after this method returns.
     */
    private void addBooking(final String service_id, final String slot, final String booking_start_date, final String booking_end_date, final String mobile, final String service_name, final String booking_purpose, final String total, final String payment_mode, final String walletDiscount) {
        //Showing the progress dialog
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        // This is a form POST. Its fields come from getParams below, which Volley calls when it
        // builds the request body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_BOOKING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Response", response.toString());

                        // The server answers in plain text. Only "Success", in any letter case,
                        // counts as booked; any other text is shown to the user as the message.
                        if (response.equalsIgnoreCase("Success")) {
                            //Showing toast message of the booking
                            Toast.makeText(getApplicationContext(), service_name + " booked successfully!", Toast.LENGTH_SHORT).show();
                            loading.dismiss();

                            // MyBooking is started without finishing this screen, so back
                            // navigation returns here.
                            Intent intent = new Intent(PaymentActivity.this, MyBooking.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                            loading.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Showing toast
                        Log.e("Error", String.valueOf(volleyError.getMessage()));
                        Toast.makeText(PaymentActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                        // The dialog was shown as non-cancelable, so dismissing it on failure is
                        // what gives control back to the user.
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();


                //Adding parameters
                params.put("service_id", service_id);
                params.put("slot", slot);
                params.put("booking_start_date", booking_start_date);
                params.put("booking_end_date", booking_end_date);
                params.put("mobile", mobile);
                params.put("booking_purpose", booking_purpose);
                params.put("payment_mode", payment_mode);
                // total goes out as payment_amount and walletDiscount as wallet_amount.
                // service_name is only used in the success toast and is not sent.
                params.put("payment_amount", total);
                params.put("wallet_amount", walletDiscount);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();


        // Only the up arrow is handled, routed to back navigation; other items return false
        // without calling the superclass.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return false;
    }
}
