/*
 * Shows one package of a service: a header image, the package name as the collapsing toolbar
 * title, its price, a gallery of service images and six average ratings. onCreate first runs init,
 * which binds the views and reads the package name, id, amount and status from the intent. It then
 * reads the service extras and fires three independent POST requests for the gallery, the ratings
 * and the package details. Each reply updates the screen from its own listener, and the
 * package-details reply may replace package_id. The enquire button forwards the collected values
 * to checkout, and the inclusions button opens the package's inclusions by name.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the inclusions button, while the enquire button uses an
 * anonymous listener.
 */
public class PackageActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imageView;
    CollapsingToolbarLayout collapsingToolbarLayout = null;
    RecyclerView recyclerView;
    TextView textViewServiceName;
    Button buttonReview;
    Button enquire_now;
    Button package_inclusive;
    TextView package_price;
    String booking_start_date;
    String service_id;
    String package_id;
    String p_name;
    String p_amount;
    String status;
    String searchBy;
    String package_name;
    String service_name;
    String booking_purpose;
    String service_base_imageUrl;
    String service_price;
    ImageView profile_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);

        // Must run first: it binds every view used below and sets p_name, which the toolbar title
        // and the package-details request read.
        init();

        // service_base_imageUrl and service_id were already read in init, while service_name and
        // booking_start_date are read only here.
        service_base_imageUrl = getIntent().getStringExtra("service_base_imageUrl");

        service_id = getIntent().getStringExtra("service_id");

        service_name = getIntent().getStringExtra("service_name");

        booking_start_date = getIntent().getStringExtra("booking_start_date");

        // Loads the header image asynchronously, showing the noimage drawable while loading and
        // when loading fails.
        Picasso.with(PackageActivity.this)
                .load(service_base_imageUrl)
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage)
                .into(imageView);

        collapsingToolbarLayout.setTitle(p_name);

        // The three requests run concurrently, each on its own queue, so their replies can arrive
        // in any order.
        getGallery(service_name);

        getAvgRate(service_id);

        getPackageDetails(p_name);

        enquire_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PackageActivity.this, PackageCheckOut.class);

                // This local shadows the field and reads the same extra again at click time.
                String service_id = getIntent().getStringExtra("service_id");

                intent.putExtra("service_id", service_id);
                intent.putExtra("service_name", service_name);

                intent.putExtra("booking_start_date", booking_start_date);

                intent.putExtra("booking_purpose_name", booking_purpose);
                // Holds the intent value unless showJSONPackage has already finished and replaced
                // it with the server's value.
                intent.putExtra("package_id", package_id);
                intent.putExtra("total", p_amount);
                intent.putExtra("status", status);

                startActivity(intent);
            }


        });
    }

    /**
     * Posts p_name and hands the reply to showJSONPackage. On error only the dialog is dismissed,
     * so no message reaches the user.
     */
    private void getPackageDetails(final String p_name) {

        // Showing progress dialog while loading the package details.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait...", false, false);
        Log.e("Pkg details", AppConfig.URL_PACKAGE_DETAILS);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_PACKAGE_DETAILS,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the progress dialog
                        Log.e("ResponseForPackageDetails", response.toString());
                        loading.dismiss();
                        // Sending response to showJSONPackage() function
                        showJSONPackage(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Dismissing the progress dialog if something goes wrong.
                        loading.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Creating Map String Params.
                Map<String, String> params = new HashMap<String, String>();

                // Adding All values to Params.
                params.put("p_name", p_name);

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
    private void showJSONPackage(String json) {

        // Walks the package_data array, and each entry overwrites package_id, so with several
        // entries the last one wins.
        try {

            JSONObject jsonObject = new JSONObject(json);
            // Fetching jsonArray from JSONObject using package_data key
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("package_data");

            // Only the package id of the response is kept.
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {

                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                // This local shadows the field, which keeps the intent value.
                String p_name = jo.getString("p_name");
                package_id = jo.getString("package_id");
                // A missing p_amount or status key throws here, ending the loop after package_id
                // for that entry has already been set.
                jo.getString("p_amount");
                jo.getString("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and copies the package extras. It must run after setContentView, because
     * findViewById searches the inflated layout.
     */
    void init() {
        imageView = (ImageView) findViewById(R.id.profile_id);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        textViewServiceName = (TextView) findViewById(R.id.service_name);
        buttonReview = (Button) findViewById(R.id.review);
        enquire_now = (Button) findViewById(R.id.enquire_now);
        package_inclusive = (Button) findViewById(R.id.package_inclusive);
        // Clicks on this button arrive in onClick below.
        package_inclusive.setOnClickListener(this);
        package_price = (TextView) findViewById(R.id.package_price);

        p_name = getIntent().getStringExtra("p_name");
        Log.e("Packg name",p_name);
        package_id = getIntent().getStringExtra("package_id");
        p_amount = getIntent().getStringExtra("p_amount");

        // If the p_amount extra is absent, string concatenation shows the text "null" after the
        // currency prefix.
        package_price.setText("Package Price : Rs." + p_amount);

        status = getIntent().getStringExtra("status");
        searchBy= getIntent().getStringExtra("searchBy");
        service_id = getIntent().getStringExtra("service_id");
        service_base_imageUrl = getIntent().getStringExtra("service_base_imageUrl");
    }

    /**
     * Posts the service name and passes the reply to showJSONGallery. Errors dismiss the dialog,
     * print the message and show it as a toast.
     */
    private void getGallery(final String service_name) {

        // Showing progress dialog at view service activity time.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_GALLERIES,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the progress dialog
                        loading.dismiss();
                        // Sending response to showJSONGallery() function
                        showJSONGallery(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        System.out.println(volleyError.getMessage());
                        Toast.makeText(PackageActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Creating Map String Params.
                Map<String, String> params = new HashMap<String, String>();

                // Adding All values to Params.
                params.put("service_name", service_name);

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
    private void showJSONGallery(String json) {

        // Adds one ImageView per entry of the "result" array to the gallery_slider layout. An
        // error such as a missing key stops at that entry, and images added before it stay.
        try {

            JSONObject jsonObject = new JSONObject(json);
            LinearLayout imageSlider = (LinearLayout) findViewById(R.id.gallery_slider);
            // Fetching jsonArray from JSONObject using result key
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

            // Adding every gallery image of the response to the image slider.
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                // Every "./" in the path is removed, so "./uploads/a.jpg" becomes "uploads/a.jpg"
                // before it is joined to the web base address.
                String img_name = jo.getString("image").replace("./", "");

                // getting final gallery image path from gallery slider urls.
                String image_url = AppConfig.URL_WEB_APP_CONSTANT + img_name;

                ImageView image = new ImageView(this);
                // Ids follow the loop index, starting at 0.
                image.setId(i);
                image.setMaxHeight(200);
                image.setPadding(3, 3, 3, 3);

                // Picasso downloads each image off the main thread, scales it to 702 by 400 pixels
                // and fills the view once it arrives.
                Picasso.with(PackageActivity.this)
                        .load(image_url)
                        .resize(702,400)
                        .into(image);

                imageSlider.addView(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the average ratings without a progress dialog, and the reply is read as plain text,
     * not JSON.
     */
    private void getAvgRate(final String service_id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_AVG_RATE,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The response is a comma separated list of ratings.
                        String[] avgRate = response.split(",");
                        // The reply must hold at least six comma-separated values, because fewer
                        // throw ArrayIndexOutOfBoundsException inside the listener; extra values
                        // are ignored. For "4,3.5,5,4,4.5,12" the location rating shows 4 and the
                        // user review 12.
                        String location_rating = avgRate[0];
                        String value_for_money = avgRate[1];
                        String service_quality = avgRate[2];
                        String amenities = avgRate[3];
                        String cleanness = avgRate[4];
                        String user_review = avgRate[5];

                        TextView textViewRating = (TextView) findViewById(R.id.location_rating);
                        TextView textViewValueForMoney = (TextView) findViewById(R.id.value_for_money);
                        TextView textViewServiceQuality = (TextView) findViewById(R.id.service_quality);
                        TextView textViewAmenities = (TextView) findViewById(R.id.amenities);
                        TextView textViewCleanness = (TextView) findViewById(R.id.cleanness);
                        TextView textViewUserReview = (TextView) findViewById(R.id.user_review);

                        textViewRating.setText(location_rating);
                        textViewValueForMoney.setText(value_for_money);
                        textViewServiceQuality.setText(service_quality);
                        textViewAmenities.setText(amenities);
                        textViewCleanness.setText(cleanness);
                        textViewUserReview.setText(user_review);
                    }
                },
                new Response.ErrorListener() {
                    // String.valueOf turns a null error message into the text "null" for the log
                    // line.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        System.out.println(volleyError.getMessage());
                        Log.e("error", String.valueOf(volleyError.getMessage()));
                        Toast.makeText(PackageActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Creating Map String Params.
                Map<String, String> params = new HashMap<String, String>();

                // Adding All values to Params.
                params.put("service_id", service_id);

                // Here we are returning the Map raw data to response.
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Creating RequestQueue.
        // Adding the StringRequest object into requestQueue.
        requestQueue.add(stringRequest);
    }

    /**
     * Only the inclusions button is handled, and p_name is read again from the intent, overwriting
     * the field with the same extra.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.package_inclusive:

                Intent it = new Intent(PackageActivity.this, PackageInclusive.class);
                p_name = getIntent().getStringExtra("p_name");

                it.putExtra("p_name", p_name);
                startActivity(it);

                break;
        }

    }
}
