/*
 * Collects an event date and a message for one service and posts them, with the mobile saved in
 * preferences, to the enquiry endpoint. onCreate reads the service name from the intent and the
 * mobile from preferences, attaches a date picker to the date field and checks both fields on Send
 * before calling sendEnquiry. A body of exactly "1" counts as success and replaces this screen
 * with MyEnquiry; any other body, or a network error, leaves the form as it was typed.
 */
package com.lorvonor.xform.ready2events;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The enquiry a customer sends from a result card: an event date and a message for the service
 * named by the "service_name" extra, posted with the user's mobile.
 */
public class SendEnquiry extends AppCompatActivity {

    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";
    /**
     * Both are set once in onCreate and read later by getParams; a missing "service_name" extra
     * leaves service_name null.
     */
    String service_name, mobile;
    EditText eventDate, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_enquiry);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Send Enquiry");

        service_name = getIntent().getStringExtra("service_name");
        SharedPreferences sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        // With no stored mobile the empty default is what gets posted as the mobile.
        mobile = sharedpreferences.getString(Mobile, "");

        ((TextView) findViewById(R.id.enquiry_service_name)).setText(service_name);
        eventDate = (EditText) findViewById(R.id.enquiry_event_date);
        message = (EditText) findViewById(R.id.enquiry_message);

        eventDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on a date already chosen.
                Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(SendEnquiry.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, hence the +1: day 5 with month index
                                // 2 is written "05-03-" followed by the four-digit year, and
                                // Locale.ROOT keeps the digits ASCII whatever the device language.
                                eventDate.setText(String.format(Locale.ROOT, "%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year));
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // The earliest allowed date is one second before now, which blocks earlier days
                // while today stays selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        Button send = (Button) findViewById(R.id.btn_send_enquiry);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is checked as it stands, but the message is checked trimmed, so spaces
                // alone count as empty; the trimmed message is also what gets sent.
                if (eventDate.getText().toString().isEmpty()) {
                    Toast.makeText(SendEnquiry.this, "Please select event date", Toast.LENGTH_LONG).show();
                } else if (message.getText().toString().trim().isEmpty()) {
                    Toast.makeText(SendEnquiry.this, "Please enter message", Toast.LENGTH_LONG).show();
                } else {
                    sendEnquiry(eventDate.getText().toString(), message.getText().toString().trim());
                }
            }
        });
    }

    private void sendEnquiry(final String event_date, final String message) {
        // Not cancelable by the user; only the two listeners below dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Sending Enquiry", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SEND_CUSTOMER_ENQUIRY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // Exact match: only the body "1" with nothing around it is success, and
                        // surrounding whitespace or any other text falls to the generic error.
                        if (response.equals("1")) {
                            Toast.makeText(SendEnquiry.this, "Enquiry sent successfully", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(SendEnquiry.this, MyEnquiry.class));
                            // Finishing removes this form, so Back from MyEnquiry does not return
                            // to an enquiry already sent.
                            finish();
                        } else {
                            Toast.makeText(SendEnquiry.this, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed here as well as on success, since the user cannot cancel the
                        // dialog.
                        loading.dismiss();
                        Toast.makeText(SendEnquiry.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                params.put("service_name", service_name);
                params.put("event_date", event_date);
                params.put("message", message);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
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
