/*
 * Runs the checkout screen for booking a package. It reads the chosen service and package from the
 * launching intent and loads booking purposes, decoration types and fee and wallet data from the
 * server with Volley. It then collects an event date, a purpose, acceptance of the cancellation
 * policy and a payment mode. Book Now checks those inputs one after another, then either passes
 * the booking details to an online payment activity or, for any other payment mode, checks the
 * user's profile on the server and posts the booking itself. Request callbacks run on the main
 * thread and write into shared activity fields such as booking_start_date, mobile and
 * payment_mode, which later requests and the inner AsyncTask read.
 */
package com.lorvonor.xform.ready2events;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the item-selected listener so that init() can register the activity itself on
 * purposeSpinner.
 */
public class PackageCheckOut extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    /**
     * booking_start_date is kept equal to the date field's text by the watcher set up in onCreate.
     * mobile is first taken from the intent and then replaced by the value stored in shared
     * preferences.
     */
    String service_id, service_name, mobile, booking_start_date, booking_end_date, booking_purpose;
    Spinner purposeSpinner, pack_booking;
    String searchBy;
    /**
     * The escape is the Unicode Indian rupee sign, so the label reads as a zero price in rupees.
     */
    public String slotPriceDefaultAmount = "Price : \u20B9 0";
    EditText btnDatePicker;
    /**
     * Filled with today's date each time the picker opens and used as the picker's first
     * selection.
     */
    private int mYear, mMonth, mDay;
    private String walletAmount;

    TextView data_sent;
    CheckBox cancellationpPolicyCheckBox, btnMorning, btnAfternoon, btnEvening, btnWholeDay;
    TextView textDecorationTypes, tandc;
    RelativeLayout relativeLayout, relativeLayout1;
    LinearLayout linearLayout;
    String package_id;
    String convenienceFees;
    String finalTotal, serviceOfferDisPer, location, finalTotalsaving;
    String wallet_discount, finalWalletDiscount, convenienceFess, convenience_fees, walletOfferDisPer, walletOfferDis;
    Button bookNow, makePayment;
    ArrayList<BookingPurpose> bookingPurposeArrayList;
    ArrayList<DecorationType> decorationTypeArrayList;
    RadioGroup paymentRadioGroup;
    RadioButton paymentRadioButton;
    Date date;
    /**
     * slot starts as an empty string, but onCreate replaces it with the intent's service_shift
     * extra, which is null when that extra is absent.
     */
    String total_amount, slot = "", total, serviceOfferDis, textserviceDiscount, finalConvenienceFees, serviceId, total_saving, maxCapacity, slotPrice, payment_mode, bookingPurpose;
    String service_shift, service_cat_id, service_category_id = null;
    SharedPreferences sharedpreferences;
    /**
     * Preference file name and key for the logged-in user's mobile number. The inner AsyncTask
     * declares the same strings again.
     */
    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";
    String service_base_imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init(), because every findViewById call there needs
        // these views to exist.
        setContentView(R.layout.activity_package_check_out);
        // Binds the views and creates the lists before any listener or request below uses them.
        init();
        bookNow = (Button) findViewById(R.id.bookNow);
        paymentRadioGroup = (RadioGroup) findViewById(R.id.paymentRadioGroup);
        searchBy = getIntent().getStringExtra("searchBy");
        mobile = getIntent().getStringExtra("booked_by");
        service_id = getIntent().getStringExtra("service_id");
        slot = getIntent().getStringExtra("service_shift");
        package_id = getIntent().getStringExtra("package_id");
        service_name = getIntent().getStringExtra("service_name");
        service_base_imageUrl = getIntent().getStringExtra("service_base_imageUrl");
        maxCapacity = getIntent().getStringExtra("maxCapacity");
        serviceOfferDisPer = getIntent().getStringExtra("serviceOfferPer");
        location = getIntent().getStringExtra("location");
        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        // The stored login mobile overrides the booked_by extra read above. It defaults to an
        // empty string when nothing is stored.
        mobile = sharedpreferences.getString(Mobile, "");

        // These three requests are asynchronous. The purpose spinner stays empty and the fee and
        // wallet fields stay unset until their responses arrive.
        getPurpose();//spinner for purpose of booking
        get_decoration_type();
        // Must run after the preferences read, because it posts the mobile number taken from
        // there.
        getConvenienceFeesWalletData(mobile);
        btnDatePicker.setText(booking_start_date);
        if ("Hall".equals(searchBy)) {
            pack_booking.setVisibility(View.GONE);
        }

        btnDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                // Today's date becomes the picker's initial selection each time the field is
                // clicked.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // Launch Date Picker Dialog

                DatePickerDialog datePickerDialog = new DatePickerDialog(PackageCheckOut.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                if (monthOfYear < 9 && dayOfMonth < 10) {
                                    btnDatePicker.setText("0" + dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year);
                                } else if (monthOfYear < 9) {
                                    btnDatePicker.setText(dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year);
                                } else if (dayOfMonth < 10) {
                                    btnDatePicker.setText("0" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                } else {
                                    btnDatePicker.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                }
                            }
                        }, mYear, mMonth, mDay);
                // Setting the minimum to one second before now keeps today selectable and greys
                // out every earlier day.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        btnDatePicker.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the normal focus and click
                // handling still run.
                return false;
            }
        });

        btnDatePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the setText calls from the date picker, so
                // booking_start_date always matches the visible text.
                booking_start_date = btnDatePicker.getText().toString();
            }
        });

        bookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Today's date is formatted with the same dd-MM-yyyy pattern the picker writes.
                // The string comparison then rejects both an empty field and a same-day event
                // date.
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                date = new Date();
                if (dateFormat.format(date).toString().equals(btnDatePicker.getText().toString()) || btnDatePicker.getText().toString().isEmpty()) {
                    Toast.makeText(PackageCheckOut.this, "Please Enter Your Event date", Toast.LENGTH_SHORT).show();
                } else if (purposeSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(PackageCheckOut.this, "Select purpose of booking", Toast.LENGTH_SHORT).show();
                } else {
                    // Looks up the same checkbox that init() stored in
                    // cancellationpPolicyCheckBox. The tandc dialog's Agree button ticks it.
                    CheckBox cancellationPolicyCheck = (CheckBox) findViewById(R.id.cancellationpPolicyCheckBox);
                    if (!cancellationPolicyCheck.isChecked()) {
                        Toast.makeText(PackageCheckOut.this, "Please read cancellation policy carefully and Accept", Toast.LENGTH_SHORT).show();
                    } else {
                        // The payment mode is the text of the checked radio button, so the branch
                        // below depends on the exact label in the layout.
                        int selectedId = paymentRadioGroup.getCheckedRadioButtonId();
                        paymentRadioButton = (RadioButton) findViewById(selectedId);
                        Toast.makeText(PackageCheckOut.this, paymentRadioButton.getText().toString(), Toast.LENGTH_SHORT).show();
                        payment_mode = paymentRadioButton.getText().toString();
                        // Only the exact label Online Payment goes to the payment activity. Every
                        // other label takes the profile-check path.
                        if ("Online Payment".equals(payment_mode)) {
                            Intent intent = new Intent(PackageCheckOut.this, PayUMoneyActivity.class);
                            intent.putExtra("service_id", service_id);
                            intent.putExtra("slot", slot);
                            intent.putExtra("booking_start_date", booking_start_date);
                            intent.putExtra("booking_end_date", booking_end_date);
                            intent.putExtra("service_cat_id", service_cat_id);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("service_name", service_name);
                            intent.putExtra("booking_purpose", purposeSpinner.getSelectedItem().toString().trim());
                            // The total is not computed on this screen; it is passed through from
                            // the launching intent's total extra.
                            finalTotal = getIntent().getStringExtra("total");
                            Log.e("Final total", finalTotal);
                            intent.putExtra("total", finalTotal);
                            intent.putExtra("payment_mode", payment_mode);
                            intent.putExtra("walletDiscount", finalWalletDiscount);
                            startActivity(intent);

                        } else {
                            // Reloads the booking fields from intent extras before the profile
                            // check. The keys used here (slot, bookingPurpose, serviceOfferDisPer)
                            // differ from the ones onCreate reads, and the start date comes from
                            // the date field instead.
                            service_id = getIntent().getStringExtra("service_id");
                            slot = getIntent().getStringExtra("slot");
                            booking_start_date = btnDatePicker.getText().toString();
                            booking_end_date = getIntent().getStringExtra("booking_end_date");
                            service_name = getIntent().getStringExtra("service_name");
                            bookingPurpose = getIntent().getStringExtra("bookingPurpose");
                            finalTotal = getIntent().getStringExtra("total");
                            serviceOfferDisPer = getIntent().getStringExtra("serviceOfferDisPer");
                            sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
                            // personIdKey is the same preference key as PersonId in the inner
                            // AsyncTask.
                            String person_id = sharedpreferences.getString("personIdKey", "");
                            // The booking itself is posted only after this server check reports a
                            // complete profile.
                            customerUserDetails(person_id);
                        }
                    }
                }
            }
        });
        // Re-binds the same view that init() already stored in this field.
        relativeLayout1 = (RelativeLayout) findViewById(R.id.hideDecorationType);

        tandc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inflated with no parent because the dialog supplies its own container through
                // setView.
                View promptsView = LayoutInflater.from(PackageCheckOut.this).inflate(R.layout.view_cancellation_policy,null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PackageCheckOut.this).
                        setTitle("Cancellation Policy").
                        setIcon(R.drawable.tandc);
                alertDialogBuilder.setPositiveButton("Agree", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Agree ticks the policy checkbox, which satisfies the Book Now check.
                        // Disagree below unticks it again.
                        cancellationpPolicyCheckBox.setChecked(true);

                    }
                });
                alertDialogBuilder.setView(promptsView);
                alertDialogBuilder.setNegativeButton("Disagree", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        cancellationpPolicyCheckBox.setChecked(false);

                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });
    }

    /**
     * Posts to the profile-check URL with the person id appended. The plain-text reply 1 continues
     * to sendEnquiry and 0 opens the profile editor. An empty reply does nothing beyond closing
     * the progress dialog.
     */
    private void customerUserDetails(final String personid) {

        // The progress dialog cannot be cancelled by the user, so both callbacks below must
        // dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait....", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_CHECk_PROFILE + personid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        if (response != null && response.length() > 0) {
                            if (Integer.parseInt(response) == 1) {
                                // The purpose is read from the spinner when the reply arrives, not
                                // when Book Now was pressed.
                                booking_purpose = purposeSpinner.getSelectedItem().toString().trim();
                                sendEnquiry(service_id, mobile, booking_start_date, booking_purpose, package_id, service_name, payment_mode, total);
                            } else if (Integer.parseInt(response) == 0) {
                                Intent it = new Intent(PackageCheckOut.this, EditProfileActivity.class);
                                startActivity(it);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        System.out.println(error.getMessage());
                        Toast.makeText(PackageCheckOut.this, error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                });
        // A fresh request queue is created for each call instead of sharing one across the
        // activity.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the booking form to the decoration booking URL. Only a reply exactly equal to Success
     * shows the confirmation and opens MyBooking; any other reply shows a generic error toast.
     */
    private void sendEnquiry(final String service_id, final String mobile, final String booking_start_date, final String booking_purpose, final String package_id, final String service_name, final String payment_mode, final String payment_amount) {


        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_BOOKING_DECORATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        if (response.equals("Success")) {
                            Toast.makeText(PackageCheckOut.this, "Booking sent successfully", Toast.LENGTH_LONG).show();
                            Intent it = new Intent(PackageCheckOut.this, MyBooking.class);
                            startActivity(it);
                        } else {
                            Toast.makeText(PackageCheckOut.this, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        System.out.println(error.getMessage());
                        Toast.makeText(PackageCheckOut.this, error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body. Values come from the final
                // parameters, so they are fixed at the moment sendEnquiry was called.
                Map<String, String> params = new HashMap<String, String>();

                params.put("service_id", service_id);
                params.put("package_id", package_id);
                params.put("service_name", service_name);
                params.put("booked_by", mobile);
                params.put("user_id", mobile);
                params.put("booking_start_date", booking_start_date);
                params.put("booking_purpose", booking_purpose);
                params.put("payment_mode", payment_mode);
                // The amount is sent as the constant 0.00 rather than the payment_amount argument.
                params.put("payment_amount", "0.00");
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Must run after setContentView, since every lookup needs the inflated layout. It also creates
     * the lists that the JSON handlers append to.
     */
    void init() {
        bookingPurposeArrayList = new ArrayList<BookingPurpose>();
        purposeSpinner = (Spinner) findViewById(R.id.purpose_name);

        btnDatePicker = (EditText) findViewById(R.id.booking_date);

        cancellationpPolicyCheckBox = (CheckBox) findViewById(R.id.cancellationpPolicyCheckBox);
        tandc = (TextView) findViewById(R.id.tandc);

        relativeLayout = (RelativeLayout) findViewById(R.id.hideShift);
        linearLayout = (LinearLayout) findViewById(R.id.hideShiftDetails);

        bookNow = (Button) findViewById(R.id.bookNow);

        textDecorationTypes = (TextView) findViewById(R.id.textDecorationTypes);
        purposeSpinner.setOnItemSelectedListener(this);
        decorationTypeArrayList = new ArrayList<DecorationType>();
        btnMorning = (CheckBox) findViewById(R.id.morning);
        btnAfternoon = (CheckBox) findViewById(R.id.afternoon);
        btnEvening = (CheckBox) findViewById(R.id.evening);
        btnWholeDay = (CheckBox) findViewById(R.id.wholeday);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.hideDecorationType);

    }

    //spinner for booking purpose
    private void getPurpose() {
        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_FETCH_BOOKING_PURPOSE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers the reply on the main thread, so the spinner adapter can
                        // be set directly inside the parser.
                        showJSONPurpose(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a failed request the spinner never gets an adapter and stays empty.
                        Toast.makeText(PackageCheckOut.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
        };

        //Creating request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    //spinner for booking purpose
    private void showJSONPurpose(String json) {
        // Expects an object whose result array holds items with a purpose_name string. A
        // placeholder is added first, so two server items give a three-entry list with the
        // placeholder at position 0. Any parse error is only logged, and the adapter is then never
        // set.
        try {
            JSONObject jsonObject = new JSONObject(json);
            BookingPurpose bookingPurpose = new BookingPurpose();
            bookingPurpose.setPurpose_name("Purpose of Booking");
            bookingPurposeArrayList.add(bookingPurpose);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                String purpose_name = serviceRequestsJSON.getJSONObject(i).getString("purpose_name");
                final BookingPurpose bookingPurposea = new BookingPurpose();
                bookingPurposea.setPurpose_name(purpose_name);
                bookingPurposeArrayList.add(bookingPurposea);
            }
            // ArrayAdapter labels each row with the element's toString(), which is also what Book
            // Now reads back through getSelectedItem().
            purposeSpinner.setAdapter(new ArrayAdapter<BookingPurpose>(this, android.R.layout.simple_spinner_dropdown_item, bookingPurposeArrayList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get decoration type
    private void get_decoration_type() {
        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_FETCH_DECORATION_TYPE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSONDecorationType(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(PackageCheckOut.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
        };


        //Creating request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the same result-array shape using the decoration_type key. It fills
     * decorationTypeArrayList with a leading Decoration Type placeholder, and a parse error is
     * only logged.
     */
    private void showJSONDecorationType(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            DecorationType decorationType = new DecorationType();
            decorationType.setDecoration_type("Decoration Type");
            decorationTypeArrayList.add(decorationType);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                String decoration_type = serviceRequestsJSON.getJSONObject(i).getString("decoration_type");
                final DecorationType decorationTypea = new DecorationType();
                decorationTypea.setDecoration_type(decoration_type);
                decorationTypeArrayList.add(decorationTypea);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home or up item is reported as handled. Every other item returns false.
        boolean is_back = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                is_back = true;
                break;
        }
        return is_back;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    //get convenience fees and wallet discount
    private void getConvenienceFeesWalletData(final String mobile) {

        // Expects a plain-text reply of at least three comma-separated parts: convenience fee,
        // wallet discount percent and wallet amount, in that order. For example, 50,10,200 sets
        // convenienceFess to 50, walletOfferDisPer to 10 and walletAmount to 200.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_CONV_FEE_WALLET_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String[] convenienceFeesWallet = response.split(",");
                        convenienceFess = convenienceFeesWallet[0];
                        walletOfferDisPer = convenienceFeesWallet[1];
                        walletAmount = convenienceFeesWallet[2];

                        // Matches only the exact string 0, so a value such as 0.00 shows no toast.
                        // Assigning 0 again keeps the value unchanged.
                        if ("0".equals(convenienceFess)) {
                            Toast.makeText(PackageCheckOut.this, "Convenience Fees is not configured, Get in touch with Festivo", Toast.LENGTH_SHORT).show();
                            convenienceFess = "0";
                        }
                        if ("0".equals(walletOfferDisPer)) {
                            Toast.makeText(PackageCheckOut.this, "You are not applicable for wallet offers, Get in touch with Festivo", Toast.LENGTH_SHORT).show();
                            walletOfferDisPer = "0";
                        }
                        if ("0".equals(walletAmount)) {
                            Toast.makeText(PackageCheckOut.this, "Use Invite and Earn to get wallet amount, Get in touch with Festivo", Toast.LENGTH_SHORT).show();
                            walletAmount = "0";
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.getMessage());
                        Toast.makeText(PackageCheckOut.this, error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The mobile number is the one read from shared preferences in onCreate.
                params.put("wallet_user_mobile", mobile);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * A non-static inner task, so it reads the activity's fields directly and starts activities
     * through the outer instance. It posts a booking form to the caterer booking URL on a
     * background thread and reacts to the reply on the main thread.
     */
    public class AsyncTaskBookingCaterer extends AsyncTask<String, Void, String> {
        public static final String Login_Details = "login_details";
        public AlertDialog alertOtp;
        ProgressDialog progress;
        SharedPreferences sharedpreferences;
        public Context context;
        String otp = null;
        String Mobile = "mobileKey";
        String PersonId = "personIdKey";

        /**
         * The context is used only to build the progress dialog in onPreExecute.
         */
        public AsyncTaskBookingCaterer(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the progress dialog is visible
            // while the request is in flight.
            super.onPreExecute();
            progress = new ProgressDialog(context);
            progress.setMessage("Please wait.");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {


            // The params argument is not read. The form is built entirely from the outer
            // activity's fields as they stand when the task runs.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("service_id", service_id));
            // The slot is sent as the literal text Null, not as an empty value.
            nameValuePairs.add(new BasicNameValuePair("slot", "Null"));
            nameValuePairs.add(new BasicNameValuePair("booking_start_date", booking_start_date));
            nameValuePairs.add(new BasicNameValuePair("booking_end_date", booking_end_date));
            nameValuePairs.add(new BasicNameValuePair("service_name", service_name));
            nameValuePairs.add(new BasicNameValuePair("user_id", mobile));
            nameValuePairs.add(new BasicNameValuePair("booked_by", mobile));
            booking_purpose = purposeSpinner.getSelectedItem().toString().trim();
            // Sends the bookingPurpose field, which the Book Now cash path fills from the intent,
            // not the spinner value read on the line above.
            nameValuePairs.add(new BasicNameValuePair("booking_purpose", bookingPurpose));
            nameValuePairs.add(new BasicNameValuePair("payment_mode", payment_mode));


            Log.e(" Data", "" + nameValuePairs);
            String result = null;
            Log.e(" urlfor Hall booking", AppConfig.URL_ADD_BOOKING_CATERER);
            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(AppConfig.URL_ADD_BOOKING_CATERER);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // A blocking call, acceptable here only because doInBackground runs off the main
                // thread.
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a newline appended, so a one-line body Success becomes
                    // Success followed by a newline.
                    sb.append(line + "\n");
                }
                result = sb.toString();


            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            response.trim();
            progress.dismiss();
            Log.e("Result From Server---", "" + response);
            // The comparison includes the trailing newline added in doInBackground and ignores
            // letter case. The trim call above does not change response, because its result is not
            // stored.
            if (response.equalsIgnoreCase("Success" + "\n")) {

                Log.e("RESponseforBOOKing", "" + response.toString());

                // Success shows a confirmation toast and opens MyBooking. Any other reply only
                // dismisses the progress dialog.
                Toast.makeText(getApplicationContext(), service_name + " booked successfully!", Toast.LENGTH_SHORT).show();
                progress.dismiss();

                Intent intent = new Intent(PackageCheckOut.this, MyBooking.class);
                startActivity(intent);
            }
        }
    }

}
