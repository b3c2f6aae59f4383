/*
 * Shows the text of each review for one service. onCreate posts the service id from the
 * "serviceId" extra once. showJSONReviews collects the "review" field of every entry in the
 * reply's "result" array into a list of strings, shown by a plain ArrayAdapter. The up arrow
 * behaves like Back.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

public class ViewRateAndReviewActivity extends AppCompatActivity {

    private ListView list_view_review;
    private ArrayAdapter<String> reviewListAdapter;
    SharedPreferences sharedpreferences;
    String service_id;
    String service_name;
    String service_cat_id;
    /**
     * Review texts in the order of the reply, one per row of the list view.
     */
    ArrayList<String> reviewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("View Rate & Review");
        setContentView(R.layout.view_rate_review_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        service_id = getIntent().getStringExtra("serviceId");
        service_name = getIntent().getStringExtra("service_name");
        list_view_review = (ListView) findViewById(R.id.list_view_review);
        reviewList = new ArrayList<String>();
        // A missing extra leaves service_id null. Volley then refuses to build the form body and
        // the error listener runs, so nothing is sent.
        getReviewsByServiceID(service_id);

    }

    /**
     * The up arrow acts as Back; any other item returns false.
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

    private void getReviewsByServiceID(final String service_id) {
        // Non-cancelable, so input is blocked until one of the listeners dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_REVIEW_BY_SERVICE_ID,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loading.dismiss();
                    showJSONReviews(response);
                }
             },
        new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ViewRateAndReviewActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    loading.dismiss();
                }
                }) {
            // Sent as the form field service_id.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("service_id", service_id);

                //returning parameters
                return params;
            }
        };

        //Creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    private void showJSONReviews(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                // A missing "review" key throws and ends the loop, so the adapter is never set and
                // the error is only printed.
                String review = jo.getString("review");
                reviewList.add(review);
            }

           // Each row inflates list_review_item and puts its string into the review_name TextView.
           // The adapter wraps reviewList, so it is built only after every entry has been added.
           reviewListAdapter = new ArrayAdapter<String>(this, R.layout.list_review_item, R.id.review_name , reviewList);
            list_view_review.setAdapter(reviewListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
