/*
 * Lists the packages returned for the mobile number saved in the "login_details" preferences. The
 * number is appended to the package URL and a POST is sent. showJSON turns each entry of the
 * reply's "package_data" array into a Booking with labelled name and amount text, which a
 * ViewPackageAdapter displays. The list loads once, when the activity is created.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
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

public class ViewPackageActivity extends AppCompatActivity {

    public static final String Login_Details = "login_details";
    public static final String  Mobile = "mobileKey";
    String mobile;
    SharedPreferences sharedpreferences;
    ArrayList<Booking> bookingArrayList;
    ViewPackageAdapter bookingAdapter;
    ListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_package);
        getSupportActionBar().setTitle("My Package");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        // Defaults to "", so Log.e below always gets a non-null message; with no stored number the
        // request URL is the bare base.
        mobile = sharedpreferences.getString(Mobile, "");
        Log.e("mobilenum", mobile);
        bookingArrayList = new ArrayList<Booking>();
        listView = (ListView) findViewById(R.id.list);
        getMyPackage();
    }

    /**
     * The number travels in the URL itself rather than as a form field.
     */
    private void getMyPackage() {
        Log.e("Package url" , AppConfig.URL_VIEW_PACKAFE + mobile);
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_VIEW_PACKAFE + mobile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ViewPackageActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }) {
            // This is the only entry in the form body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");

                //returning parameters
                return params;
            }
        };

        //Creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    private void showJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("package_data");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);

                Booking booking = new Booking();
                String name = jo.getString("p_name");
                String paymentAmount = jo.getString("p_amount");
                // The package id is kept raw, while name and amount get display prefixes, so the
                // adapter receives ready-made label text: a p_name of Gold becomes "Package Name:
                // Gold".
                booking.setPackage_id(jo.getString("package_id"));
                booking.setServiceName("Package Name: " + name);
                booking.setPaymentAmount("PaymentAmount: " + paymentAmount);

                bookingArrayList.add(booking);
            }
            // Set once, after the loop. If parsing fails, the catch only prints the trace, so the
            // list view is left with no adapter and shows nothing.
            bookingAdapter = new ViewPackageAdapter(this, bookingArrayList);
            listView.setAdapter(bookingAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
