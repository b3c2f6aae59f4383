/*
 * Lists the services added by the logged-in user and opens ServiceActivity for the one tapped.
 * onCreate reads the saved mobile number, sets the row click listener and calls getMyBusiness.
 * getMyBusiness posts that number as addedby and passes the reply to showJSON. showJSON turns each
 * entry of the result array into a Services object and attaches a ServicesAdapter. Back and Up
 * start Home and finish this screen.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class ShowBusiness extends AppCompatActivity {

    /**
     * Filled only by showJSON and never cleared; it is the list handed to ServicesAdapter.
     */
    ArrayList<Services> services;
    ListView listView;
    ImageView imageView;
    ServicesAdapter servicesAdapter;
    Intent intent;
    ImageView amenity, gallery, caterer;
    /**
     * Set from the tapped row just before ServiceActivity is started.
     */
    String name, serviceId, serviceCategoryName;
    SharedPreferences sharedpreferences;
    // mobileKey is constant used to save value of mobile into SharedPreferences
    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_business_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Services");
        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        // Empty when no mobile was saved; the request is still sent with that empty value.
        final String addedby = sharedpreferences.getString(Mobile, "");
        services = new ArrayList<>();
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Values come from the tapped row's text views, not from the services list. The
                // row layout used by ServicesAdapter must therefore fill textBusinessName,
                // textServiceId and text_service_category.
                TextView textView = (TextView) view.findViewById(R.id.textBusinessName);
                TextView textServiceId = (TextView) view.findViewById(R.id.textServiceId);
                TextView text_service_category = (TextView) view.findViewById(R.id.text_service_category);
                name = textView.getText().toString();
                serviceCategoryName = text_service_category.getText().toString();
                serviceId = textServiceId.getText().toString();
                Toast.makeText(ShowBusiness.this, "SERVICE ID IS::--- " + serviceId, Toast.LENGTH_SHORT).show();
                intent = new Intent(ShowBusiness.this, ServiceActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("serviceId", serviceId);
                // These three keys are exactly the ones ServiceActivity reads from its extras.
                intent.putExtra("serviceCategoryName", serviceCategoryName);
                startActivity(intent);
            }
        });
        // Called after the listener is set; the list has no adapter until the reply is parsed.
        getMyBusiness(addedby);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            ret = true;
        }
        return ret;
    }

    private void getMyBusiness(final String addedby) {
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_BUSINESS_BY_MOBILE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the loading progress dialog
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Dismissing the loading progress dialog
                        Toast.makeText(ShowBusiness.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("addedby", addedby);
                //returning parameters
                return params;
            }
        };

        // A new queue is made on every call, unlike the shared CustomVolleyRequest queue used for
        // cancelling bookings.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    //PARSE JSON
    private void showJSON(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            // The reply must be an object holding a result array; a missing key or malformed text
            // throws and lands in the catch below.
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);

                Services service = new Services();

                // getString throws if any key is missing. That stops the loop before the adapter
                // is set, so one bad entry leaves the whole list empty.
                String serviceCategoryName = jo.getString("service_category_name");
                String name = jo.getString("name");
                String city_name = jo.getString("city");
                String location = jo.getString("location");
                // replace removes every "./", not just a leading one; for example, "./img/a.jpg"
                // becomes "img/a.jpg" and is then appended to URL_WEB_APP_CONSTANT.
                String result = jo.getString("service_base_image").replace("./", "");
                String result_image_url = AppConfig.URL_WEB_APP_CONSTANT + result;
                String id = jo.getString("id");

                service.setService_category_name(serviceCategoryName);
                service.setName(name);
                service.setCity_name(city_name);
                service.setService_base_image(result_image_url);
                service.setLocation(location);
                service.setServiceId(id);

                services.add(service);
            }
            // Built once after all entries are parsed, so the rows appear together.
            servicesAdapter = new ServicesAdapter(this, services);
            listView.setAdapter(servicesAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling runs first, then Home is started and this screen finished; this is the
        // step after ServiceActivity's own back path.
        super.onBackPressed();
        startActivity(new Intent(ShowBusiness.this, Home.class));
        finish();
    }
}
