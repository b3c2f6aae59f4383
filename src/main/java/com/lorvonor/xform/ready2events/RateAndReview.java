/*
 * Collects five category ratings and a written comment for one service, averages them, and posts
 * them with the user's stored mobile number to the add-rate-review endpoint. onCreate reads the
 * service name and id from the launching intent and the mobile number from the login_details
 * preferences, then wires the submit button. The click handler reads the bars, computes the
 * average, and calls addReview only when the trimmed comment is not empty. addReview shows a
 * progress dialog, sends a form POST through Volley, and on a "Success" reply opens the review
 * list for the same service.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class RateAndReview extends AppCompatActivity {

    Button btnSubmit;
    RatingBar locationBar,valueForMoneyBar,serviceQualityBar,amenitiesBar,cleannessBar;
    String service_name,service_id,mobile;
    /**
     * Boxed Float rather than float so the click handler can call toString() on each rating when
     * building the request arguments.
     */
    Float locationRate,valueForMoneyRate,serviceQualityRate,amenitiesRate,cleannessRate;
    EditText editText;
    String review;


    SharedPreferences sharedpreferences;
    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";
    String service_base_imageUrl;
    String searchBy;
    String booking_start_date;
    public String slotPriceDefaultAmount = "Price : " + "\u20B9" + " 0";
    String percentage;
    String maxCapacity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Rate & Reviews");
        setContentView(R.layout.rate_review);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        service_name=getIntent().getStringExtra("service_name");
        getSupportActionBar().setTitle(service_name);

        // When no mobile number was saved under mobileKey, mobile is the empty string and is still
        // sent as the "mobile" field.
        sharedpreferences=getSharedPreferences(Login_Details,MODE_PRIVATE);
        mobile=sharedpreferences.getString(Mobile,"");
        service_id=getIntent().getStringExtra("serviceId");

        btnSubmit=(Button)findViewById(R.id.btn_submit);
        locationBar=(RatingBar)findViewById(R.id.ratingBarLocation);
        valueForMoneyBar=(RatingBar)findViewById(R.id.valueForMoney);
        serviceQualityBar=(RatingBar)findViewById(R.id.serviceQuality);
        amenitiesBar=(RatingBar)findViewById(R.id.ratingBarAmenities);
        cleannessBar=(RatingBar)findViewById(R.id.cleanNess);

        editText=(EditText)findViewById(R.id.editText);


        btnSubmit=(Button)findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                locationRate=locationBar.getRating();
                valueForMoneyRate=valueForMoneyBar.getRating();
                serviceQualityRate=serviceQualityBar.getRating();
                amenitiesRate=amenitiesBar.getRating();
                cleannessRate=cleannessBar.getRating();


                // Plain mean of the five bars: ratings 4, 3, 5, 2 and 4.5 give 18.5 / 5 = 3.7,
                // sent as "3.7".
                float avg=(locationRate+valueForMoneyRate+serviceQualityRate+amenitiesRate+cleannessRate)/5;
                review=editText.getText().toString().trim();
                // The comment was trimmed first, so a comment of only spaces counts as empty and
                // shows the toast instead of posting.
                if(!review.equals("")) {
                    // Float.toString writes whole ratings with a decimal point, so a rating of 4
                    // is sent as "4.0".
                    addReview(service_id,Float.toString(avg),review,locationRate.toString(),valueForMoneyRate.toString(),serviceQualityRate.toString(),amenitiesRate.toString(),cleannessRate.toString(),mobile);
                }else {
                    Toast.makeText(getApplicationContext(),"Please write comment",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void addReview(final String service_id,final String rate,final String review,final String location,final String value_for_money,final String service_quality,final String amenities,final String cleanness,final String mobile) {
        // Both flags are false, so the user cannot cancel this dialog. It is dismissed on every
        // reply and on error.
        final ProgressDialog loading = ProgressDialog.show(this,"Uploading...", "Please wait...",false,false);
        // Overriding getParams makes Volley send these values as a form-encoded POST body.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, AppConfig.URL_ADD_RATE_REVIEW, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The reply body is compared as plain text, ignoring case. Any other body opens
                // nothing and is shown to the user.
                if(response.equalsIgnoreCase("Success")){
                    Toast.makeText(getApplicationContext(),"Rate & reviews submited successfully!",Toast.LENGTH_SHORT).show();
                    loading.dismiss();

                    Intent intent=new Intent(RateAndReview.this, ViewRateAndReviewActivity.class);
                    // The service id comes from the method argument and the name from the field
                    // read in onCreate, so the list screen opens for the same service.
                    intent.putExtra("serviceId",service_id);
                    intent.putExtra("service_name",service_name);
                    startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(),response,Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RateAndReview.this, error.getMessage(), Toast.LENGTH_LONG).show();
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Each key names one form field of the request; the ratings and the average travel
                // as decimal strings.
                Map<String, String> params = new HashMap<String, String>();
                params.put("service_id", service_id);
                params.put("rate", rate);
                params.put("review", review);
                params.put("location", location);
                params.put("value_for_money", value_for_money);
                params.put("service_quality", service_quality);
                params.put("amenities", amenities);
                params.put("cleanness", cleanness);
                params.put("mobile",mobile);
                return params;
            }
        };
        // A fresh request queue is built for every submission.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar Up arrow acts like Back; any other item returns false and is left for
        // default handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
