/*
 * Shows one package's details, fetched by its id: name, amount, decoration type and sub decoration
 * type in four text views, plus a list of its decoration fields. init binds the views, reads the
 * package id from the intent and creates an empty list. getPackageDetails then posts to an address
 * ending in that id and passes the reply to showJSON. showJSON fills the text views and turns each
 * field entry into a Booking row shown through ViewPackageDetailsAdapter.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageDetailsActivity extends AppCompatActivity {

    TextView package_name;
    TextView package_amount;
    TextView decoration_type;
    TextView sub_decoration_type;
    /**
     * Appended directly to the details URL, so a missing extra puts the text "null" at its end.
     */
    String packae_id;
    ListView listView;
    //Creating list of servicerequest i.e booking
    ArrayList<Booking> bookingArrayList;
    //Creating adapter object
    ViewPackageDetailsAdapter bookingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);

        // init must come first, because the request reads packae_id and its reply writes to the
        // views and the list that init sets up.
        init();

        getPackageDetails();
    }

    void init() {
        package_name = (TextView) findViewById(R.id.package_name);
        package_amount = (TextView) findViewById(R.id.package_amount);
        decoration_type = (TextView) findViewById(R.id.decoration_type);
        sub_decoration_type = (TextView) findViewById(R.id.sub_decoration_type);
        packae_id = getIntent().getStringExtra("package_id");
        bookingArrayList = new ArrayList<>();

        //initializing listviwe
        listView = (ListView) findViewById(R.id.list);
    }

    private void getPackageDetails() {
        //Showing the progress dialog
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        // The package id travels in the URL, and the body carries only the map from getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_PACKAGE_DETAILS_CUST + packae_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the progress dialog
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Showing the error and dismissing the progress dialog
                        Toast.makeText(PackageDetailsActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Creating Map String Params.
                Map<String, String> params = new HashMap<String, String>();

                // Volley puts getParams entries into the form-encoded body, so this pair is sent
                // as a body field, not as an HTTP header.
                params.put("Content-Type", "application/json");

                // Here we are returning the Map raw data to response.
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Creating RequestQueue.
        // Adding the StringRequest object into requestQueue.
        requestQueue.add(stringRequest);
    }

    //Method to show JSON Object from string to fetch data in it
    private void showJSON(String json) {

        // Any exception, such as a reply that is not JSON, a missing key or an empty field array,
        // shows a generic toast. Text views set before the failure keep their new text, and the
        // list gets no adapter.
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONObject package_data = jsonObject.getJSONObject("packages_details");
            package_name.setText("Package Name : " + package_data.getString("p_name"));
            package_amount.setText("Package Amount : Rs." + package_data.getString("p_amount"));
            decoration_type.setText("Decoration Type : " + package_data.getString("decoration_type"));
            sub_decoration_type.setText("Sub Decoration Type : " + package_data.getString("sub_decoration_type"));

            // packages_field_details is an array of arrays, and only its first inner array is
            // read; an empty outer array throws here.
            JSONArray package_field_data = jsonObject.getJSONArray("packages_field_details").getJSONArray(0);

            for (int i = 0; i < package_field_data.length(); i++) {
                JSONObject jo = package_field_data.getJSONObject(i);

                // Each Booking serves as a row holder, with serviceName, paymentAmount and address
                // carrying the three lines of the row.
                Booking ticket = new Booking();

                String decoration_field = jo.getString("name");
                String type = jo.getString("decoration_type");
                String subtype = jo.getString("sub_decoration_type");

                // A field named "Theme" with the value "Floral" becomes "Theme: Floral".
                ticket.setServiceName(decoration_field + ": " + jo.getString("field_value"));
                ticket.setPaymentAmount("Decoration Type: " + type);

                ticket.setAddress("Sub Decoration Type" + subtype);
                bookingArrayList.add(ticket);
            }

            // The adapter is built once after the loop, so all rows appear together when parsing
            // ends.
            bookingAdapter = new ViewPackageDetailsAdapter(PackageDetailsActivity.this, bookingArrayList);
            listView.setAdapter(bookingAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }
}
