/*
 * Screen for entering a price per shift for one service, whose id and name arrive as intent
 * extras. On creation it posts the service id to fetch the existing prices, which showJSON parses
 * into ServicePrice items shown in the list. The submit button posts the chosen shift, typed price
 * and service id, and a Success reply clears the list and fetches it again. Tapping a row opens
 * EditBookingPriceActivity with that row's shift and price. servicePriceArrayList grows only in
 * showJSON and is cleared only after a successful add.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingPriceActivity extends AppCompatActivity {
    private Spinner shiftSpinner;

    private EditText servicePrice;
    private Button btnSubmit;
    public String service_shift,service_price;
    String serviceId,name;
    ListView listView;
    ServicePriceAdapter servicePriceAdapter;
    ArrayList<ServicePrice> servicePriceArrayList;
    Intent intent;

    /**
     * Fixed shift choices; the server receives the selected label text as is.
     */
    ArrayList<String> serviceShiftList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_price);

        getSupportActionBar().setTitle("Add Service Price");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras() returns null when the launching intent has no extras, so the caller must
        // supply both "name" and "serviceId".
        name = getIntent().getExtras().getString("name");
        serviceId=getIntent().getExtras().getString("serviceId");
        Toast.makeText(this,serviceId,Toast.LENGTH_SHORT).show();
        // The fetch starts before listView is assigned below; its response handler uses listView,
        // so this relies on the reply arriving after onCreate has finished.
        getServicePrice(serviceId);

        shiftSpinner = (Spinner) findViewById(R.id.service_shift);
        servicePrice= (EditText) findViewById(R.id.service_price);

        serviceShiftList.add("Morning");
        serviceShiftList.add("Afternoon");
        serviceShiftList.add("Evening");

        //Creating the ArrayAdapter instance having the shift list
        ArrayAdapter<String> aa = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item, serviceShiftList);
        shiftSpinner.setAdapter(aa);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner always holds the three shift labels, so a selection exists; the
                // price is sent as typed, trimmed, and may be empty.
                service_shift = shiftSpinner.getSelectedItem().toString().trim();
                service_price = servicePrice.getText().toString().trim();
                addServicePrice(service_shift,service_price,serviceId);
            }
        });



        // Created after the fetch is queued but before its reply can be handled, which appends to
        // this list.
        servicePriceArrayList =new ArrayList<>();


        listView=(ListView)findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Values come from the tapped row's views with these ids, not from
                // servicePriceArrayList, so they are whatever ServicePriceAdapter displayed.
                String serviceShift = ((TextView) view.findViewById(R.id.textServiceShift)).getText().toString();
                String servicePrice = ((TextView) view.findViewById(R.id.textServicePrice)).getText().toString();

                intent = new Intent(BookingPriceActivity.this, EditBookingPriceActivity.class);
                intent.putExtra("name",name);
                intent.putExtra("serviceId",serviceId);
                intent.putExtra("serviceShift",serviceShift);
                intent.putExtra("servicePrice",servicePrice);
                startActivity(intent);


            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's up arrow is handled, acting as back; other items return false.
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        }
        return handled;
    }

    /**
     * Posts shift, price and service id as form fields; any reply other than "Success", ignoring
     * case, is reported as a shift whose price already exists.
     */
    private void addServicePrice(final String service_shift, final String service_price, final String serviceId) {
        //Showing a progress dialog while our app uploads the data
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        //Creating a string request to post the data to our api
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  AppConfig.URL_ADD_SERVICE_PRICE,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equalsIgnoreCase("Success")) {

                            // showJSON appends, so the list is cleared before refetching; without
                            // this every existing price would appear twice.
                            servicePriceArrayList.clear();
                            Toast.makeText(getApplicationContext(), "Service Price uploaded successfully!", Toast.LENGTH_SHORT).show();
                            // The refetch opens its own progress dialog before this one is
                            // dismissed.
                            getServicePrice(serviceId);
                            loading.dismiss();


                        } else {
                            //Price for this shift already exists
                            loading.dismiss();
                            Toast.makeText(getApplicationContext(), "Shift price already exist", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        //Showing toast
                        Toast.makeText(BookingPriceActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();

                        //Dismissing the progress dialog
                        loading.dismiss();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                //Adding parameters to request
                params.put("service_shift", service_shift);
                params.put("service_price", service_price);
                params.put("service_id", serviceId);



                //returning parameter
                return params;
            }
        };

        //The app's one Request Queue
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }



    /**
     * Posts only the service id; the reply body goes to showJSON on success, and on failure the
     * list is left as it was.
     */
    private void getServicePrice(final String serviceId) {
        //Showing a progress dialog while our app fetches the data from url
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        //Creating a string request to get the json from our api
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  AppConfig.URL_GET_SERVICE_PRICE,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        //Dismissing the progress dialog
                        loading.dismiss();

                        //Parsing the response into the list
                        showJSON(response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        //Showing toast
                        Toast.makeText(BookingPriceActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();

                        //Dismissing the progress dialog
                        loading.dismiss();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                //Adding parameters to request
                params.put("service_id", serviceId);

                //returning parameter
                return params;
            }
        };

        //The app's one Request Queue
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }


    /**
     * Expects a JSON object whose "result" array holds objects with string fields service_shift
     * and service_price; each becomes a ServicePrice appended to the shared list, and a new
     * ServicePriceAdapter over that list is set on listView.
     */
    private void showJSON(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

            // An empty array still sets the adapter, showing an empty list.
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                ServicePrice servicePrice1 = new ServicePrice();
                String service_shift = jo.getString("service_shift");
                String service_price = jo.getString("service_price");

                servicePrice1.setService_price(service_price);
                servicePrice1.setService_shift(service_shift);
                servicePriceArrayList.add(servicePrice1);

            }

            servicePriceAdapter = new ServicePriceAdapter(BookingPriceActivity.this,servicePriceArrayList);


            listView.setAdapter(servicePriceAdapter);

        } catch (Exception e) {
            // On any parse or key error the loop stops: items added before the failure stay in
            // servicePriceArrayList and setAdapter is skipped.
            e.printStackTrace();
        }

    }
}
