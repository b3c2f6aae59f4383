/*
 * Runs a booking-enquiry screen that collects an event date, one time slot, a booking purpose, a
 * decoration type, a budget and acceptance of a cancellation policy, then posts them to the
 * server. onCreate binds views, reads intent extras and the stored mobile number, then starts
 * Volley requests that fill both spinners, fetch the service price and fetch convenience-fee and
 * wallet figures. Picking a date writes dd-MM-yyyy text into the date field, whose text watcher
 * fetches that date's booked slots and disables the matching checkboxes. Book Now checks the
 * inputs in a fixed order, copies them into fields, then calls customerUserDetails, whose profile
 * check decides between sendEnquiry and the profile editor.
 */
package com.lorvonor.xform.ready2events;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the item-selected listener for both spinners, which init registers. Network
 * callbacks run on the main thread and read the activity's fields, so Book Now must fill those
 * fields before it starts the profile check.
 */
public class EnquireForm extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * booking_start_date is set only by the date field's text watcher. booking_purpose,
     * decoration_str, booking_budget_str and service_category_id are set only by Book Now, and
     * customerUserDetails later reads them when its response arrives.
     */
    String booking_start_date, booking_purpose, decoration_str, location, service_name, searchBy, service_id, service_category_id;
    /**
     * Must keep four whitespace-separated tokens, because getPriceCalcInfo reads token index 3 as
     * the number: "Price : ₹ 0" splits into "Price", ":", "₹", "0", which gives 0.
     */
    public String slotPriceDefaultAmount = "Price : \u20B9 0";
    ArrayList<BookingPurpose> bookingPurposeArrayList;
    ArrayList<DecorationType> decorationTypeArrayList;

    EditText btnDatePicker;
    CheckBox btnMorning, btnAfternoon, btnEvening, btnWholeDay;
    /**
     * slot holds the name of the last slot checkbox clicked, whether that click checked or
     * unchecked it, and is sent as service_shift.
     */
    String slot = "", booking_budget_str, maxCapacity;
    /**
     * Filled from the current date each time the picker opens, so the dialog always starts on
     * today and not on the date chosen before.
     */
    private int mYear, mMonth, mDay;
    Spinner purposeSpinner, decorationSpinner;
    RelativeLayout relativeLayout, relativeLayout1;
    LinearLayout linearLayout;
    Button bookNow, viewMenu;
    Date date;
    EditText booking_budget;
    CheckBox cancellationpPolicyCheckBox;
    TextView tandc;
    /**
     * Keys into the private "login_details" preferences. The person id is read under the literal
     * key "personIdKey" in Book Now.
     */
    public static final String Mobile = "mobileKey";
    public static final String Login_Details = "login_details";
    SharedPreferences sharedpreferences;
    String mobile;
    TextView textDecorationTypes;
    String service_base_imageUrl;
    /**
     * convenienceFess, walletOfferDisPer and walletAmount stay null until the convenience-fee
     * response arrives; getPriceCalcInfo parses walletAmount, so it throws if run before that
     * response.
     */
    String convenienceFess;
    String walletOfferDisPer;
    private String walletAmount;
    String serviceOfferDisPer;
    String finalConvenienceFees, finalTotal, finalTotalsaving, finalWalletDiscount;
    /**
     * Read from the "service_id" extra, while service_id above comes from the "serviceId" extra;
     * the two keys are different.
     */
    String serviceId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquire_form);
        // init must run after setContentView because findViewById needs the inflated layout, and
        // before the listener setup below, which uses the bound fields.
        init();

        //get intent parameters
        service_id = getIntent().getStringExtra("serviceId");
        searchBy = getIntent().getStringExtra("searchBy");
        serviceId = getIntent().getStringExtra("service_id");
        service_name = getIntent().getStringExtra("service_name");
        service_base_imageUrl = getIntent().getStringExtra("service_base_imageUrl");
        maxCapacity = getIntent().getStringExtra("maxCapacity");
        serviceOfferDisPer = getIntent().getStringExtra("serviceOfferPer");
        location = getIntent().getStringExtra("location");


        // Defaults to an empty string when nothing is stored; the value is sent as user_id in the
        // enquiry and as wallet_user_mobile in the fee request.
        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        mobile = sharedpreferences.getString(Mobile, "");
        // These four requests run at the same time and each builds its own RequestQueue, so their
        // responses can arrive in any order. Only the price request shows a progress dialog.
        getPurpose();
        get_decoration_type();

        getServicePrice(service_id);
        getConvenienceFeesWalletData(mobile);
        // booking_start_date has not been assigned yet, so the field starts empty. The text
        // watcher is attached later, so this call does not start a slot lookup.
        btnDatePicker.setText(booking_start_date);

        // relativeLayout1 is already bound by init here, so hiding it is safe; for lawns the menu
        // button and the decoration section are hidden.
        if ("Lawn".equals(searchBy)) {
            viewMenu.setVisibility(View.GONE);
            relativeLayout1.setVisibility(View.GONE);
            decorationSpinner.setVisibility(View.GONE);
        }
        btnDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's initial date is today, taken from a fresh Calendar on every click.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(EnquireForm.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so values below 9 are months 1 to 9
                                // and need a leading zero. Day 5 with monthOfYear 2 gives "05-03-"
                                // followed by the year. This matches the dd-MM-yyyy pattern Book
                                // Now compares against.
                                if (monthOfYear < 9 && dayOfMonth < 10) {
                                    btnDatePicker.setText("0" + dayOfMonth + "-" + "0" + (monthOfYear + 1) +
                                            "-" + year);
                                } else if (monthOfYear < 9) {
                                    btnDatePicker.setText(dayOfMonth + "-" + "0" + (monthOfYear + 1) +
                                            "-" + year);
                                } else if (dayOfMonth < 10) {
                                    btnDatePicker.setText("0" + dayOfMonth + "-" + (monthOfYear + 1) +
                                            "-" + year);
                                } else {
                                    btnDatePicker.setText(dayOfMonth + "-" + (monthOfYear + 1) +
                                            "-" + year);
                                }

                            }
                        }, mYear, mMonth, mDay);
                // Earlier days cannot be picked. Today can still be picked, but Book Now rejects
                // it because its text equals today's formatted date.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        btnDatePicker.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning false leaves the touch unconsumed, so the normal click handling that
                // opens the picker still runs.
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
                // Runs on every text change, including the setText from the picker, so each new
                // date stores booking_start_date and requests that date's booked slots.
                booking_start_date = btnDatePicker.getText().toString();
                getSlotByServiceId(service_id, booking_start_date);
            }
        });

        btnMorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // CheckBox toggles itself before onClick runs, so isChecked below already shows
                // the new state. Clearing the other three keeps at most one slot checked.
                btnWholeDay.setChecked(false);
                btnAfternoon.setChecked(false);
                btnEvening.setChecked(false);
                if (btnMorning.isChecked()) {
                    btnMorning.setChecked(true);
                } else {
                    btnMorning.setChecked(false);
                }
                // When this click unchecked the box, the price label value goes back to the zero
                // amount.
                if (!btnMorning.isChecked()) {
                    btnMorning.setChecked(false);
                    slotPriceDefaultAmount = "Price : \u20B9 0";
                }
                // Set even when the box was just unchecked; Book Now separately requires that one
                // of the four boxes is checked.
                slot = "Morning";

            }
        });
        btnAfternoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same single-choice handling as Morning, for the afternoon slot.
                btnWholeDay.setChecked(false);
                btnMorning.setChecked(false);
                btnEvening.setChecked(false);
                if (btnAfternoon.isChecked()) {
                    btnAfternoon.setChecked(true);
                } else {
                    btnAfternoon.setChecked(false);
                }
                if (!btnAfternoon.isChecked()) {
                    btnAfternoon.setChecked(false);
                    slotPriceDefaultAmount = "Price : \u20B9 0";
                }
                slot = "Afternoon";

            }
        });
        btnEvening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same single-choice handling as Morning, for the evening slot.
                btnWholeDay.setChecked(false);
                btnMorning.setChecked(false);
                btnAfternoon.setChecked(false);
                if (btnEvening.isChecked()) {
                    btnEvening.setChecked(true);
                } else {
                    btnEvening.setChecked(false);
                }
                if (!btnEvening.isChecked()) {
                    btnEvening.setChecked(false);
                    slotPriceDefaultAmount = "Price : \u20B9 0";
                }
                slot = "Evening";
            }
        });
        btnWholeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Whole day clears the three part-day boxes the same way the part-day boxes clear
                // it.
                btnMorning.setChecked(false);
                btnAfternoon.setChecked(false);
                btnEvening.setChecked(false);
                if (btnWholeDay.isChecked()) {
                    btnWholeDay.setChecked(true);
                } else {
                    btnWholeDay.setChecked(false);
                }
                if (!btnWholeDay.isChecked()) {
                    btnWholeDay.setChecked(false);
                    slotPriceDefaultAmount = "Price : \u20B9 0";
                }
                slot = "WholeDay";
            }
        });

        // Caterer enquiries hide the shift section and its details.
        if ("Caterer".equals(searchBy)) {
            linearLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
        }

        if ("Caterer".equals(searchBy)) {
            linearLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
        }
        bookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Formats today in the same dd-MM-yyyy shape the picker writes, so a plain string
                // comparison detects a date equal to today.
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                date = new Date();
                Log.e("Date picker date", btnDatePicker.getText().toString());
                Log.e(" date", dateFormat.format(date));

                // The checks run in a fixed order: date, then slot, then purpose, then policy,
                // then budget. Only the first failing check shows its toast. An empty date and
                // today's date both show the event-date message.
                if (!dateFormat.format(date).toString().equals(btnDatePicker.getText().toString())
                        && !btnDatePicker.getText().toString().isEmpty()) {

                    if (btnMorning.isChecked() || btnAfternoon.isChecked() || btnEvening.isChecked() || btnWholeDay.isChecked()) {

                        // The spinner has no adapter until the purpose response arrives, so
                        // getSelectedItem can be null; that becomes "" and is rejected like the
                        // index-0 placeholder.
                        booking_purpose = purposeSpinner.getSelectedItem() == null ? "" : purposeSpinner.getSelectedItem().toString().trim();
                        if (!booking_purpose.equalsIgnoreCase("Purpose of Booking") && !booking_purpose.equals("")) {

                            // Looks up the same checkbox id that init stored in
                            // cancellationpPolicyCheckBox, which the policy dialog's buttons also
                            // set.
                            CheckBox cancellationPolicyCheck = (CheckBox) findViewById(R.id.cancellationpPolicyCheckBox);
                            if (!cancellationPolicyCheck.isChecked()) {
                                Toast.makeText(EnquireForm.this, "Please read cancellation policy carefully and Accept", Toast.LENGTH_SHORT).show();
                            } else if (booking_budget.getText().toString().isEmpty()) {
                                Toast.makeText(EnquireForm.this, "Please Enter Budget", Toast.LENGTH_LONG).show();
                            } else {
                                // The decoration choice is not validated; it is "" when the
                                // spinner has no adapter, and otherwise whatever item is selected.
                                decoration_str = decorationSpinner.getSelectedItem() == null ? "" : decorationSpinner.getSelectedItem().toString().trim();
                                // The budget is only checked for being non-empty and is sent as
                                // typed, without parsing.
                                booking_budget_str = booking_budget.getText().toString();
                                // sendEnquiry receives a fixed category id chosen by searchBy.
                                // Any other searchBy value sends the intent's id. service_id
                                // keeps the intent's id for later slot lookups.
                                service_category_id = service_id;
                                if ("Lawn".equals(searchBy)) {
                                    service_category_id = "2";
                                } else if ("Hall".equals(searchBy)) {
                                    service_category_id = "4";
                                } else if ("Caterer".equals(searchBy)) {
                                    service_category_id = "1";
                                } else if ("Decoration".equals(searchBy)) {
                                    service_category_id = "3";
                                }
                                // Falls back to an empty string when no id is stored; the id is
                                // appended directly to the profile-check URL.
                                sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
                                String person_id = sharedpreferences.getString("personIdKey", "");
                                // The rest of the submission runs asynchronously in
                                // customerUserDetails.
                                customerUserDetails(person_id);
                            }
                        } else {
                            Toast.makeText(EnquireForm.this, "Please select purpose of booking", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EnquireForm.this, "Please select slot for your booking", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EnquireForm.this, "Please Enter Your Event date", Toast.LENGTH_SHORT).show();
                }
            }
        });

        relativeLayout1 = (RelativeLayout) findViewById(R.id.hideDecorationType);
        // Agree checks and Disagree unchecks the same policy box that Book Now requires, so
        // accepting here satisfies that check.
        tandc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(EnquireForm.this).inflate(R.layout.view_cancellation_policy, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EnquireForm.this).setTitle("Cancellation Policy")
                        .setIcon(R.drawable.tandc);

                alertDialogBuilder.setPositiveButton("Agree", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        cancellationpPolicyCheckBox.setChecked(true);
                    }
                });

                // show the cancellation policy layout in the dialog
                alertDialogBuilder.setView(view);

                alertDialogBuilder.setNegativeButton("Disagree", new DialogInterface.OnClickListener() {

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
     * Checks the user's profile with a POST to the profile URL plus the person id, sending no form
     * fields. A "1" reply submits the enquiry and a "0" reply opens EditProfileActivity; any other
     * integer only closes the dialog. A reply that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void customerUserDetails(final String personid) {
        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait....", false, false);
        Log.e("Check profile url", AppConfig.URL_CHECk_PROFILE + personid);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_CHECk_PROFILE + personid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // A null or empty reply only dismisses the dialog.
                        if (response != null && response.length() > 0) {
                            if (Integer.parseInt(response) == 1) {
                                // Passes the category id chosen in Book Now, not service_id, and a
                                // fixed status of "1".
                                sendEnquiry(service_category_id, mobile, booking_start_date, slot, booking_purpose, decoration_str, service_name, "1", booking_budget_str);
                            } else if (Integer.parseInt(response) == 0) {
                                Intent it = new Intent(EnquireForm.this, EditProfileActivity.class);
                                startActivity(it);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error", String.valueOf(error.getMessage()));
                        System.out.println(error.getMessage());
                        Toast.makeText(EnquireForm.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }
        );

        // Each call builds a new RequestQueue instead of sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * The service_id and mobile parameters hide the fields of the same names; service_id here
     * receives service_category_id. A "1" reply shows success and opens MyEnquiry, a "0" reply
     * shows an error toast, and any other reply only closes the dialog.
     */
    private void sendEnquiry(final String service_id, final String mobile, final String booking_start_date, final String slot,
                             final String booking_purpose, final String decoration_str,
                             final String service_name_str, final String status, final String budget) {

        //Showing a progress dialog
        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SEND_ENQUIRE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        if (response.equals("1")) {
                            Toast.makeText(EnquireForm.this, "Enquiry sent successfully", Toast.LENGTH_LONG).show();
                            // finish() is not called, so this activity stays below MyEnquiry in
                            // the back stack.
                            Intent it = new Intent(EnquireForm.this, MyEnquiry.class);
                            startActivity(it);
                        } else if (response.equals("0")) {
                            Toast.makeText(EnquireForm.this, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.getMessage());
                        Toast.makeText(EnquireForm.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes getParams into the POST body, so the "Content-Type" entry is
                // sent as one more form field. Request headers come from getHeaders, which is not
                // overridden here.
                Map<String, String> params = new HashMap<>();
                params.put("service_id", service_id);
                params.put("event_start_date", booking_start_date);
                params.put("service_shift", slot);
                params.put("booking_purpose_name", booking_purpose);
                params.put("decoration_type", decoration_str);
                params.put("service_name", service_name_str);
                params.put("status", status);
                params.put("budget", budget);
                params.put("user_id", mobile);
                params.put("Content-Type", "application/json");
                Log.e("Data sent", params.toString());
                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Binds every view the listeners use, creates the two empty lists the spinner adapters will
     * use, and registers this activity as the listener for both spinners.
     */
    void init() {

        bookingPurposeArrayList = new ArrayList();
        purposeSpinner = (Spinner) findViewById(R.id.purpose_name);
        btnDatePicker = (EditText) findViewById(R.id.booking_date);
        cancellationpPolicyCheckBox = (CheckBox) findViewById(R.id.cancellationpPolicyCheckBox);
        tandc = (TextView) findViewById(R.id.tandc);
        relativeLayout = (RelativeLayout) findViewById(R.id.hideShift);
        linearLayout = (LinearLayout) findViewById(R.id.hideShiftDetails);
        bookNow = (Button) findViewById(R.id.bookNow);
        viewMenu = (Button) findViewById(R.id.viewMenu);
        textDecorationTypes = (TextView) findViewById(R.id.textDecorationTypes);
        booking_budget = (EditText) findViewById(R.id.booking_budget);
        purposeSpinner.setOnItemSelectedListener(this);


        decorationTypeArrayList = new ArrayList();
        decorationSpinner = (Spinner) findViewById(R.id.decoration_type);

        btnMorning = (CheckBox) findViewById(R.id.morning);
        btnAfternoon = (CheckBox) findViewById(R.id.afternoon);
        btnEvening = (CheckBox) findViewById(R.id.evening);
        btnWholeDay = (CheckBox) findViewById(R.id.wholeday);

        decorationSpinner.setOnItemSelectedListener(this);

        relativeLayout1 = (RelativeLayout) findViewById(R.id.hideDecorationType);
    }

    //get Purpose
    private void getPurpose() {
        // Fetches the purpose list with a GET. A success goes to showJSONPurpose; a failure only
        // shows the error message in a toast.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_FETCH_BOOKING_PURPOSE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSONPurpose(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(EnquireForm.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Expects {"result":[{"purpose_name":...},...]}. The placeholder at index 0 is the text Book
     * Now rejects, since it compares the selected item's toString() to "Purpose of Booking".
     * Entries are appended to the list created in init.
     */
    private void showJSONPurpose(String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);

            BookingPurpose bookingPurpose = new BookingPurpose();
            bookingPurpose.setPurpose_name("Purpose of Booking");
            bookingPurposeArrayList.add(bookingPurpose);

            // If "result" is missing or an entry lacks purpose_name, the exception is caught
            // before setAdapter, so the spinner stays empty and Book Now reads its selection as
            // "".
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject j = serviceRequestsJSON.getJSONObject(i);
                String purpose_name = j.getString("purpose_name");

                BookingPurpose bookingPurpose1 = new BookingPurpose();
                bookingPurpose1.setPurpose_name(purpose_name);

                bookingPurposeArrayList.add(bookingPurpose1);

            }
            ArrayAdapter<BookingPurpose> bookingPurposeArrayAdapter = new ArrayAdapter<BookingPurpose>(this,
                    android.R.layout.simple_spinner_dropdown_item, bookingPurposeArrayList);
            purposeSpinner.setAdapter(bookingPurposeArrayAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same GET-then-parse pattern as getPurpose, for decoration types.
     */
    private void get_decoration_type() {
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

                        Toast.makeText(EnquireForm.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Expects {"result":[{"decoration_type":...},...]}, with "Decoration Type" added first as the
     * index-0 entry. A parse failure leaves the spinner without an adapter, so Book Now sends "".
     */
    private void showJSONDecorationType(String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);

            DecorationType decorationType = new DecorationType();
            decorationType.setDecoration_type("Decoration Type");
            decorationTypeArrayList.add(decorationType);

            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject j = serviceRequestsJSON.getJSONObject(i);
                String decoration_type = j.getString("decoration_type");

                DecorationType decorationType1 = new DecorationType();
                decorationType1.setDecoration_type(decoration_type);

                decorationTypeArrayList.add(decorationType1);

            }
            ArrayAdapter<DecorationType> decorationTypeArrayAdapter = new ArrayAdapter<DecorationType>(this,
                    android.R.layout.simple_spinner_dropdown_item, decorationTypeArrayList);
            decorationSpinner.setAdapter(decorationTypeArrayAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;
        // Only the toolbar home button is handled, by acting as Back; any other item returns
        // false, which leaves it unconsumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            value = true;
        }
        return value;

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selections are not stored here; Book Now reads both spinners through getSelectedItem
        // when it runs.
        String text = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }


    /**
     * Posts service_id to the offer-price endpoint behind a non-cancellable dialog that both
     * listeners dismiss, then hands the reply to showJSON1.
     */
    private void getServicePrice(final String service_id) {
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_SERVICE_OFFER_PRICE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSON1(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(EnquireForm.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("service_id", service_id);
                return params;

            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Only parses the "result" array; nothing from it is stored, and a parse failure is printed.
     */
    private void showJSON1(String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONArray services = jsonObject.getJSONArray("result");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Get Slot according to booking date
    private void getSlotByServiceId(final String service_id, final String booking_start_date) {
        // Posts the service id and the dd-MM-yyyy date. The dialog cannot be cancelled, so every
        // date change blocks input until the reply arrives.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_AVAILABLE_SLOT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // The exact text "Booking Not Available" re-enables all four slots. Any
                        // other reply is parsed as JSON by showJSONSlot.
                        if ("Booking Not Available".equals(response)) {

                            btnMorning.setEnabled(true);
                            btnAfternoon.setEnabled(true);
                            btnEvening.setEnabled(true);
                            btnWholeDay.setEnabled(true);
                        } else {
                            showJSONSlot(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(EnquireForm.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("service_id", service_id);
                params.put("booking_start_date", booking_start_date);
                return params;

            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    private void showJSONSlot(String json) {
        // Slots blocked for an earlier date are enabled again before this date's bookings apply.
        btnMorning.setEnabled(true);
        btnAfternoon.setEnabled(true);
        btnEvening.setEnabled(true);
        btnWholeDay.setEnabled(true);
        try {
            // Each result entry's is_full_day names one booked slot. WholeDay disables and clears
            // all four boxes; a part-day slot disables and clears itself plus WholeDay. For
            // example, Morning and Evening entries leave only Afternoon enabled. Unknown values
            // are ignored, and a parse error leaves all four enabled.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray slotRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < slotRequestsJSON.length(); i++) {
                JSONObject j = slotRequestsJSON.getJSONObject(i);
                String slot = j.getString("is_full_day");

                if (slot.equals("WholeDay")) {
                    btnMorning.setEnabled(false);
                    btnAfternoon.setEnabled(false);
                    btnEvening.setEnabled(false);
                    btnWholeDay.setEnabled(false);
                    btnWholeDay.setChecked(false);
                    btnMorning.setChecked(false);
                    btnAfternoon.setChecked(false);
                    btnEvening.setChecked(false);
                } else if (slot.equals("Morning")) {
                    btnMorning.setEnabled(false);
                    btnWholeDay.setEnabled(false);
                    btnMorning.setChecked(false);
                    btnWholeDay.setChecked(false);
                } else if (slot.equals("Afternoon")) {
                    btnAfternoon.setEnabled(false);
                    btnWholeDay.setEnabled(false);
                    btnAfternoon.setChecked(false);
                    btnWholeDay.setChecked(false);
                } else if (slot.equals("Evening")) {
                    btnEvening.setEnabled(false);
                    btnWholeDay.setEnabled(false);
                    btnEvening.setChecked(false);
                    btnWholeDay.setChecked(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the price breakdown, or returns null with a toast when slotPrice contains "₹ 0.00".
     * Example: a price of 1000 with a 10% service offer gives a 100 discount and 900; a 5% fee on
     * 900 is 45, for a total of 945. A wallet of 200 at 10% adds 20 to the savings, giving 120,
     * but the total stays 945.
     */
    private PriceInfo getPriceCalcInfo(String slotPrice, String convenienceFees, String walletOfferDis, String serviceOfferDis) {
        PriceInfo priceInfo = null;
        if (slotPrice.contains("₹ 0.00")) {
            Toast.makeText(this, "Slot price is not decided. Get in touch with PartyPlanner", Toast.LENGTH_SHORT).show();
        } else {
            priceInfo = new PriceInfo();
            // The "0.00" pattern always gives two decimals, so 45 is shown as "45.00".
            DecimalFormat df = new DecimalFormat("0.00");
            df.setMaximumFractionDigits(2);

            String splitStr[] = slotPrice.trim().split("\\s+");
            String splitConvStr[] = convenienceFees.trim().split("\\s+");

            // slotPrice must split into at least four whitespace-separated tokens, or this index
            // throws ArrayIndexOutOfBoundsException; the fourth token must parse as a float.
            Float priceBefore = Float.parseFloat(splitStr[3]);
            priceInfo.setBookingQuote(df.format(priceBefore));
            //compute effective price for customer
            Float convenienceFeesPer = Float.parseFloat(convenienceFees);
            Float walletOfferDisPer = Float.parseFloat(walletOfferDis);
            Float serviceOfferDisPer = Float.parseFloat(serviceOfferDis);

            Float serviceOfferAmount = priceBefore * (serviceOfferDisPer / 100);
            priceInfo.setOfferDiscount(df.format(serviceOfferAmount));
            Float priceAfterService = priceBefore - serviceOfferAmount;


            // walletAmount is the field set by getConvenienceFeesWalletData; it is null before
            // that response arrives, and Float.parseFloat(null) throws NullPointerException.
            Float userWalletAmount = Float.parseFloat(walletAmount);
            Float walletOfferAmount = userWalletAmount * (walletOfferDisPer / 100);
            priceInfo.setWalletDiscount(df.format(walletOfferAmount));

            Float convenienceFeesAmount = priceAfterService * (convenienceFeesPer / 100);
            priceInfo.setConvenieceFees(df.format(convenienceFeesAmount));
            Float priceAfterConvenience = priceAfterService + convenienceFeesAmount;
            priceInfo.setTotalPrice(df.format(priceAfterConvenience));

            Float totalSavings = serviceOfferAmount + walletOfferAmount;
            priceInfo.setTotalSavings(df.format(totalSavings));
        }
        return priceInfo;
    }

    /**
     * Posts the mobile number and reads a comma-separated reply of fee percent, wallet-offer
     * percent and wallet amount, such as "5,10,200". No dialog is shown, and a failure only shows
     * a toast.
     */
    private void getConvenienceFeesWalletData(final String mobile) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_CONV_FEE_WALLET_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A reply with fewer than three comma-separated parts makes the indexing
                        // below throw ArrayIndexOutOfBoundsException, so none of the three fields
                        // is set.
                        String convenienceFeesWallet[] = response.split(",");
                        convenienceFess = convenienceFeesWallet[0];
                        walletOfferDisPer = convenienceFeesWallet[1];
                        walletAmount = convenienceFeesWallet[2];

                        // Each value that is exactly "0" shows its own notice; reassigning "0"
                        // leaves the value the same, so later parsing gets a valid zero.
                        if ("0".equals(convenienceFess)) {
                            Toast.makeText(EnquireForm.this, "Convenience Fees is not configured, Get in touch with PartyPlanner", Toast.LENGTH_SHORT).show();
                            convenienceFess = "0";
                        }
                        if ("0".equals(walletOfferDisPer)) {
                            Toast.makeText(EnquireForm.this, "You are not applicable for wallet offers, Get in touch with PartyPlanner", Toast.LENGTH_SHORT).show();
                            walletOfferDisPer = "0";
                        }
                        if ("0".equals(walletAmount)) {
                            Toast.makeText(EnquireForm.this, "Use Invite and Earn to get wallet amount, Get in touch with PartyPlanner", Toast.LENGTH_SHORT).show();
                            walletAmount = "0";
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.getMessage());
                        Toast.makeText(EnquireForm.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("wallet_user_mobile", mobile);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

}
