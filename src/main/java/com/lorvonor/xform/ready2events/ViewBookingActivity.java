/*
 * Lets the user pick a date and one of four day slots, see which slots are already booked for that
 * date, and book a slot for the service whose id and name arrive as intent extras. Clicking a slot
 * box records its name in slot. The submit button formats the picked date as day-month-year and
 * asks the server which slots are taken, and showJSONSlot disables and unticks the taken boxes.
 * The book button sends the service id, slot and date, and a "Success" reply runs the availability
 * query again. Volley runs both requests in the background and delivers replies on the main
 * thread.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewBookingActivity extends AppCompatActivity {
    /**
     * Morning, Afternoon and Evening may be ticked together, but WholeDay excludes the other
     * three; the click listeners below keep that rule by unticking.
     */
    CheckBox btnMorning, btnAfternoon, btnEvening, btnWholeDay;
    boolean check = false;
    /**
     * Holds only the last slot clicked, or "" once its box is unticked as booked for the date.
     * Morning, Afternoon and Evening can be ticked together, but only one name is sent.
     */
    String slot = "";
    String name;
    String serviceId;
    /**
     * Date last formatted by either button, with day and month padded to two digits.
     */
    String dateCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("View Booking");
        setContentView(R.layout.view_booking_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras() is used with no null check, so the launching intent must carry extras
        // holding "name" and "serviceId". The name is used only in the success toast.
        name = getIntent().getExtras().getString("name");
        serviceId = getIntent().getExtras().getString("serviceId");

        btnMorning = (CheckBox) findViewById(R.id.morning);
        btnAfternoon = (CheckBox) findViewById(R.id.afternoon);
        btnEvening = (CheckBox) findViewById(R.id.evening);
        btnWholeDay = (CheckBox) findViewById(R.id.wholeday);

        // Each part-day box forces itself ticked, so a second click does not untick it. It also
        // clears WholeDay, because a part slot and the whole day exclude each other.
        btnMorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                check = true;
                btnMorning.setChecked(true);
                btnWholeDay.setChecked(false);
                slot = "Morning";
            }
        });

        btnAfternoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                check = true;
                btnAfternoon.setChecked(true);
                btnWholeDay.setChecked(false);
                slot = "Afternoon";
            }
        });

        btnEvening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                check = true;
                btnEvening.setChecked(true);
                btnWholeDay.setChecked(false);
                slot = "Evening";
            }
        });

        // WholeDay clears all three part-day boxes, and slot becomes "WholeDay" even if a part
        // slot was chosen before.
        btnWholeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                check = true;
                btnWholeDay.setChecked(true);
                btnMorning.setChecked(false);
                btnAfternoon.setChecked(false);
                btnEvening.setChecked(false);
                slot = "WholeDay";
            }
        });

        Button button = (Button) findViewById(R.id.btn_submit);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);

                // Re-enables every box before the query so boxes disabled for an earlier date come
                // back; showJSONSlot then disables the ones taken on the new date. Boxes that were
                // unticked stay unticked.
                btnMorning.setEnabled(true);
                btnAfternoon.setEnabled(true);
                btnEvening.setEnabled(true);
                btnWholeDay.setEnabled(true);
                datePicker.setMinDate(System.currentTimeMillis() - 1000);
                int day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based (January is 0), so one is added.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();



                // Zero-pads day and month: day 5 with getMonth() 2 gives "05-03-" plus the year,
                // and day 12 with getMonth() 10 gives "12-11-" plus the year.
                if (month < 10 && day < 10) {
                    dateCheck = "0" + day + "-0" + month + "-" + year;
                } else if (month < 10) {
                    dateCheck = day + "-0" + month + "-" + year;
                } else if (day < 10) {
                    dateCheck = "0" + day + "-" + month + "-" + year;
                } else {
                    dateCheck = day + "-" + month + "-" + year;
                }
                String booking_start_date = dateCheck;
                // The reply arrives later in showJSONSlot; until then the non-cancelable progress
                // dialog blocks input.
                getSlotByServiceId(serviceId, booking_start_date);
            }

        });

        Button book_slot = (Button) findViewById(R.id.book_slot);
        book_slot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Reads the picker again instead of reusing dateCheck, so the booking uses the
                // date shown now, even if availability was never checked for it.
                DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
                datePicker.setMinDate(System.currentTimeMillis() - 1000);
                int day = datePicker.getDayOfMonth();
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();



                if (month < 10 && day < 10) {
                    dateCheck = "0" + day + "-0" + month + "-" + year;
                } else if (month < 10) {
                    dateCheck = day + "-0" + month + "-" + year;
                } else if (day < 10) {
                    dateCheck = "0" + day + "-" + month + "-" + year;
                } else {
                    dateCheck = day + "-" + month + "-" + year;
                }
                String booking_start_date = dateCheck;
                // slot is still "" if no box was clicked since the screen opened, or its box was
                // found booked.
                addBooking(serviceId, slot, booking_start_date);
            }
        });
    }

    /**
     * Only the action-bar up arrow is handled, by acting as Back; any other item returns false
     * without calling the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = false;
        if (menuItem.getItemId () == android.R.id.home){
            onBackPressed();
            handled = true;
        }
        return handled;
    }
    private void getSlotByServiceId(final String service_id, final String booking_start_date) {
        // The last false makes the dialog non-cancelable, so it stays until one of the listeners
        // below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_AVAILABLE_SLOT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSONSlot(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ViewBookingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }) {
            // Volley calls this when it builds the form-encoded POST body, using the final copies
            // of the arguments captured at call time, not the current fields.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("service_id", service_id);
                params.put("booking_start_date", booking_start_date);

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
     * Expects a "result" array with one entry per booking on the date, each naming a taken slot in
     * "is_full_day". The effects add up across entries and are not undone here. For example, with
     * entries "Morning" and "Evening", Morning, Evening and WholeDay end up disabled, and only
     * Afternoon stays usable.
     */
    private void showJSONSlot(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                // This local shadows the field; this.slot below refers to the user's choice.
                String slot = jo.getString("is_full_day");
                // A whole-day booking blocks everything, so all four boxes are disabled and
                // unticked and the chosen slot is cleared, whatever it was.
                if (slot.equals("WholeDay")) {
                    btnMorning.setEnabled(false);
                    btnAfternoon.setEnabled(false);
                    btnEvening.setEnabled(false);
                    btnWholeDay.setEnabled(false);
                    btnWholeDay.setChecked(false);
                    btnMorning.setChecked(false);
                    btnAfternoon.setChecked(false);
                    btnEvening.setChecked(false);
                    this.slot = "";

                    Toast.makeText(this, "Whole Day is not available", Toast.LENGTH_SHORT).show();
                } else if (slot.equals("Morning")) {
                    btnMorning.setEnabled(false);
                    btnWholeDay.setEnabled(false);
                    Toast.makeText(this, "Morning  is not available", Toast.LENGTH_SHORT).show();
                    btnMorning.setChecked(false);
                    btnWholeDay.setChecked(false);
                    if (this.slot.equals("Morning") || this.slot.equals("WholeDay")) {
                        this.slot = "";
                    }
                } else if (slot.equals("Afternoon")) {
                    btnAfternoon.setEnabled(false);
                    btnWholeDay.setEnabled(false);
                    Toast.makeText(this, "Afternoon is not available", Toast.LENGTH_SHORT).show();
                    btnAfternoon.setChecked(false);
                    btnWholeDay.setChecked(false);
                    if (this.slot.equals("Afternoon") || this.slot.equals("WholeDay")) {
                        this.slot = "";
                    }
                } else if (slot.equals("Evening")) {
                    btnEvening.setEnabled(false);
                    btnWholeDay.setEnabled(false);
                    Toast.makeText(this, "Evening is not available", Toast.LENGTH_SHORT).show();
                    btnEvening.setChecked(false);
                    btnWholeDay.setChecked(false);
                    if (this.slot.equals("Evening") || this.slot.equals("WholeDay")) {
                        this.slot = "";
                    }

                }
            }
        } catch (Exception e) {
            // A malformed reply or a missing key ends the loop. Boxes already changed for earlier
            // entries stay that way, and no message is shown.
            e.printStackTrace();
        }
    }

    /**
     * Posts service_id, slot and booking_start_date. slot is sent as is, including "" when no
     * usable slot is chosen.
     */
    private void addBooking(final String service_id, final String slot, final String booking_start_date) {
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_BOOKING_BY_MERCHANT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // Only a body equal to "Success", ignoring case, counts; any other body
                        // just closes the dialog with no message. On success the availability
                        // query runs again so the booked slot gets disabled. Unlike the submit
                        // button, this path does not re-enable boxes first, so boxes disabled by
                        // an earlier check stay disabled.
                        if (response.equalsIgnoreCase("Success")) {
                            getSlotByServiceId(serviceId, booking_start_date);
                            Toast.makeText(getApplicationContext(), name + " booked successfully!", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ViewBookingActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("service_id", service_id);
                params.put("slot", slot);
                params.put("booking_start_date", booking_start_date);

                //returning parameters
                return params;
            }
        };

        //Creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }
}
