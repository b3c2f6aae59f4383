/*
 * Lets the user request a cash pickup for one booking installment. On creation it reads the
 * installment id from the launching intent and posts to the installment endpoint with that id
 * appended. It fills the form and the booking_id, service_id and amount fields from the reply. A
 * watcher on the mobile field checks its length and runs a lookup task when at least ten
 * characters are present. The submit button checks connectivity and the fields in a fixed order,
 * then posts them to the cash pickup endpoint and opens the security code screen unless the server
 * answers "0".
 */
package com.lorvonor.xform.ready2events;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorvonor.xform.ready2events.Webservices.AsyncTaskSignupformMobileExists;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves both the submit button and the date field, switching on the clicked view's
 * id.
 */
public class CashPickupInstallmentwise extends AppCompatActivity implements View.OnClickListener {

    EditText full_name, mobile, email_id, location, installment_date;
    TextView event_date, payable_for;
    Button cashpickup;
    /**
     * booking_id, service_id and amount are set only by showJSON and stay null until the
     * installment reply parses; emailid is also set there, and onClick overwrites it from the
     * field on submit.
     */
    String full_name_str, emailid, location_str, installment_date_str, booking_id, service_id, inst_id, amount;
    private int mYear, mMonth, mDay;
    String booked_by;
    /**
     * These three are static, so every instance of this activity shares them; this class reads
     * mobile_status but never assigns it.
     */
    public static String mobile_str;
    public static int mobile_status;
    public static Boolean valid_mobile;
    String service_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_pickup_installmentwise);
        // init must run before getCashPickupData, because the request URL is built from inst_id,
        // which init reads from the intent.
        init();
        //required data
        getCashPickupData();
        //email and mobile check
        valid_mobile = false;
        // Setting the mobile text in showJSON also fires this watcher, so a prefilled number
        // starts the lookup task without any typing.
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mobile.getText().toString().isEmpty() || mobile.getText().length() < 10) {
                    mobile.setError("Enter Valid Mobile Number");
                    valid_mobile = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At ten or more characters the text is saved to mobile_str and a lookup task
                // starts, so each further edit at that length starts another task.
                if (!mobile.getText().toString().isEmpty() && mobile.getText().length() >= 10) {
                    if (mobile.getText().toString().isEmpty()) {
                        mobile.setError(null);
                        valid_mobile = true;
                    } else if ((!mobile.getText().toString().isEmpty() || mobile.getText().length() < 10)) {

                        mobile.setError(null);
                        mobile_str = mobile.getText().toString();

                        // The task is built with this activity as its argument and run with no
                        // parameters; only its completion callback is overridden here.
                        new AsyncTaskSignupformMobileExists(CashPickupInstallmentwise.this) {
                            @Override
                            protected void onPostExecute(String response) {
                                super.onPostExecute(response);
                                // webservice: the reply is for mobile_str, so it counts while the field holds it
                                if (!mobile_str.equals(mobile.getText().toString())) {
                                    return;
                                }
                                // Values of mobile_status other than 0 and 1 leave valid_mobile
                                // and the field's error as they were.
                                if (mobile_status == 0) { // mobile not registered
                                    valid_mobile = false;
                                    mobile.setError("Enter Valid Mobile Number");
                                } else if (mobile_status == 1) { // registered, as the booking's own mobile is
                                    valid_mobile = true;
                                    mobile.setError(null);
                                }
                            }
                        }.execute();
                    }
                } else {
                    mobile.setError("Enter Valid Mobile Number");
                    valid_mobile = false;
                }

            }

        });
    }

    /**
     * Binds the views and makes this activity the click listener for the date field and the submit
     * button; inst_id is null if the "Inst_Id" extra is absent.
     */
    void init() {
        full_name = (EditText) findViewById(R.id.full_name);
        mobile = (EditText) findViewById(R.id.mobile);
        email_id = (EditText) findViewById(R.id.email_id);
        location = (EditText) findViewById(R.id.location);
        installment_date = (EditText) findViewById(R.id.installment_date);
        installment_date.setOnClickListener(this);
        event_date = (TextView) findViewById(R.id.event_date);
        payable_for = (TextView) findViewById(R.id.payable_for);
        cashpickup = (Button) findViewById(R.id.cashpickup);
        cashpickup.setOnClickListener(this);
        inst_id = getIntent().getStringExtra("Inst_Id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cashpickup:
                // send enquiry
                ConnectivityManager connMgr = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // With no connected active network the whole block is skipped and the user is
                // shown nothing.
                if (networkInfo != null && networkInfo.isConnected()) {
                    // Checks run in the order name, email, mobile, location, date, and each
                    // failure breaks out of the switch, so only the first bad field gets an error
                    // and later fields go unchecked.
                    if (full_name.getText().toString().length() == 0) {
                        full_name.setError("Please Entered Full Name");
                        full_name.requestFocus();
                        break;
                    } else {
                        full_name_str = full_name.getText().toString();
                    }
                    if (email_id.getText().toString().isEmpty()) {
                        email_id.setError("Enter email address");
                        break;
                    } else if (!email_id.getText().toString().isEmpty() && !(Patterns.EMAIL_ADDRESS.matcher(email_id.getText().toString()).matches())) {
                        email_id.setError("Enter valid email address");
                        break;
                    } else {
                        emailid = email_id.getText().toString();
                    }
                    if (mobile.getText().toString().isEmpty()) {
                        mobile.setError("Enter mobile number");
                        break;
                    } else if (!mobile.getText().toString().isEmpty() && mobile.getText().toString().length() < 10) {
                        mobile.setError("Mobile number should be 10 digits");
                        break;
                    } else {
                        booked_by = mobile.getText().toString();
                    }
                    if (location.getText().toString().length() == 0) {
                        location.setError("Please Enter Location ");
                        location.requestFocus();
                        break;
                    } else {
                        location_str = location.getText().toString();
                    }

                    // ########## Date ##############
                    installment_date_str = installment_date.getText().toString();
                    if (installment_date_str.equals("") || installment_date_str.length() == 0) {
                        Toast.makeText(this, "Please Enter date", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // send to verification page if booking sent successfully
                    sendEnquiry(full_name_str, booked_by, emailid, location_str, installment_date_str, booking_id, service_id, inst_id, amount);
                }
                break;
            case R.id.installment_date:
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date, taken from the device calendar.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear counts from 0, so one is added, and single-digit
                                // days and months get a leading zero: day 5 with monthOfYear 2
                                // gives "05-03-" and the year, while day 15 with monthOfYear 10
                                // gives "15-11-" and the year.
                                if (monthOfYear < 9 && dayOfMonth < 10) {
                                    installment_date.setText("0" + dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year);
                                } else if (monthOfYear < 9) {
                                    installment_date.setText(dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year);
                                } else if (dayOfMonth < 10) {
                                    installment_date.setText("0" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                } else {
                                    installment_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                }

                            }
                        }, mYear, mMonth, mDay);

                // The minimum is one second before now, so today stays selectable while earlier
                // days cannot be picked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();

                // A watcher is added on each tap of the date field and copies the text into
                // installment_date_str; submit reads the field again anyway.
                installment_date.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        installment_date_str = installment_date.getText().toString();
                    }
                });
                break;
        }
    }

    private void getCashPickupData() {
        // The dialog cannot be cancelled by the user, so both the success and the error listener
        // must dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        // The installment id is appended straight to the URL and the POST body is empty; if
        // inst_id is null the URL ends in the text "null".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_INSTALLMENT_URL + inst_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ResponseforInstallments", response.toString());
                        loading.dismiss();
                        showJSON(response);
                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(CashPickupInstallmentwise.this, error.getMessage(), Toast.LENGTH_LONG).show();

                        Log.e("error", String.valueOf(error.getMessage()));
                        loading.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Expects an object named get_inst_data holding string fields; the shown full name is
     * first_name and last_name joined by one space.
     */
    void showJSON(String json) {
        try {
            JSONObject json_obj = new JSONObject(json);
            JSONObject get_inst_data_obj = json_obj.getJSONObject("get_inst_data");
            full_name.setText(get_inst_data_obj.getString("first_name") + " " + get_inst_data_obj.getString("last_name"));
            mobile.setText(get_inst_data_obj.getString("booked_by"));
            email_id.setText(get_inst_data_obj.getString("email"));
            emailid = get_inst_data_obj.getString("email");
            event_date.setText(get_inst_data_obj.getString("booking_start_date"));
            payable_for.setText(get_inst_data_obj.getString("name"));
            booking_id = get_inst_data_obj.getString("booking_id");
            service_id = get_inst_data_obj.getString("service_id");
            amount = get_inst_data_obj.getString("amount");

        } catch (JSONException e) {

            // Fields are set one by one, so a missing key throws there, leaving earlier fields
            // filled and later ones unchanged before this toast.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The parameter names shadow fields of the same name, so the getParams override below sends
     * these arguments, not the current fields.
     */
    private void sendEnquiry(final String full_name, final String mobile, final String email_id, final String loc, final String date_of_usage, final String booking_id,
                             final String service_id, final String inst_id, final String amount) {
        final ProgressDialog loading = ProgressDialog.show(CashPickupInstallmentwise.this, "Loading Data", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SEND_CASH_PICKUP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("Enquiry response", response);
                        // The whole body is compared: exactly "0" is failure, and any other reply,
                        // including an empty one, opens the security code screen.
                        if (response.equals("0")) {
                            Toast.makeText(CashPickupInstallmentwise.this, "Something went wrong", Toast.LENGTH_LONG).show();
                        } else {
                            Intent it = new Intent(CashPickupInstallmentwise.this, VerifySecurityCode.class);
                            Toast.makeText(CashPickupInstallmentwise.this, "Cash Pickup Request sent successfully", Toast.LENGTH_LONG).show();
                            startActivity(it);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();

                        System.out.println(error.getMessage());
                        Toast.makeText(CashPickupInstallmentwise.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("full_name", full_name);
                params.put("booked_by", mobile);
                params.put("emailid", email_id);
                params.put("location", loc);
                params.put("installment_date", date_of_usage);
                params.put("booking_id", booking_id);
                params.put("service_id", service_id);
                params.put("inst_id", inst_id);
                params.put("amount", amount);
                // Content-Type goes into the form body as one more field, because getParams only
                // supplies body parameters; the request headers are not changed.
                params.put("Content-Type", "application/json");
                Log.e("Data sent", params.toString());
                return params;

            }
        };

        // A new request queue is created on each submission.
        RequestQueue requestQueue = Volley.newRequestQueue(CashPickupInstallmentwise.this);
        requestQueue.add(stringRequest);

    }
}
