package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity lists the enquiries of the logged in user.
 */
public class MyEnquiry extends AppCompatActivity {

    /**
     * Bound in onCreate after setContentView; a RecyclerView shows no rows until a layout manager
     * and an adapter are set.
     */
    RecyclerView recyclerView;
    //adapter object
    AdapterMyEquiry adapter;

    List<GetterSetterMyEnquiry> getterList;
    //String for JSON web link
    String url = "https://api.myjson.com/bins/w86a";

    //Creating RecyclerView.Adapter.
    RecyclerView.Adapter recyclerViewadapter;

    //Creating RecyclerView.LayoutManager.
    RecyclerView.LayoutManager recyclerViewlayoutManager;

    //Creating Volley RequestQueue.
    RequestQueue queue;

    //SharedPrefernece object
    SharedPreferences sharedpreferences;

    //SharedPrefernece instances
    String mobile;
    /**
     * Preference file and key for the logged-in mobile number. They must match the names used when
     * the login details were stored, or the lookup returns the empty default.
     */
    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";

    /**
     * To initialize the MyEnquiry activity
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_enquiry);

        //Setting app icon on tool bar.
        getSupportActionBar().setIcon(R.drawable.ic_launcher);

        //List object of GetterSetterMyEnquiry is assigned to the new array list.
        getterList = new ArrayList<>();

        //Assigning RecyclerView widget for angular card View
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // A LinearLayoutManager lays the enquiry cards out as one vertical list.
        recyclerViewlayoutManager = new LinearLayoutManager(MyEnquiry.this);

        recyclerView.setLayoutManager(recyclerViewlayoutManager);

        //Shared preference instances of activity are created.
        //Mode_Private makes the preference file accessible only by this app.
        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);

        //Mobile number of activity is fetched from shared preference.
        mobile = sharedpreferences.getString(Mobile, "");

        //Calling the method JSON_DATA_WEB_CALL().
        JSON_DATA_WEB_CALL();
    }

    /**
     * To request the enquiry details of the user
     */
    public void JSON_DATA_WEB_CALL() {

        // The body is empty; the mobile number travels only in the URL.
        JSONObject jsonObj = new JSONObject();

        // POST with the mobile number appended directly to the URL. With no stored login, the bare
        // URL is requested.
        final JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST
                ,  AppConfig.URL_MYENQIUEYDETAILS + mobile, jsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Sending JSON response to the parsing method.
                JSON_PARCE_DATA_AFTER_WEB_CALL(response);

            }
        }, new Response.ErrorListener() {

            // On a failed request no adapter is set, so the error is shown in a toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyEnquiry.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });

        // Creating Volley newRequestQueue .
        queue = Volley.newRequestQueue(MyEnquiry.this);

        // Adding JsonObjectRequest to Request queue class.
        queue.add(jsonObjRequest);
    }

    /**
     * To parse the data after calling JSONObject
     * @param response
     */
    public void JSON_PARCE_DATA_AFTER_WEB_CALL(JSONObject response) {

        //  JSON Object is used to read each enquiry of the response.
        JSONObject jsonObject;

        // A missing key or wrong type ends parsing early. Enquiries already added are kept and
        // still shown below.
        try {
            //JSONArray holding the enquiry details of the response.
            JSONArray jsonArray = response.getJSONArray("enquiries_details");

            // An empty array leaves getterList empty. The adapter is still attached, so the screen
            // shows no rows.
            if (jsonArray.length() != 0) {


                for(int i=0; i<jsonArray.length(); i++) {

                    GetterSetterMyEnquiry GetMyEnquiry = new GetterSetterMyEnquiry();

                    //Get JSONObject that is at i index
                    jsonObject = jsonArray.getJSONObject(i);

                    //Set first and last name into GetterSetterMyEnquiry
                    GetMyEnquiry.setFname(jsonObject.getString("first_name"));
                    GetMyEnquiry.setLname(jsonObject.getString("last_name"));

                    //set enquiry and service details into GetterSetterMyEnquiry
                    GetMyEnquiry.setEnquiry_date(jsonObject.getString("event_start_date"));
                    GetMyEnquiry.setService_name(jsonObject.getString("service_name"));
                    // The category name is stored in the service_cat_id field and user_id in the
                    // mobile field.
                    GetMyEnquiry.setService_cat_id(jsonObject.getString("service_category_name"));
                    GetMyEnquiry.setMobile(jsonObject.getString("user_id"));

                    //Finally add the enquiry into getterList
                    getterList.add(GetMyEnquiry);
                }
            }
        }
        catch (JSONException e) {

        }

        //Passing the getterList array to the Adapter class.
        recyclerViewadapter = new AdapterMyEquiry(MyEnquiry.this, getterList);

        //Setting adapter to RecyclerView
        recyclerView.setAdapter(recyclerViewadapter);
    }
}
