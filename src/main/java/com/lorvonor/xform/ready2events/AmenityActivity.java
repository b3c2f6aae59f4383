/*
 * Shows the amenities of one service in a vertical list. onCreate reads the service id from the
 * intent and posts it to the amenities endpoint. showJSON turns the reply into Amenities objects
 * and hands them to AmenityCustomAdapter along with the same service id. Network errors show the
 * Volley message in a toast.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AmenityActivity extends AppCompatActivity {
    AmenityCustomAdapter amenityCustomAdapter;
    private List<Amenities> listAmenities;
    RecyclerView recyclerView;
    String name,serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amenity);
        getSupportActionBar().setTitle("Add / Edit Amenity");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras must not be null, so this screen has to be started with extras; a missing key
        // just gives null.
        name = getIntent().getExtras().getString("name");
        serviceId = getIntent().getExtras().getString("serviceId");
        listAmenities = new ArrayList<>();
        // The request is queued before recyclerView is looked up. Volley delivers the reply later
        // on the main thread, after onCreate returns, so recyclerView is set by the time showJSON
        // uses it.
        getAmenity(serviceId);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_var = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return_var = false;
        }
        return return_var;
    }

    private void getAmenity(final String serviceId) {
        // Cannot be cancelled; both listeners dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_ALL_AMENITIES,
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
                        loading.dismiss();
                        System.out.println(error.getMessage());
                        Toast.makeText(AmenityActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                })
        {
            // service_id goes as a form field of the POST.
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("service_id", serviceId);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    private void showJSON(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Expects {"result":[...]}, where each entry has amenity_image, amenity_name,
            // amenity_id and amenity_check, all read as strings.
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                String amenity_imageURL = jo.getString("amenity_image");
                String amenity_name= jo.getString("amenity_name");
                // Every "./" in the path is removed before the base address is put in front; e.g.
                // "./img/a.png" becomes base + "img/a.png".
                String result = amenity_imageURL.replace("./", "");
                String imageUrl = AppConfig.URL_WEB_APP_CONSTANT + result;
                String amenity_id=jo.getString("amenity_id");
                String amenity_check=jo.getString("amenity_check");
                Amenities amenities = new Amenities();
                amenities.setAmenity_image(imageUrl);
                amenities.setAmenity_name(amenity_name);
                amenities.setAmenity_id(amenity_id);
                amenities.setAmenity_check(amenity_check);
                // Rows are appended, so a second reply would add to the rows already held.
                listAmenities.add(amenities);
            }
            // The adapter is set only after every row parses; a missing key throws, the catch
            // prints it, and no adapter is attached, so the list stays empty.
            amenityCustomAdapter = new AmenityCustomAdapter(listAmenities,getApplicationContext(),serviceId);
            recyclerView.setAdapter(amenityCustomAdapter);
        } catch (Exception e) {
            // A parse error is only printed, and the user sees no message.
            e.printStackTrace();
        }

    }

}
