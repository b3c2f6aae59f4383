/*
 * Loads the logged-in user's pickup list from the server by mobile number and shows it in a
 * ListView through VerifySecurityAdapter. onCreate reads the mobile number from the login
 * preferences, then getData posts to the installment URL while a non-cancelable progress dialog
 * covers the screen. The reply goes to showJSON. A reply of "0" or an empty "cash_pick_data" array
 * shows a hint toast. Otherwise it builds one Booking per array element and attaches the adapter.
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
import org.json.JSONException;
import org.json.JSONObject;

public class VerifySecurityCode extends AppCompatActivity {

    /**
     * Filled only by showJSON, one Booking per element of "cash_pick_data"; it is created once in
     * onCreate and backs the adapter.
     */
    ArrayList<Booking> bookingArrayList;

    ListView listView;

    /**
     * Key of the saved mobile number, the same key SplashScreen reads.
     */
    public static final String Mobile = "mobileKey";

    public static final String Login_Details = "login_details";

    SharedPreferences sharedpreferences;

    String mobile;

    VerifySecurityAdapter verifySecurityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_security_code);

        listView = (ListView)findViewById(R.id.list);

        bookingArrayList = new ArrayList<Booking>();

        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);

        // Empty when nothing was saved, in which case the request URL is the bare installment URL.
        mobile = sharedpreferences.getString(Mobile, "");

        Log.e("mobilenum", mobile);

        // Must run after mobile is read, because the request URL is built from it.
        getData();

    }

    private void getData(){

        // Non-cancelable, so the user waits until one of the two listeners below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        // The mobile number is appended to the URL path, e.g. the base URL plus "12345".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_INSTALLMENT_DATA+mobile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Installment", response.toString());

                        // Dismissed before parsing, so a parse failure in showJSON does not leave
                        // the dialog up.
                        loading.dismiss();

                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(VerifySecurityCode.this, error.getMessage(), Toast.LENGTH_LONG).show();

                        Log.e("error", String.valueOf(error.getMessage()));

                        loading.dismiss();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends no form parameters; all input travels in the URL.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Expects either the text "0" or an object whose "cash_pick_data" array holds objects with
     * string fields name, booking_start_date, amount and inst_id.
     */
    void showJSON(String json){
        try
        {
            if (json.equals("0")){
                Toast.makeText(VerifySecurityCode.this,
                        "Book any service you will get data here!!!",
                        Toast.LENGTH_LONG).show();
            }
            else if (!json.equals("0")){
                JSONObject jsonObject = new JSONObject(json);
                JSONArray results= jsonObject.getJSONArray("cash_pick_data");

                // An empty array gets the same hint as a "0" reply.
                if(results.length() == 0) {

                    Toast.makeText(VerifySecurityCode.this,
                            "Book any service you will get data here!!!",
                            Toast.LENGTH_LONG).show();

                }

                else {

                    JSONArray posts = jsonObject.getJSONArray("cash_pick_data");

                    for (int i = 0; i < posts.length(); i++) {

                        Booking booking = new Booking();

                        JSONObject get_inst_data_obj = posts.getJSONObject(i);

                        // getString throws for a missing field, which leaves the loop and skips
                        // setting the adapter, so no rows appear even for elements already read.
                        booking.setName(get_inst_data_obj.getString("name"));

                        booking.setBookingstartdate(get_inst_data_obj.getString("booking_start_date"));

                        booking.setAmount(get_inst_data_obj.getString("amount"));

                        booking.setInst_id(get_inst_data_obj.getString("inst_id"));

                        Log.e("inst id is", get_inst_data_obj.getString("inst_id"));

                        bookingArrayList.add(booking);
                    }

                    // Built once after the whole array is read, so the list appears complete or
                    // not at all.
                    verifySecurityAdapter = new VerifySecurityAdapter(VerifySecurityCode.this,
                            bookingArrayList);

                    listView.setAdapter(verifySecurityAdapter);
                }
            }

        }

        catch (JSONException e) {
            // Also reached when the reply is neither "0" nor valid JSON, because the JSONObject
            // constructor throws JSONException.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }


    }
}
