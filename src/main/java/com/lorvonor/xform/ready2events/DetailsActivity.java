/*
 * Shows the detail screen for one bookable service picked on an earlier screen: banner, title,
 * amenities row, image gallery, description, average ratings and a review button. onCreate first
 * calls init to bind views and read intent extras and the stored login mobile. It then shapes the
 * screen by the searchBy category (Lawn, Hall, Caterer, Decoration) and starts independent Volley
 * requests whose listeners fill the views in whatever order the replies arrive. The action button
 * is routed through onClick by the same category and opens a follow-on screen. It carries state
 * held in fields, which for decorations is set by the package spinner's listener and then posted
 * to the server before the customize screen opens.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener only for the enquire_now button, registered in init; the
 * review button and rating text get their own anonymous listeners in onCreate.
 */
public class DetailsActivity extends AppCompatActivity  implements View.OnClickListener{
    ImageView imageView;
    CollapsingToolbarLayout collapsingToolbarLayout = null;
    /**
     * serviceId holds the intent's service_id extra and is what the requests and follow-on intents
     * send; service_id only receives the category code assigned in onCreate and onClick. p_name,
     * package_id, p_amount and status are filled by the package spinner listener.
     */
    String service_name,service_base_imageUrl,maxCapacity,serviceOfferDisPer,booking_start_date
            ,status,service_id,slot,mobile,location,serviceId,walletOfferDisPer,
            convenienceFess,p_amount,p_name,package_id,searchBy,booking_purpose,
            package_name,service_price,service_shift;
    /**
     * Created empty in init and appended to by showJSON; the amenity adapter is built over this
     * list.
     */
    private List<Amenities> listAmenities;
    RecyclerView recyclerView;
    ViewAmenityCustomAdapter viewAmenityCustomAdapter;
    TextView textViewDescription,textViewAddress,textViewNoOfPerson,textViewServiceName;
    Button enquire_now,buttonReview;
    Spinner purposeSpinner,pack_booking;
    /**
     * Both spinner lists get a placeholder row at index 0 from their parsers, so real entries
     * start at index 1.
     */
    ArrayList<BookingPurpose> bookingPurposeArrayList;
    ArrayList<PackageBooking> bookingPackageArrayList;
    SharedPreferences sharedpreferences;
    /**
     * Shared preferences file and key from which init reads the logged-in mobile number.
     */
    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // The collapsing toolbar carries the title, so the support action bar is hidden.
        getSupportActionBar().hide();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before the category branch: it binds the spinners and button used below and
        // reads searchBy, service_name and the other extras the requests send.
        init();


        // Comparing against the literal keeps a missing searchBy extra from throwing; an unmatched
        // or null category leaves spinner visibility and button text as the layout defines them.
        // For example "Caterer" shows the purpose spinner, relabels the button "View Thali" and
        // fetches the purpose list.
        if("Lawn".equals(searchBy))
        {
            service_id ="2";
            purposeSpinner.setVisibility(View.GONE);
            pack_booking.setVisibility(View.GONE);
        }
        else if("Hall".equals(searchBy))
        {
            service_id ="4";
            purposeSpinner.setVisibility(View.GONE);
            pack_booking.setVisibility(View.GONE);
            enquire_now.setText("Proceed");
        }

        else if("Caterer".equals(searchBy))
        {
            service_id ="1";
            pack_booking.setVisibility(View.GONE);
            purposeSpinner.setVisibility(View.VISIBLE);
            enquire_now.setText("View Thali");
            getPurpose();
        }
        else if("Decoration".equals(searchBy)){
            service_id ="3";
            // Decorations hide the amenities row; the package spinner takes its place.
            recyclerView.setVisibility(View.GONE);
            purposeSpinner.setVisibility(View.GONE);
            pack_booking.setVisibility(View.VISIBLE);
            enquire_now.setText("Customize Package");

            // The reply fills the package spinner and installs its selection listener, which holds
            // the package fields onClick later sends.
            getPackage(service_name);

        }


        // The placeholder drawable is shown while loading and stays if the URL is missing or fails
        // to load.
        Picasso.with(DetailsActivity.this)
                .load(service_base_imageUrl)
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage)
                .into(imageView);
        collapsingToolbarLayout.setTitle(service_name);
        // Toolbar colors come from the fixed noimage drawable, not from the banner Picasso loads
        // above.
        dynamicToolbarColor();
        toolbarTextAppernce();
        // These four requests run concurrently. Amenities and gallery each open their own
        // non-cancellable progress dialog, so two dialogs can be up at once until both replies
        // arrive.
        getAmenties(service_name);
        getGallery(serviceId);
        getDescription(service_name);
        getAvgRate(serviceId);
        textViewServiceName.setText(service_name);
        textViewAddress.setText(location);
        textViewNoOfPerson.setText(maxCapacity);

        // mobile here is the value init read from shared preferences, which replaced the intent
        // extra.
        reviewButtoEnable(mobile);

        buttonReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailsActivity.this, RateAndReview.class);
                intent.putExtra("service_name",service_name);
                intent.putExtra("serviceId",serviceId);
                startActivity(intent);
            }
        });

        // This view also shows the review count part of the average-rating reply; tapping it opens
        // the full review list for serviceId.
        final TextView textViewUserReview = (TextView)findViewById(R.id.user_review);
        textViewUserReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailsActivity.this, ViewRateAndReviewActivity.class);
                intent.putExtra("serviceId",serviceId);
                intent.putExtra("service_name",service_name);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only enquire_now is handled; clicks from any other view fall through with no effect.
        switch (view.getId())
        {
            case R.id.enquire_now:

                // Lawn bookings go to EnquireForm with the date, capacity and discount that init
                // read from the intent.
                if("Lawn".equals(searchBy))
                {
                    service_id ="2";
                    Intent intent = new Intent(DetailsActivity.this,EnquireForm.class);
                    intent.putExtra("serviceId", serviceId);
                    intent.putExtra("service_name", service_name);
                    intent.putExtra("booking_start_date", booking_start_date);
                    intent.putExtra("maxCapacity",maxCapacity);
                    intent.putExtra("serviceOfferDisPer",serviceOfferDisPer);
                    intent.putExtra("service_name",service_name);
                    intent.putExtra("searchBy",searchBy);
                    startActivity(intent);
                }
                else if("Hall".equals(searchBy))
                {
                    service_id ="4";
                    // Hall bookings go to EnquireFormHall; status is assigned only by the package
                    // spinner listener, which is installed only for decorations.
                    Intent intent = new Intent(DetailsActivity.this,EnquireFormHall.class);
                    intent.putExtra("serviceId", serviceId);
                    intent.putExtra("service_name",service_name);
                    intent.putExtra("mobile",mobile);
                    intent.putExtra("slot",slot);
                    intent.putExtra("booking_start_date",booking_start_date);
                    intent.putExtra("booking_purpose_name",booking_purpose);
                    intent.putExtra("status",status);
                    startActivity(intent);
                }

                else if("Caterer".equals(searchBy))
                {
                    service_id ="1";
                    // The selection is null until getPurpose's reply sets the adapter, so an empty
                    // string also counts as no choice. The local booking_purpose shadows the field
                    // of the same name.
                    Object purpose = purposeSpinner.getSelectedItem();
                    String booking_purpose = purpose == null ? "" : purpose.toString().trim();
                    // Rejects the placeholder row added at index 0 by showJSONPurpose, compared by
                    // its label text.
                    if((booking_purpose.equalsIgnoreCase("Purpose of Booking")) || (booking_purpose.equals("")))
                    {
                        Toast.makeText(this, "Please select purpose of booking", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Intent intent = new Intent(DetailsActivity.this,CaterersActivity.class);
                        intent.putExtra("serviceId", serviceId);
                        intent.putExtra("service_name", service_name);
                        intent.putExtra("booking_start_date", booking_start_date);
                        intent.putExtra("maxCapacity",maxCapacity);
                        intent.putExtra("serviceOfferDisPer",serviceOfferDisPer);
                        intent.putExtra("service_name",service_name);
                        intent.putExtra("searchBy",searchBy);
                        intent.putExtra("booking_purpose",booking_purpose);
                        startActivity(intent);
                    }

                }

                else if("Decoration".equals(searchBy))
                {
                    service_id ="3";
                    Object pack = pack_booking.getSelectedItem();
                    // Same guard as for purposes: the "Packages of Booking" placeholder or an
                    // unfilled spinner shows a toast.
                    String pack_name = pack == null ? "" : pack.toString().trim();
                    if((pack_name.equalsIgnoreCase("Packages of Booking")) || (pack_name.equals("")))
                    {
                        Toast.makeText(this, "Please select package", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Final so the response listener can start it. Its extras come from the
                        // fields set when the user picked a package, not from the spinner text
                        // read above.
                        final Intent intent = new Intent(DetailsActivity.this, AddCustomizePAckage.class);
                        intent.putExtra("p_name",p_name);
                        intent.putExtra("package_id",package_id);
                        intent.putExtra("p_amount",p_amount);
                        intent.putExtra("status", status);
                        intent.putExtra("service_name",service_name);
                        intent.putExtra("date",getIntent().getStringExtra("date"));
                        // AddCustomizePAckage reads its package from PACKAGE_DATA: a temp package is
                        // made for the chosen one and the reply stored there before it opens.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_CREATE_PACKAGE,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // commit writes synchronously, so the stored reply is in
                                        // place before the next activity starts and reads it.
                                        getSharedPreferences("PACKAGE_DATA", Context.MODE_PRIVATE).edit().putString("package_data", response).commit();
                                        startActivity(intent);
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On failure nothing is stored and the customize screen is
                                        // not opened; the user stays here.
                                        Toast.makeText(DetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                // Sends the chosen package's id, name and amount plus the service
                                // and the logged-in mobile.
                                params.put("package_id", package_id);
                                params.put("p_name", p_name);
                                params.put("p_amount", p_amount);
                                params.put("service_name", service_name);
                                params.put("mobile", mobile);
                                return params;
                            }
                        };
                        // Each request in this class builds a fresh RequestQueue rather than
                        // sharing one.
                        Volley.newRequestQueue(this).add(stringRequest);
                    }
                }
                break;
        }
    }
    /**
     * Binds views and copies intent extras into fields. Everything onCreate and the request
     * methods use later is set here, so it has to run right after setContentView.
     */
    void init()
    {
        imageView = (ImageView) findViewById(R.id.profile_id);
        collapsingToolbarLayout=(CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        listAmenities = new ArrayList<>();
        // Amenities scroll horizontally in a single row, first item at the left.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
        linearLayoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        textViewDescription =(TextView)findViewById(R.id.text_description);
        buttonReview = (Button)findViewById(R.id.review);

        textViewServiceName=(TextView)findViewById(R.id.service_name);
        textViewAddress=(TextView)findViewById(R.id.address);
        textViewNoOfPerson = (TextView)findViewById(R.id.no_of_person);
        // Selects the category branch in onCreate and onClick.
        searchBy=getIntent().getStringExtra("searchBy");

        serviceId = getIntent().getStringExtra("service_id");
        slot = getIntent().getStringExtra("slot");
        mobile = getIntent().getStringExtra("mobile");
        service_name = getIntent().getStringExtra("service_name");
        service_base_imageUrl = getIntent().getStringExtra("service_base_imageUrl");
        booking_start_date=getIntent().getStringExtra("booking_start_date");
        maxCapacity = getIntent().getStringExtra("maxCapacity");
        // The extra is read under the key serviceOfferPer and forwarded onward as
        // serviceOfferDisPer.
        serviceOfferDisPer = getIntent().getStringExtra("serviceOfferPer");
        location = getIntent().getStringExtra("location");

        // The logged-in user's mobile number overrides the one passed in the intent
        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        // Falls back to an empty string when no login value is stored, so mobile is never null
        // after this line.
        mobile=sharedpreferences.getString(Mobile,"");



        enquire_now =(Button)findViewById(R.id.enquire_now);
        // Wiring the listener here means the button works even before any request returns; onClick
        // guards the unfilled spinners itself.
        enquire_now.setOnClickListener(this);
        purposeSpinner =(Spinner)findViewById(R.id.purpose_name);
        pack_booking = (Spinner)findViewById(R.id.package_name);
        bookingPurposeArrayList=new ArrayList<>();
        bookingPackageArrayList = new ArrayList<>();
    }
    /**
     * Posts the service name and hands the reply to showJSON; the parameter shadows the field of
     * the same name.
     */
    private void getAmenties(final String service_name)
    {
        // The dialog is indeterminate and cannot be cancelled. It closes when the reply or an error
        // comes.
        final ProgressDialog loading = ProgressDialog.show(this,"Loading Data","Please wait...",false,false);
        // The dialog is dismissed in both listeners, so it stays up until the server answers or
        // Volley reports a failure.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_AMENITIES,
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
                        Toast.makeText(DetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {


            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("service_name",service_name);
                params.put("Content-Type","application/json");


                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    /**
     * Expects {"result":[{"amenity_image":..,"amenity_name":..},..]}. Each image path has "./"
     * removed and is appended to the web app base, e.g. "./img/wifi.png" becomes base +
     * "img/wifi.png". replace removes every "./" in the path, not only a leading one.
     */
    private void showJSON(String response){

        String amenity_imageURL,amenity_name;


        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

            for(int i=0;i<serviceRequestsJSON.length();i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);

                amenity_imageURL = jo.getString("amenity_image");
                amenity_name = jo.getString("amenity_name");
                String result =amenity_imageURL.replace("./", "");
                String imageUrl=AppConfig.URL_WEB_APP_CONSTANT+result;
                Amenities amenities = new Amenities();
                amenities.setAmenity_image(imageUrl);
                amenities.setAmenity_name(amenity_name);

                // Entries are appended, so the list keeps all amenities parsed since init.
                listAmenities.add(amenities);

            }

            // The adapter is set only after the whole array parses; a bad entry jumps to the catch
            // and leaves the row without an adapter even though earlier items were added.
            viewAmenityCustomAdapter = new ViewAmenityCustomAdapter(listAmenities,getApplicationContext(),serviceId);
            recyclerView.setAdapter(viewAmenityCustomAdapter);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts serviceId under the key service_id and passes the reply to showJSONGallery.
     */
    private void getGallery(final String service_id)
    {
        // This dialog is not cancellable and is dismissed on the reply or an error.
        final ProgressDialog loading = ProgressDialog.show(this,"Loading Data","Please wait...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_GALLERIES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSONGallery(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        System.out.println(error.getMessage());
                        Toast.makeText(DetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {


            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("service_id",service_id);



                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    /**
     * Builds one ImageView per entry of the "result" array and appends it to the gallery_slider
     * layout, so views from a second call would stack after the first set.
     */
    private void showJSONGallery(String response) {
        String gallery;

        try {
            JSONObject jsonObject = new JSONObject(response);
            // Looked up once before the loop; every image is added to this same container in array
            // order.
            LinearLayout layout = (LinearLayout)findViewById(R.id.gallery_slider);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for(int i=0;i<serviceRequestsJSON.length();i++){
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                gallery = jo.getString("image");
                // Same path rule as the amenities: strip "./" and prefix the web app base.
                String result = gallery.replace("./", "");
                String imageUrl = AppConfig.URL_WEB_APP_CONSTANT+result;
                ImageView imageView = new ImageView(this);
                // View ids are the array indices 0, 1, 2 and so on, in reply order.
                imageView.setId(i);

                imageView.setMaxHeight(200);
                imageView.setPadding(3,3,3,3);
                Picasso.with(this)
                        .load(imageUrl)
                        .resize(702,400)
                        .into(imageView);

                layout.addView(imageView);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The description endpoint returns plain text, not JSON, so the reply is shown unchanged.
     */
    private void getDescription(final String service_name){

        StringRequest stringRequest = new StringRequest(Request.Method.POST,AppConfig.URL_FETCH_DESCRIPTION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        String description = response;
                        textViewDescription.setText(description);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.getMessage());
                        Toast.makeText(DetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {


            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("service_name",service_name);



                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * The parameter is the stored login mobile that onCreate passes in.
     */
    private void reviewButtoEnable(final String mobile){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,AppConfig.URL_REVIEW_ENABLE_BUTTON,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Only the exact reply "success" enables the button; any other text,
                        // including whitespace around it, disables it. On a network error the
                        // button keeps its layout state.
                        if("success".equals(response))
                            buttonReview.setEnabled(true);
                        else
                            buttonReview.setEnabled(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(DetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobile",mobile);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the six average ratings for serviceId and writes them into their text views.
     */
    private void getAvgRate(final String serviceId)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_AVG_RATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // Response is a comma-separated list of the six rating values
                        String[] avgRate=response.split(",");
                        // Positions are fixed: location, value for money, service quality,
                        // amenities, cleanliness, then the review count. For "4,3,5,4,4,12" the
                        // review view shows "12"; parts after the sixth are ignored.
                        String location_rating = avgRate[0];
                        String value_for_money = avgRate[1];
                        String service_quality = avgRate[2];
                        String amenities = avgRate[3];
                        String cleanness = avgRate[4];
                        String user_review = avgRate[5];


                        // Views are looked up inside the listener because only this reply fills
                        // them.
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
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.getMessage());
                        Toast.makeText(DetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {


            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("serviceId",serviceId);



                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * A GET with no parameters: the purpose list is the same for every service. The empty
     * anonymous body adds no overrides.
     */
    private void getPurpose()
    {

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, AppConfig.URL_FETCH_BOOKING_PURPOSE,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSONPurpose(response);

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(DetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {


        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Fills the purpose spinner from the "result" array, each entry's purpose_name.
     */
    private void showJSONPurpose(String response)
    {

        String purpose_name;



        try {
            JSONObject jsonObject = new JSONObject(response);

            // Placeholder first, so the spinner opens on it and onClick can refuse it. A reply
            // with three purposes yields four rows.
            BookingPurpose purpose = new BookingPurpose();
            purpose.setPurpose_name("Purpose of Booking");
            bookingPurposeArrayList.add(purpose);

            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for(int i=0;i<serviceRequestsJSON.length();i++){
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                purpose_name = jo.getString("purpose_name");
                BookingPurpose bookingPurpose = new BookingPurpose();
                bookingPurpose.setPurpose_name(purpose_name);
                bookingPurposeArrayList.add(bookingPurpose);
            }
            // The adapter is set only after the loop, so a parse error leaves the spinner empty
            // and onClick sees no selection.
            purposeSpinner.setAdapter(new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,bookingPurposeArrayList));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the service name; showJSONPackage parses the reply and installs the selection
     * listener.
     */
    private void getPackage(final String service_name)
    {

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, AppConfig.URL_FETCH_PACKAGE_NAME,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        showJSONPackage(response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.getMessage());
                        Log.e("error",String.valueOf(error.getMessage()));
                        Toast.makeText(DetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("service_name",service_name);



                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the "package_data" array, each entry carrying p_name and p_amount, into the spinner
     * list behind a placeholder row.
     */
    private void showJSONPackage(String response)
    {

        // This local shadows the field, which is why the listener below writes the field through
        // DetailsActivity.this.
        String p_name;



        try {
            JSONObject jsonObject = new JSONObject(response);
            PackageBooking packageBooking = new PackageBooking();
            packageBooking.setPackage_name("Packages of Booking");
            bookingPackageArrayList.add(packageBooking);

            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("package_data");
            for(int i=0;i<serviceRequestsJSON.length();i++){
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                p_name = jo.getString("p_name");
                PackageBooking bookingPackage = new PackageBooking();
                bookingPackage.setPackage_name(p_name);
                // Price is kept on the list entry so PackageActivity can be sent it without going
                // back to the JSON.
                bookingPackage.setPackage_price(jo.getString("p_amount"));

                bookingPackageArrayList.add(bookingPackage);
            }

            pack_booking.setAdapter(new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,bookingPackageArrayList));
            // A Spinner reports a selection when its adapter is first laid out, at position 0; the
            // placeholder check stops that from opening PackageActivity by itself.
            pack_booking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the placeholder entry
                    if(i!=0)
                    {
                    // The chosen package, which the Customize Package button sends too.
                    JSONObject chosen = serviceRequestsJSON.optJSONObject(i - 1);
                    // Spinner position i matches JSON entry i - 1 because of the placeholder, e.g.
                    // row 2 reads package_data[1]. These fields stay set after returning from
                    // PackageActivity, so the Customize Package button uses the last package
                    // picked.
                    DetailsActivity.this.p_name = chosen.optString("p_name");
                    package_id = chosen.optString("package_id");
                    p_amount = chosen.optString("p_amount");
                    status = chosen.optString("status");
                    Intent intent = new Intent(DetailsActivity.this,PackageActivity.class);
                    // Name and price come from the spinner entry, which holds the same p_name and
                    // p_amount as the JSON entry read above.
                    intent.putExtra("p_name",bookingPackageArrayList.get(i).getPackage_name());
                    intent.putExtra("package_id",package_id);
                    intent.putExtra("p_amount",bookingPackageArrayList.get(i).getPackage_price());
                    intent.putExtra("status", status);
                    // Re-reads the same extras init read, so the fields keep their values from the
                    // intent.
                    service_base_imageUrl=getIntent().getStringExtra("service_base_imageUrl");
                    intent.putExtra("service_base_imageUrl",service_base_imageUrl);
                    service_name =getIntent().getStringExtra("service_name");
                    intent.putExtra("service_name",service_name);
                    intent.putExtra("service_id",serviceId);
                    // Opens each time the choice changes to a real package; picking the row
                    // already selected does not fire again.
                    startActivity(intent);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Palette generation runs asynchronously; the scrim colors are applied in the listener once it
     * finishes, possibly after the screen is already visible.
     */
    private void dynamicToolbarColor(){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.noimage);
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(R.attr.colorPrimary));
                collapsingToolbarLayout.setStatusBarScrimColor(palette.getMutedColor(R.attr.colorPrimaryDark));
            }
        });
    }

    /**
     * Sets separate text styles for the title in the collapsed and expanded toolbar states.
     */
    private void toolbarTextAppernce(){
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }
}
