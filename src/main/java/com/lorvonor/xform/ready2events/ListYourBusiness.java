/*
 * Collects a business listing and posts it to the server. On creation it requests the service
 * categories and the states over Volley. Picking a state requests its cities, and picking a city
 * requests its locations. Each reply rebuilds a list that starts with a placeholder row and backs
 * its spinner. The chosen ids go into the state_id, city_id and location_id fields, which the
 * submit handler reads together with the picked image in the bitmap field. If every check passes,
 * the form is posted with the image as a Base64 JPEG.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListYourBusiness extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * These hold the last values read from the form on submit, and the ids of the chosen state,
     * city and location as decimal strings. The three id fields stay null until their spinner
     * reports a selection.
     */
    String cat_text,name,price,address,city,state,location,location_id,state_id,city_id,min_capacity,max_capacity,description;
    private EditText inputBusinessName,inputPrice,inputAddress,inputDescription,minCapacity,maxCapacity;
    private Button btnSubmit;
    private Spinner categorySpinner,stateSpinner,citySpinner,locationSpinner;
    /**
     * Category names shown by the category spinner. Index 0 is the placeholder row added by
     * showJSON.
     */
    ArrayList<String> categoryList;
    ArrayList<String> varlist = new ArrayList<>();
    /**
     * These back the city, location and state spinners, and spinner positions index straight into
     * them. So each list and the adapter set on its spinner have to hold the same rows.
     */
    ArrayList<City> cityArrayList;
    ArrayList<Location> locationArrayList;
    ArrayList<State> stateArrayList;
    /**
     * Request code sent with the chooser intent. onActivityResult accepts a result only when it
     * carries this code.
     */
    private int PICK_IMAGE_REQUEST = 1;

    private Button buttonChoose;
    private Button buttonUpload;

    private ImageView imageView;

    /**
     * The picked image, decoded at full size. It is null until a pick succeeds, and submit refuses
     * to post while it is null.
     */
    private Bitmap bitmap;

    /**
     * Preference file and key from which onClick reads the value sent as addedby. A missing key
     * gives an empty string.
     */
    public static final String Login_Details="login_details";
    public static final String Mobile="mobileKey";
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_your_business_activity);
        getSupportActionBar().setTitle("List Your Business");

        // The lists are created before any request is sent, because the reply handlers add to
        // them.
        stateArrayList = new ArrayList<State>();
        cityArrayList = new ArrayList<City>();
        locationArrayList = new ArrayList<Location>();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputBusinessName = (EditText) findViewById(R.id.name);
        inputPrice = (EditText) findViewById(R.id.price);
        minCapacity = (EditText) findViewById(R.id.minCapacity);
        maxCapacity = (EditText) findViewById(R.id.maxCapacity);
        inputAddress = (EditText) findViewById(R.id.address);
        inputDescription = (EditText) findViewById(R.id.description);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        buttonChoose = (Button) findViewById(R.id.buttonChoose);
        imageView = (ImageView) findViewById(R.id.imageView);

        buttonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser();
            }
        });

        categoryList = new ArrayList<String>();
        categorySpinner = (Spinner) findViewById(R.id.spinner);
        stateSpinner =  (Spinner) findViewById(R.id.state);
        citySpinner =  (Spinner) findViewById(R.id.city);
        locationSpinner =  (Spinner) findViewById(R.id.location);


        // The activity is registered for all four spinners, but the next three calls replace it on
        // state, city and location. Only the category spinner keeps the activity as its listener.
        categorySpinner.setOnItemSelectedListener(this);
        stateSpinner.setOnItemSelectedListener(this);
        citySpinner.setOnItemSelectedListener(this);
        locationSpinner.setOnItemSelectedListener(this);

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // arg2 is the row position, which indexes stateArrayList because that same list
                // backs the adapter.
                State state = stateArrayList.get(arg2);
                Integer sta = state.getState_id();
                state_id=sta.toString();

                // A row whose id reads as "0" requests no cities. Any other id asks the server for
                // that state's cities.
                if(!state_id.equals("0")) {
                    getCityByStateID(state_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Same as the state listener: the position indexes cityArrayList, and an id of "0"
                // fetches nothing.
                City city = cityArrayList.get(arg2);
                Integer cit = city.getCity_id();
                city_id=cit.toString();
                if(!city_id.equals("0")) {
                    getLocationByCityID(city_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // This only records the id. Location is the last level, so nothing more is
                // fetched.
                Location location = locationArrayList.get(arg2);
                Integer loc = location.getLocation_id();
                location_id =loc.toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Both requests run at once and their replies may arrive in either order. Each reply fills
        // only its own spinner.
        getServiceCategory();
        getState();
    }

    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onClick(View v) {
        // Read on each submit, so the value stored at that moment is the one sent.
        sharedpreferences =getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        String addedby = sharedpreferences.getString(Mobile,"");

        name = inputBusinessName.getText().toString().trim();
        price = inputPrice.getText().toString().trim();
        address = inputAddress.getText().toString().trim();
        description = inputDescription.getText().toString().trim();

        stateSpinner =  (Spinner) findViewById(R.id.state);
        citySpinner =  (Spinner) findViewById(R.id.city);
        locationSpinner =  (Spinner) findViewById(R.id.location);

        min_capacity = minCapacity.getText().toString().trim();
        max_capacity = maxCapacity.getText().toString().trim();

        categorySpinner = (Spinner) findViewById(R.id.spinner);
        // No item is selected while the categories have not loaded; that counts as none chosen.
        cat_text = categorySpinner.getSelectedItem() == null ? "" : categorySpinner.getSelectedItem().toString();

        // Checks run in this order and stop at the first failure, so one tap shows at most one
        // message: category, image, name, price, min and max capacity, state, city, location,
        // address, description.
        if(cat_text.equalsIgnoreCase("Select Service Category") || "".equals(cat_text)){
            Toast.makeText(this, "Please Select Service Category",Toast.LENGTH_LONG).show();
            categorySpinner.requestFocus();
        }
        else if(bitmap==null){
            Toast.makeText(this, "Please Select Image",Toast.LENGTH_LONG).show();
            imageView.requestFocus();
        }
        else if (inputBusinessName.getText().toString().length() == 0) {
            inputBusinessName.setError("Business name not entered");
            inputBusinessName.requestFocus();
        }
        else if (inputPrice.getText().toString().length() == 0) {
            inputPrice.setError("Price not entered");
            inputPrice.requestFocus();
        }
        else if (minCapacity.getText().toString().length() == 0) {
            minCapacity.setError("Min Capacity not entered");
            minCapacity.requestFocus();
        }
        else if (maxCapacity.getText().toString().length()==0) {
            maxCapacity.setError("Max Capacity not entered");
            maxCapacity.requestFocus();
        }
        else if(state_id == null || state_id.equalsIgnoreCase("Select State")|| "0".equals(state_id)){
            Toast.makeText(this, "Please Select state",Toast.LENGTH_LONG).show();
        }
        else if(city_id == null || city_id.equalsIgnoreCase("Select City")|| "0".equals(city_id)){
            Toast.makeText(this, "Please Select city",Toast.LENGTH_LONG).show();
        }
        else if(location_id == null || location_id.equalsIgnoreCase("Select Location")|| "0".equals(location_id)){
            Toast.makeText(this, "Please Select location",Toast.LENGTH_LONG).show();
        }
        else if (inputAddress.getText().toString().length() == 0) {
            inputAddress.setError("Landmark not entered");
            inputAddress.requestFocus();
        }
        else if (inputDescription.getText().toString().length() == 0) {
            inputDescription.setError("Description not entered");
            inputDescription.requestFocus();
        }
        else
        {
            // Passes the trimmed values read above. state_id, city_id and location_id become the
            // state, city and location parameters.
            sendRequest(name,price,address,description,state_id,city_id,location_id,min_capacity,max_capacity,cat_text,addedby);
        }
    }

    //Function to send data to server
    private void sendRequest(final String name, final String price,final String address,
                             final String description,final String state,final String city,final String location,
                             final String min_capacity,final String max_capacity, final String cat_text,final String addedby) {

        // Both false flags make the dialog determinate and not cancelable by the user. It is
        // dismissed on every reply and in the error listener.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        // The request posts form parameters. Volley delivers replies and errors on the main
        // thread, which lets the listeners touch views and the dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_LIST_YOUR_BUSINESS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Only a body equal to "Success", ignoring case, counts as saved. Any
                        // other reply is shown as it is, and the form stays.
                        if (response.equalsIgnoreCase("Success")) {
                            //If the response is right
                            Intent intent = getIntent();
                            // The activity is finished and relaunched with the intent it was
                            // started with, which gives a fresh, empty form. ShowBusiness is then
                            // started as well.
                            finish();
                            startActivity(intent);
                            finish();
                            Toast.makeText(getApplicationContext(), "Business saved successfully!", Toast.LENGTH_LONG).show();
                            loading.dismiss();

                            Intent i = new Intent(ListYourBusiness.this,ShowBusiness.class);
                            startActivity(i);
                        } else {
                            loading.dismiss();
                            Toast.makeText(ListYourBusiness.this, response, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The dialog is dismissed here too, so a failed upload does not leave the
                        // screen blocked.
                        Toast.makeText(ListYourBusiness.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                })
        {

            @Override
            protected Map<String, String> getParams() {
                //Converting Bitmap to String
                String image = getStringImage(bitmap);

                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("name", name);
                // The place ids go in as city, state and location. The category is sent by its
                // display name, not by an id.
                params.put("city", city);
                params.put("state", state);
                params.put("address", address);
                params.put("description", description);
                params.put("location", location);
                params.put("cat_text", cat_text);
                params.put("service_base_image", image);
                params.put("price", price);
                params.put("min_capacity", min_capacity);
                params.put("max_capacity", max_capacity);
                params.put("addedby",addedby);

                //returning parameters
                return params;
            }
        };

        // A new RequestQueue is created for each call, as in the other request methods here.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the categories by GET and hands the reply to showJSON. A failure is printed and
     * shown as a toast, and the spinner then gets no adapter.
     */
    private void getServiceCategory() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_FETCH_SERVICE_CATEGORY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                                System.out.println(error.getMessage());
                        Toast.makeText(ListYourBusiness.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }){
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Expects an object whose "result" array holds objects with a "service_category_name" string.
     * The placeholder is added first so it lands at index 0, which onClick rejects by its text.
     * categoryList is appended to, not cleared, and only this one request fills it.
     */
    private void showJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

            categoryList.add("Select Service Category");

            for (int i = 0; i < serviceRequestsJSON.length(); i++) {

                String service_category_name = serviceRequestsJSON.getJSONObject(i).getString("service_category_name");

                categoryList.add(service_category_name);
            }

            categorySpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, categoryList));

        } catch (Exception e) {
            // Any parse failure ends up here. Names added before the failure stay in categoryList,
            // but no adapter is set.
            e.printStackTrace();
        }
    }

    /**
     * Compresses the image to JPEG at quality 50 in memory and Base64-encodes the bytes. bmp must
     * not be null, and onClick only submits once an image has been picked. Encoding adds about a
     * third, so 30,000 JPEG bytes become 40,000 characters. Base64.DEFAULT also puts a newline
     * after every 76 characters.
     */
    public static String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling, or a reply without a Uri, leaves bitmap and the preview as they were.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // Decodes the whole image at full resolution. If reading fails, the trace is
                // printed and bitmap keeps its earlier value.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Only the action bar's up arrow is handled, by acting as Back. Other items return false,
        // so the default handling runs.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
        }
        return result;
    }

    /**
     * Fetches the states by GET and hands the reply to showJSONState. An error is only shown as a
     * toast.
     */
    private void getState() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_FETCH_STATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSONState(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ListYourBusiness.this, error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }) {

        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void showJSONState(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);

            // The placeholder row gets a name only, so its id is whatever State holds by default.
            // The state listener skips it only if that id reads as "0".
            State state = new State();
            state.setState_name("Select State");
            stateArrayList.add(state);
            // Each "result" entry must carry state_name and state_id, with the id given as a
            // string and parsed to an int.
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                String state_name = jo.getString("state_name");
                String state_id = jo.getString("state_id");

                State sta = new State();
                sta.setState_name(state_name);
                // parseInt throws on a non-numeric id. The catch below then prints it, keeps the
                // rows added so far and sets no adapter.
                sta.setState_id(Integer.parseInt(state_id));
                stateArrayList.add(sta);
            }

            stateSpinner.setAdapter(new ArrayAdapter<State>(this, android.R.layout.simple_spinner_dropdown_item, stateArrayList));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts state_id as a form parameter. The list is cleared only when a reply arrives, just
     * before showJSONCity refills it and sets a new adapter. On an error the previous cities stay.
     */
    private void getCityByStateID( final String state_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_CITY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cityArrayList.clear();
                showJSONCity(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ListYourBusiness.this, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("state_id", state_id);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Same shape as the state reply, with city_name and city_id. The placeholder goes in first at
     * index 0, and a parse failure sets no adapter.
     */
    private void showJSONCity(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            City city = new City();
            city.setCity_name("Select City");
            cityArrayList.add(city);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                String city_name = jo.getString("city_name");
                String city_id = jo.getString("city_id");

                City cit = new City();
                cit.setCity_name(city_name);
                cit.setCity_id(Integer.parseInt(city_id));
                cityArrayList.add(cit);
            }

            citySpinner.setAdapter(new ArrayAdapter<City>(this, android.R.layout.simple_spinner_dropdown_item, cityArrayList));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as getCityByStateID, with city_id posted to the location endpoint. An error
     * keeps the previous locations.
     */
    private void getLocationByCityID( final String city_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_LOCATION_LIST_BUSINESS_BY_CITY_ID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                locationArrayList.clear();
                showJSONLocation(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ListYourBusiness.this, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("city_id", city_id);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds locationArrayList from "result" objects with location_name and location_id,
     * placeholder first. A non-numeric id or a missing key prints the trace and sets no adapter.
     */
    private void showJSONLocation(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            Location location = new Location();
            location.setLocation_name("Select Location");
            locationArrayList.add(location);
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                String location_name = jo.getString("location_name");
                String location_id = jo.getString("location_id");

                Location loc = new Location();
                loc.setLocation_name(location_name);
                loc.setLocation_id(Integer.parseInt(location_id));
                locationArrayList.add(loc);
            }

            locationSpinner.setAdapter(new ArrayAdapter<Location>(this, android.R.layout.simple_spinner_dropdown_item, locationArrayList));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
