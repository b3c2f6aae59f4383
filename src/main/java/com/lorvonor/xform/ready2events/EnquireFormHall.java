/*
 * Presents a booking form for a hall-type service. On creation it reads the chosen service from
 * the launching intent and the stored mobile number. It then fires Volley requests for booking
 * purposes, decoration types, per-slot prices and the convenience-fee and wallet figures. Picking
 * a date asks the server which slots are already booked and disables those checkboxes, and ticking
 * a slot copies that slot's displayed price into finalTotal. Book Now checks the date, slot,
 * purpose and policy checkbox, then either hands the booking to the payment activity or checks the
 * user's profile on the server and posts the booking. Shared fields such as slot,
 * booking_start_date, booking_purpose, payment_mode and finalTotal carry the user's choices from
 * the listeners into those requests.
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
 * Activity that holds the hall booking form. It also serves as the purpose spinner's selection
 * listener through the AdapterView callbacks below.
 */
public class EnquireFormHall extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Label text for a zero price. Each slot listener resets it to this value when its click
     * leaves the box unchecked.
     */
    public String slotPriceDefaultAmount = "Price : ₹ " + "0";
    /**
     * Name of the private SharedPreferences file that holds the logged-in user's mobile number and
     * person id.
     */
    public static final String Login_Details = "login_details";
    /**
     * Key in that preferences file for the stored mobile number.
     */
    public static final String Mobile = "mobileKey";
    String payment_mode;
    CheckBox btnWholeDay, btnAfternoon, btnEvening, btnMorning, cancellationpPolicyCheckBox;
    /**
     * Integer amount sent as the booking price. Clicking a slot box parses it from that slot's
     * price label, and showJSON1 also assigns it while parsing prices.
     */
    int finalTotal;
    RelativeLayout relativeLayout, relativeLayout1;
    LinearLayout linearLayout;
    Button bookNow;
    Button makePayment;
    RadioButton paymentRadioButton;
    RadioGroup paymentRadioGroup;
    String finalTotalsaving, finalWalletDiscount, finalConvenienceFees;
    EditText btnDatePicker;
    String total_amount;
    TextView textDecorationTypes, priceWholeDay, priceAfternoon, priceEvening, priceMorning, tandc;
    String booking_purpose, mobile;
    /**
     * Name of the last slot clicked: Morning, Afternoon, Evening or WholeDay. It stays empty until
     * a slot box is clicked, and it is sent with every booking.
     */
    String slot = "";
    Spinner purposeSpinner;
    /**
     * Backing list for the purpose spinner. showJSONPurpose puts a placeholder entry first, and
     * Book Now treats that entry as no choice.
     */
    ArrayList<BookingPurpose> bookingPurposeArrayList;
    Spinner pack_booking;
    SharedPreferences sharedpreferences;
    String convenience_fees;
    /**
     * service_id comes from the "serviceId" extra and serviceId from the "service_id" extra.
     * service_name is the value the price and slot requests send under the key service_id.
     */
    String service_id, serviceId, service_name;
    /**
     * booking_start_date is copied from the date field after every text change, in dd-MM-yyyy
     * form.
     */
    String booking_start_date, booking_end_date;
    String service_cat_id;
    private String walletAmount;
    String location;
    String serviceOfferDis;
    String searchBy;
    String service_shift, total,convenienceFees;
    TextView data_sent;
    Date date;
    String service_base_imageUrl,textserviceDiscount;
    /**
     * Filled by showJSONDecorationType with a placeholder entry followed by the server's values.
     */
    ArrayList<DecorationType> decorationTypeArrayList;
    String service_price_str;
    String maxCapacity;
    String walletOfferDis;
    String serviceOfferDisPer, walletOfferDisPer;
    String bookingPurpose;
    String service_category_id = null;
    /**
     * This is a date picker
     */
    private int mYear, mMonth, mDay;
    String slotPrice;
    String wallet_discount;
    String total_saving;
    /**
     * First value of the comma-separated convenience-fee and wallet response.
     */
    String convenienceFess;

    /**
     * Finds the views, reads the extras and preferences, starts the four startup requests and
     * registers every listener. The requests answer asynchronously, so the price labels and the
     * purpose list fill in after this method has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquire_form_hall);

        // Must run before the code below, which uses btnDatePicker, the four slot boxes, the price
        // labels and tandc; those fields are assigned only in init.
        init();

        bookNow = (Button) findViewById(R.id.bookNow);

        paymentRadioGroup = (RadioGroup) findViewById(R.id.paymentRadioGroup);


        // The "serviceId" and "service_id" extras go into separate fields. Only service_id is
        // passed to the payment activity and to sendEnquiry.
        service_id = getIntent().getStringExtra("serviceId");
        searchBy = getIntent().getStringExtra("searchBy");
        mobile=getIntent().getStringExtra("booked_by");
        serviceId = getIntent().getStringExtra("service_id");
        service_name = getIntent().getStringExtra("service_name");
        Log.e("Service name fetch", service_name);
        service_base_imageUrl = getIntent().getStringExtra("service_base_imageUrl");
        maxCapacity = getIntent().getStringExtra("maxCapacity");
        serviceOfferDisPer = getIntent().getStringExtra("serviceOfferPer");
        location = getIntent().getStringExtra("location");

        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        // Replaces the "booked_by" extra read above, so the fee request and the bookings send the
        // stored login number. It is "" when no number is stored.
        mobile = sharedpreferences.getString(Mobile, "");
        Log.e("Mobile shared pref", mobile);

        // All four requests run at once, and their responses can arrive in any order.
        // getServicePrice and getConvenienceFeesWalletData use service_name and mobile, so they
        // have to run after those fields are read.
        getPurpose();
        get_decoration_type();
        getServicePrice(service_name);
        getConvenienceFeesWalletData(mobile);

        // Setting values in view
        btnDatePicker.setText(booking_start_date);

        // Hall searches hide the package spinner. Any other searchBy value, null included, leaves
        // it visible.
        if ("Hall".equals(searchBy)) {
            pack_booking.setVisibility(View.GONE);

        }


        // Date Picker
        btnDatePicker.setOnClickListener(new View.OnClickListener() {

            // Opens a date dialog that starts on today's date. Because the minimum date is set one
            // second before now, days before today cannot be picked.
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // Create a new instance of DatePickerDialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(EnquireFormHall.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Builds dd-MM-yyyy with zero padding. monthOfYear counts from
                                // zero, so monthOfYear < 9 covers months 1 to 9. For example, day
                                // 5 with month index 2 gives "05-03-" followed by the year, and
                                // day 12 with month index 10 gives "12-11-" followed by the year.
                                if (monthOfYear < 9 && dayOfMonth < 10)
                                    btnDatePicker.setText("0" + dayOfMonth + "-" + "0" + (monthOfYear + 1)
                                            + "-" + year);
                                else if (monthOfYear < 9)
                                    btnDatePicker.setText(dayOfMonth + "-" + "0" + (monthOfYear + 1) + "-"
                                            + year);
                                else if (dayOfMonth < 10)
                                    btnDatePicker.setText("0" + dayOfMonth + "-" + (monthOfYear + 1) + "-"
                                            + year);
                                else
                                    btnDatePicker.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                // Taking one second off the current time keeps today selectable, because a minimum
                // equal to the dialog's start moment could fall after it.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        // Returning false does not consume the touch, so the EditText's normal handling and the
        // click listener above still run.
        btnDatePicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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

            // Every change to the field's text, including one made by the date dialog, stores the
            // new date and asks the server which slots are booked that day. Each change therefore
            // opens its own progress dialog.
            @Override
            public void afterTextChanged(Editable s) {
                booking_start_date = btnDatePicker.getText().toString();
                getSlotByServiceId(service_name, booking_start_date);

            }
        });


        // The four slot boxes act as a single-choice group: a click clears the other three. The
        // if/else that follows keeps whatever checked state the click produced.
        btnMorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btnWholeDay.setChecked(false);
                btnAfternoon.setChecked(false);
                btnEvening.setChecked(false);
                if (btnMorning.isChecked()) {

                    btnMorning.setChecked(true);

                } else {

                    btnMorning.setChecked(false);

                }
                // When the click unchecked the box, the zero-price label text is restored. slot
                // and finalTotal are still set below either way.
                if (btnMorning.isChecked() != true) {
                    btnMorning.setChecked(false);
                    slotPriceDefaultAmount = "Price : ₹ " + "0";

                }
                slot = "Morning";
                // Strips the label prefix and parses what remains. For example, a label reading
                // "Price : ₹ 1500" gives 1500. Text that is not a plain integer makes
                // Integer.parseInt throw inside this click handler.
                String str = priceMorning.getText().toString().replaceAll("Price : ₹ ", "").trim();
                finalTotal =  Integer.parseInt(str);
            }
        });

        // Same pattern as the morning box: it clears the other boxes, sets slot to "Afternoon" and
        // takes finalTotal from the afternoon price label.
        btnAfternoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btnWholeDay.setChecked(false);
                btnMorning.setChecked(false);
                btnEvening.setChecked(false);
                if (btnAfternoon.isChecked()) {

                    btnAfternoon.setChecked(true);

                } else {

                    btnAfternoon.setChecked(false);

                }
                if (btnAfternoon.isChecked() != true) {
                    btnAfternoon.setChecked(false);
                    slotPriceDefaultAmount = "Price : ₹ " + "0";

                }
                slot = "Afternoon";
                String str = priceAfternoon.getText().toString().replaceAll("Price : ₹ ", "").trim();
                finalTotal = Integer.parseInt(str);

            }
        });

        // Same pattern for the evening box: slot becomes "Evening" and finalTotal is parsed from
        // the evening price label.
        btnEvening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btnWholeDay.setChecked(false);
                btnMorning.setChecked(false);
                btnAfternoon.setChecked(false);

                if (btnEvening.isChecked()) {

                    btnEvening.setChecked(true);
                } else {

                    btnEvening.setChecked(false);

                }
                if (btnEvening.isChecked() != true) {
                    btnEvening.setChecked(false);
                    slotPriceDefaultAmount = "Price : ₹ " + "0";

                }

                slot = "Evening";
                String str = priceEvening.getText().toString().replaceAll("Price : ₹ ", "").trim();
                finalTotal = Integer.parseInt(str);
            }
        });

        // Whole day clears the three part-day boxes. slot becomes "WholeDay" and finalTotal takes
        // the whole-day label's price, which showJSON1 fills from the price field.
        btnWholeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btnMorning.setChecked(false);
                btnAfternoon.setChecked(false);
                btnEvening.setChecked(false);
                if (btnWholeDay.isChecked()) {

                    btnWholeDay.setChecked(true);

                } else {

                    btnWholeDay.setChecked(false);

                }
                if (btnWholeDay.isChecked() != true) {
                    btnWholeDay.setChecked(false);
                    slotPriceDefaultAmount = "Price : ₹ " + "0";


                }
                slot = "WholeDay";
                String str = priceWholeDay.getText().toString().replaceAll("Price : ₹ ", "").trim();
                finalTotal =  Integer.parseInt(str);



            }
        });
        // Checks run in this order: date, slot, purpose, policy, and payment mode last. The first
        // check that fails shows a toast and stops.
        bookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Formats today the same way as the date field. An equal string means today was
                // picked, so today and an empty field both count as no date chosen.
                DateFormat showTime = new SimpleDateFormat("dd-MM-yyyy");
                date = new Date();
                Log.e("Date picker date", btnDatePicker.getText().toString());
                if (showTime.format(date).toString().equals(btnDatePicker.getText().toString()) || btnDatePicker.getText().toString().isEmpty()) {
                    Toast.makeText(EnquireFormHall.this, "Please Enter Your Event date", Toast.LENGTH_SHORT).show();

                } else if (!(btnMorning.isChecked() || btnAfternoon.isChecked() || btnEvening.isChecked() || btnWholeDay.isChecked())) {
                    Toast.makeText(EnquireFormHall.this, "Please select slot for your booking", Toast.LENGTH_SHORT).show();

                } else {

                    // A null selection becomes "", and that is rejected together with the "Purpose
                    // of Booking" placeholder that showJSONPurpose inserts first.
                    booking_purpose = purposeSpinner.getSelectedItem() == null ? "" : purposeSpinner.getSelectedItem().toString().trim();
                    if (booking_purpose.equalsIgnoreCase("Purpose of Booking") || booking_purpose.equals("")) {

                        Toast.makeText(EnquireFormHall.this, "Please select purpose of booking", Toast.LENGTH_SHORT).show();


                    } else {
                        // Looks up the same checkbox that the cancellation dialog's Agree and
                        // Disagree buttons set.
                        CheckBox cancellationPolicyCheck = (CheckBox) findViewById(R.id.cancellationpPolicyCheckBox);
                        if (!cancellationPolicyCheck.isChecked()) {
                            Toast.makeText(EnquireFormHall.this, "Please read cancellation policy carefully and Accept", Toast.LENGTH_SHORT).show();

                        } else {
                            // get selected radio button from radioGroup
                            int selectedId = paymentRadioGroup.getCheckedRadioButtonId();

                            // find the radiobutton by returned id
                            paymentRadioButton = (RadioButton) findViewById(selectedId);

                            // Shows the chosen payment option's label as a toast before the
                            // booking is routed on that label.
                            Toast.makeText(EnquireFormHall.this,
                                    paymentRadioButton.getText().toString(), Toast.LENGTH_SHORT).show();

                            // The radio label's text picks the route. Only the exact text "Online
                            // Payment" opens the payment activity; every other label takes the
                            // profile-check path.
                            payment_mode = paymentRadioButton.getText().toString();

                            /**
                             * The condition for payumoney
                             */
                            if ("Online Payment".equals(payment_mode)) {

                                // Passes the booking fields as string extras. total is finalTotal
                                // converted to text, so the receiver gets the price of the last
                                // slot clicked.
                                Intent intent = new Intent(EnquireFormHall.this, PayUMoneyActivity.class);
                                intent.putExtra("service_id", service_id);
                                intent.putExtra("slot", slot);
                                intent.putExtra("booking_start_date", booking_start_date);
                                intent.putExtra("booking_end_date", booking_end_date);
                                intent.putExtra("service_cat_id", service_cat_id);
                                intent.putExtra("mobile", mobile);
                                intent.putExtra("service_name", service_name);
                                intent.putExtra("booking_purpose", booking_purpose);
                                intent.putExtra("total", String.valueOf(finalTotal));
                                Log.e("Total amount " , String.valueOf(finalTotal));
                                intent.putExtra("payment_mode", payment_mode);
                                intent.putExtra("walletDiscount", finalWalletDiscount);


                                startActivity(intent);

                            } else {
                                // For other payment modes, several fields are reloaded from the
                                // launching intent before the profile check. booking_start_date,
                                // slot and booking_purpose keep the values chosen on this screen.
                                service_id = getIntent().getStringExtra("serviceId");
                                booking_end_date = getIntent().getStringExtra("booking_end_date");

                                service_name = getIntent().getStringExtra("service_name");
                                bookingPurpose = getIntent().getStringExtra("bookingPurpose");
                                serviceOfferDisPer = getIntent().getStringExtra("serviceOfferDisPer");


                                sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
                                // Person id that the profile check sends to the server. It is ""
                                // when the key is absent.
                                String person_id = sharedpreferences.getString("personIdKey", "");
                                customerUserDetails(person_id);

                            }

                        }
                    }
                }


            }
        });


        relativeLayout1 = (RelativeLayout) findViewById(R.id.hideDecorationType);

        // Shows the cancellation policy layout in a dialog. Agree ticks the policy checkbox and
        // Disagree clears it, and that checkbox is what Book Now checks.
        tandc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(EnquireFormHall.this);
                View view = layoutInflaterAndroid.inflate(R.layout.view_cancellation_policy, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EnquireFormHall.this).setTitle("Cancellation Policy").setIcon(R.drawable.tandc);

                /**
                 * This is an On Click Listener for Positive button.
                 */
                alertDialogBuilder.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        cancellationpPolicyCheckBox.setChecked(true);
                    }
                });


                /**
                 * This is an On Click Listener for Negative button.
                 */
                alertDialogBuilder.setView(view);
                alertDialogBuilder.setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        cancellationpPolicyCheckBox.setChecked(false);
                    }
                });

                /**
                 * Showing Alert Message.
                 */
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();


            }
        });



    }

    /**
     * Posts to the profile-check URL with the person id appended. A body that parses to 1 goes on
     * to sendEnquiry, 0 opens profile editing, and any other number does nothing. A body that is
     * not a number makes Integer.parseInt throw in the listener.
     */
    private void customerUserDetails(final String personid) {
        // The progress dialog cannot be cancelled by the user, so both the success and the error
        // listener dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait....", false, false);

        Log.e("Check profile url", AppConfig.URL_CHECk_PROFILE + personid);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_CHECk_PROFILE + personid,

                new Response.Listener<String>() {

                    @Override

                    public void onResponse(String response) {

                        loading.dismiss();
                        // A null or empty body only closes the dialog; no booking is sent and no
                        // screen opens.
                        if (response != null && response.length() > 0) {
                            if (Integer.parseInt(response) == 1) {

                                // Passes the fields set on this screen. sendEnquiry's form body
                                // reads slot and finalTotal directly from the activity when Volley
                                // builds the request.
                                sendEnquiry(service_id, mobile, booking_start_date, slot, booking_purpose, service_name, payment_mode, total);
                            } else if (Integer.parseInt(response) == 0) {

                                Intent it = new Intent(EnquireFormHall.this, EditProfileActivity.class);
                                startActivity(it);

                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null error message into the text "null" for the log call.
                Log.e("Error", String.valueOf(error.getMessage()));
                System.out.println(error.getMessage());
                Toast.makeText(EnquireFormHall.this, error.getMessage(), Toast.LENGTH_LONG).show();
                loading.dismiss();



            }
        });


        // Every call builds a new Volley request queue for this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the booking as form fields to the hall booking URL. Only a body of exactly "Success"
     * shows the success toast and opens MyBooking; any other body shows a generic failure toast.
     */
    private void sendEnquiry(final String service_id, final String mobile, final String booking_start_date, final String service_shift, final String booking_purpose, final String service_name_str, final String payment_mode, final String payment_amount) {
        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_BOOKING_HALL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("RESPONSE FOR BOOKING", response.toString());
                        if (response.equals("Success")) {
                            Toast.makeText(EnquireFormHall.this, "Booking sent successfully", Toast.LENGTH_LONG).show();
                            Intent it = new Intent(EnquireFormHall.this, MyBooking.class);
                            startActivity(it);
                        } else {
                            Toast.makeText(EnquireFormHall.this, "Something went wrong", Toast.LENGTH_LONG).show();

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error for booking", String.valueOf(error.getMessage()));
                        System.out.println(error.getMessage());
                        Toast.makeText(EnquireFormHall.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();

                    }
                }) {
            // Volley calls this when it builds the body. The slot and payment_amount entries take
            // the activity's slot and finalTotal values at that moment, and the mobile number
            // fills both booked_by and user_id.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("service_id", service_id);
                params.put("service_name", service_name_str);
                Log.e("service name send==", service_name_str);
                params.put("booked_by", mobile);
                params.put("user_id", mobile);
                params.put("slot", EnquireFormHall.this.slot);
                params.put("booking_start_date", booking_start_date);
                params.put("booking_purpose", booking_purpose);
                params.put("payment_mode", payment_mode);
                params.put("payment_amount", String.valueOf(finalTotal));
                params.put("Content-Type", "application/json");

                Log.e("Data sent", params.toString());


                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }


    /**
     * Binds the layout views to fields and makes the activity the purpose spinner's listener.
     * onCreate calls it before registering any listener that uses these fields.
     */
    void init() {
        bookingPurposeArrayList = new ArrayList<BookingPurpose>();
        purposeSpinner = (Spinner) findViewById(R.id.purpose_name);
        btnDatePicker = (EditText) findViewById(R.id.booking_date);
        cancellationpPolicyCheckBox=(CheckBox)findViewById(R.id.cancellationpPolicyCheckBox);
        tandc=(TextView)findViewById(R.id.tandc);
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
        priceMorning = (TextView) findViewById(R.id.priceMorning);
        priceAfternoon = (TextView) findViewById(R.id.priceAfternoon);
        priceEvening = (TextView) findViewById(R.id.priceEvening);
        priceWholeDay = (TextView) findViewById(R.id.priceWholeDay);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.hideDecorationType);
    }

    /**
     * Retrieving Purpose details from server
     */
    private void getPurpose() {

        // prepare the Request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_FETCH_BOOKING_PURPOSE,
                new Response.Listener<String>() {
                    // Hands the raw response to showJSONPurpose, which fills the list and sets the
                    // spinner adapter.
                    @Override
                    public void onResponse(String response) {
                        // display response

                        showJSONPurpose(response);
                    }
                },
                new Response.ErrorListener() {
                    // A failure only shows a toast. The spinner then has no adapter, so Book Now
                    // sees a null selection and asks for a purpose.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(EnquireFormHall.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {

        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    // JSON parsing of Purpose
    private void showJSONPurpose(String json) {

        // Expects an object whose "result" array holds objects with a purpose_name key. Any JSON
        // error is printed and skips setting the adapter.
        try {
            JSONObject jsonObject = new JSONObject(json);
            BookingPurpose bookingPurpose = new BookingPurpose();
            // Placeholder entry that Book Now compares against, ignoring case, to detect that no
            // purpose was picked.
            bookingPurpose.setPurpose_name("Purpose of Booking");
            bookingPurposeArrayList.add(bookingPurpose);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");


            for (int i = 0; i < serviceRequestsJSON.length(); i++) {

                String purpose_name = serviceRequestsJSON.getJSONObject(i).getString("purpose_name");


                BookingPurpose bookingPurpose1 = new BookingPurpose();
                bookingPurpose1.setPurpose_name(purpose_name);


                // adding purpose
                bookingPurposeArrayList.add(bookingPurpose1);
            }
            // The adapter is set only after the whole array has been read, so a failure partway
            // through leaves the spinner without items.
            purposeSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, bookingPurposeArrayList));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Retrieving Decoration type details from server
     */
    private void get_decoration_type() {
        // prepare the Request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_FETCH_DECORATION_TYPE,
                new Response.Listener<String>() {
                    // Passes the response to showJSONDecorationType, which only fills
                    // decorationTypeArrayList.
                    @Override
                    public void onResponse(String response) {
                        // display response

                        showJSONDecorationType(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(EnquireFormHall.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {

        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    // JSON parsing of Decoration Type
    private void showJSONDecorationType(String json) {
        // Same shape as the purpose parsing, but reads the decoration_type key. A placeholder
        // comes first, and a JSON error stops the loop with the entries added so far kept.
        try {
            JSONObject jsonObject = new JSONObject(json);
            DecorationType decorationType = new DecorationType();
            decorationType.setDecoration_type("Decoration Type");
            decorationTypeArrayList.add(decorationType);

            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");


            for (int i = 0; i < serviceRequestsJSON.length(); i++) {

                String decoration_type = serviceRequestsJSON.getJSONObject(i).getString("decoration_type");


                DecorationType decorationType1 = new DecorationType();
                decorationType1.setDecoration_type(decoration_type);


                // adding Decoration Type
                decorationTypeArrayList.add(decorationType1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The toolbar's home button behaves like Back; every other item is reported as not handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_val = false;

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return_val = true;

        }

        return return_val;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // The looked-up value is thrown away. Book Now reads the spinner's selection directly
        // instead.
        parent.getItemAtPosition(position).toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }


    /**
     * Posts service_name under the key service_id to the offer-price URL and passes the body to
     * showJSON1. The progress dialog is dismissed in both listeners.
     */
    private void getServicePrice(final String service_name) {
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_SERVICE_OFFER_PRICE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("ResponseforServicePrice", response.toString());
                        showJSON1(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error for service Price", String.valueOf(error.getMessage()));
                        Toast.makeText(EnquireFormHall.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();

                    }
                }) {


            @Override
            protected Map<String, String> getParams() {

                Map<String, String> parm = new HashMap<String, String>();

                parm.put("service_id", service_name);

                return parm;
            }


        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Each result row sets the label for its service_shift from service_price, and every row also
     * sets the whole-day label from price. finalTotal therefore ends up as the last row's price.
     * For example, rows Morning 500 and Evening 700, both with price 1800, give Morning 500,
     * Evening 700, whole day 1800 and finalTotal 1800.
     */
    private void showJSON1(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);

                String slot = jo.getString("service_shift");
                String servicePrice = jo.getString("service_price");
                String price = jo.getString("price");
                if (slot.equals("Morning")) {
                    priceMorning = (TextView) findViewById(R.id.priceMorning);
                    priceMorning.setText("Price : ₹ " + servicePrice);
                    finalTotal = Integer.parseInt(servicePrice);

                } else if (slot.equals("Afternoon")) {
                    priceAfternoon = (TextView) findViewById(R.id.priceAfternoon);
                    priceAfternoon.setText("Price : ₹ " + servicePrice);
                    finalTotal = Integer.parseInt(servicePrice);
                } else if (slot.equals("Evening")) {

                    priceEvening = (TextView) findViewById(R.id.priceEvening);
                    priceEvening.setText("Price : ₹ " + servicePrice);
                    finalTotal = Integer.parseInt(servicePrice);
                }
                // Runs for every row whatever its shift, so the last row's price decides the
                // whole-day label.
                priceWholeDay = (TextView) findViewById(R.id.priceWholeDay);
                priceWholeDay.setText("Price : ₹ " + price);
                finalTotal = Integer.parseInt(price);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends service_name, received here as service_id, together with the picked date. The body
     * "Booking Not Available" means nothing is booked that day, so all four boxes are enabled; any
     * other body goes to showJSONSlot.
     */
    private void getSlotByServiceId(final String service_id, final String booking_start_date) {
        final ProgressDialog loading = ProgressDialog.show(this, "Loading...", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_AVAILABLE_SLOT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();

                        if ("Booking Not Available".equals(response)) {
                            btnMorning.setEnabled(true);
                            btnAfternoon.setEnabled(true);
                            btnEvening.setEnabled(true);
                            btnWholeDay.setEnabled(true);
                        }
                        else {
                            showJSONSlot(response);

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(EnquireFormHall.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();

                    }
                }) {


            @Override
            protected Map<String, String> getParams() {

                Map<String, String> parm = new HashMap<String, String>();

                parm.put("service_id", service_id);
                parm.put("booking_start_date", booking_start_date);

                return parm;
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

            JSONObject jsonObject = new JSONObject(json);

            JSONArray serviceJSON = jsonObject.getJSONArray("result");

            // Each booked row's is_full_day names a shift. WholeDay blocks all four boxes, while a
            // part-day shift blocks its own box and WholeDay, since a whole-day booking would
            // overlap it. For example, rows Morning and Evening leave only Afternoon enabled.
            // Blocked boxes are also unchecked, so Book Now's slot check fails until an enabled
            // box is clicked.
            for (int i = 0; i < serviceJSON.length(); i++) {
                String slot = serviceJSON.getJSONObject(i).getString("is_full_day");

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
     * Posts wallet_user_mobile and splits the body on commas into fee, wallet discount percent and
     * wallet amount, in that order. For example, "50,10,0" gives fee 50, percent 10 and amount 0,
     * which shows the invite toast. A body with fewer than three parts makes the array indexing
     * throw.
     */
    private void getConvenienceFeesWalletData( final String mobile) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_CONV_FEE_WALLET_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String[] convenienceFeesWallet = response.split(",");
                        convenienceFess = convenienceFeesWallet[0];
                        walletOfferDisPer = convenienceFeesWallet[1];
                        walletAmount = convenienceFeesWallet[2];


                        // A value of "0" in any of the three positions shows its own toast; the
                        // three checks are independent, so several toasts can appear.
                        if ("0".equals(convenienceFess)) {
                            Toast.makeText(EnquireFormHall.this, "Convenience Fees is not configured, Get in touch with Ready2Events", Toast.LENGTH_SHORT).show();
                            convenienceFess = "0";

                        }
                        if ("0".equals(walletOfferDisPer)) {
                            Toast.makeText(EnquireFormHall.this, "You are not applicable for wallet offers, Get in touch with Ready2Events", Toast.LENGTH_SHORT).show();
                            walletOfferDisPer = "0";

                        }
                        if ("0".equals(walletAmount)) {
                            Toast.makeText(EnquireFormHall.this, "Use Invite and Earn to get wallet amount, Get in touch with Ready2Events", Toast.LENGTH_SHORT).show();
                            walletAmount = "0";

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.getMessage());
                        Toast.makeText(EnquireFormHall.this, error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }) {


            @Override
            protected Map<String, String> getParams() {

                Map<String, String> parm = new HashMap<String, String>();

                parm.put("wallet_user_mobile", mobile);

                return parm;
            }


        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);


    }


    /**
     * This is Asynch task for making booking of Hall .
     */


    public class AsyncTaskBookingCaterer extends AsyncTask<String, Void, String> {

        /**
         * Login_Details, Mobile and sharedpreferences here hide the activity's fields of the same
         * names inside this inner class.
         */
        public static final String Login_Details = "login_details";
        String otp = null;
        String Mobile = "mobileKey";
        String PersonId = "personIdKey";
        SharedPreferences sharedpreferences;
        ProgressDialog progress;
        public AlertDialog alertOtp;
        public Context context;

        /**
         * The stored context is used only to create the progress dialog in onPreExecute.
         */
        public AsyncTaskBookingCaterer(Context context) {

            this.context = context;


        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Created and shown on the UI thread before the background post begins; onPostExecute
            // dismisses it.
            progress = new ProgressDialog(context);
            progress.setMessage("Please wait.");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Values are read from the activity's fields when the background thread runs.
            // bookingPurpose is the field loaded from the "bookingPurpose" extra, not the spinner
            // value held in booking_purpose.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("service_id", service_id));
            nameValuePairs.add(new BasicNameValuePair("slot", slot));
            nameValuePairs.add(new BasicNameValuePair("booking_start_date", booking_start_date));
            nameValuePairs.add(new BasicNameValuePair("booking_end_date", booking_end_date));
            nameValuePairs.add(new BasicNameValuePair("service_name", service_name));
            nameValuePairs.add(new BasicNameValuePair("user_id", mobile));
            nameValuePairs.add(new BasicNameValuePair("booked_by", mobile));

            nameValuePairs.add(new BasicNameValuePair("booking_purpose", bookingPurpose));
            nameValuePairs.add(new BasicNameValuePair("payment_mode", payment_mode));



                Log.e(" Data", nameValuePairs.toString());
            Log.e(" urlfor Hall booking", AppConfig.URL_ADD_BOOKING_CATERER);
            InputStream is = null;
            String result = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(AppConfig.URL_ADD_BOOKING_CATERER);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
                // Reads the body line by line and appends "\n" after each line, so a one-line body
                // "Success" becomes "Success\n". That form is what onPostExecute compares against.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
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
            // Stays null when any of the caught exceptions occurs before the body has been read.
            return result;

        }


        @Override
        protected void onPostExecute(String response) {
            response.trim();

            progress.dismiss();


            Log.e("Result From Server---", response);

            // The comparison ignores case and includes the trailing newline that the reading loop
            // adds.
            if (response.equalsIgnoreCase("Success\n")) {
                Log.e("RESponseforBOOKing", response.toString());
                // Names the booked service in the toast, then opens MyBooking.
                Toast.makeText(getApplicationContext(), service_name + " booked successfully!", Toast.LENGTH_SHORT).show();
                progress.dismiss();
                Intent intent = new Intent(EnquireFormHall.this, MyBooking.class);
                startActivity(intent);

            }


        }


    }

}
