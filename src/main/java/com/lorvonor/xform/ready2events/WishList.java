/*
 * Shows the signed-in user's wishlisted services. The mobile number stored in the "login_details"
 * preferences is posted to the wishlist fetch URL, and showJSON turns the "result" array into
 * BusinessService entries shown through WishListServicesAdapter. Tapping a row wires two actions
 * on it: the wishlist icon removes the entry locally, posts a removal and on success refetches,
 * and the details area opens DetailsActivity with values read back from the row.
 * listBusinessService is the one list shared by the activity, the adapter and both response
 * handlers, and those handlers clear it before it is refilled.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishList extends AppCompatActivity {

    String mobile;
    WishListServicesAdapter wishListServicesAdapter;
    /*Login Details */
    public static final String Login_Details = "login_details";
    /**
     * If nothing is stored under this key, mobile is the empty string, and that empty value is
     * what gets posted.
     */
    public static final String Mobile = "mobileKey";
    SharedPreferences sharedpreferences;
    ListView listView;

    /**
     * Each new adapter gets this list by reference. The remove click changes it, and both response
     * handlers clear it.
     */
    private List<BusinessService> listBusinessService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Wish List");
        setContentView(R.layout.wish_list_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        mobile = sharedpreferences.getString(Mobile, "");

        // The response handler uses listBusinessService and listView, which are only set below.
        // This call therefore depends on the response arriving after onCreate returns.
        getAllServiceWishlist(mobile);

        listBusinessService = new ArrayList<BusinessService>();

        listView = (ListView) findViewById(R.id.list);
        // The icon and details listeners are attached only when a row is tapped. They are attached
        // again on every tap of that row view.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {


                // Row values are read back from the adapter's views: texts for name, id and
                // location, and tags for image URL, offer percentage and search category.
                final String serviceName = ((TextView) view.findViewById(R.id.textServiceName))
                        .getText().toString();

                final String serviceId = ((TextView) view.findViewById(R.id.textServiceId))
                        .getText().toString();


                final String service_base_imageUrl = view
                        .findViewById(R.id.image_wishlist).getTag().toString();

                final String offerPercentage = view
                        .findViewById(R.id.textOfferPercentage).getTag().toString();

                final String searchBy = view
                        .findViewById(R.id.textSearchBy).getTag().toString();

                // This text comes from the feed's "location" field, which showJSON stored as the
                // city.
                final String location = ((TextView) view.findViewById(R.id.textServiceCityName))
                        .getText().toString();

                final ImageView imageView = (ImageView) view.findViewById(R.id.ic_wishlist);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing item
                        listBusinessService.remove(position);
                        // Notify data changed
                        wishListServicesAdapter.notifyDataSetChanged();

                        // The row vanishes at once from the local list. removeWishListService then
                        // posts the deletion and, on success, refetches, so the server's list
                        // replaces the local one.
                        removeWishListService(mobile, serviceId);
                    }
                });


                LinearLayout viewServiceDetails = (LinearLayout) view.findViewById(R.id.viewServiceDetails);
                viewServiceDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Launching DetailsActivity

                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        // The date has a two-digit day, a two-digit month and a four-digit year,
                        // joined by hyphens. It is sent both as booking_start_date and as date.
                        String todayDate = df.format(new Date());

                        Intent i = new Intent(WishList.this, DetailsActivity.class);
                        // sending data to new activity
                        i.putExtra("service_id", serviceId);
                        i.putExtra("serviceOfferPer", offerPercentage);
                        i.putExtra("service_name", serviceName);
                        i.putExtra("service_base_imageUrl", service_base_imageUrl);
                        i.putExtra("location", location);
                        i.putExtra("booking_start_date", todayDate);
                        i.putExtra("date", todayDate);
                        i.putExtra("searchBy", searchBy);
                        // maxCapacity is passed as the fixed "100". The row's textMaxCapacity tag
                        // is not read here.
                        i.putExtra("maxCapacity", "100");

                        listView.getContext().startActivity(i);

                    }
                });


            }
        });


    }

    private void removeWishListService(final String mobile, final String serviceId) {
        // The dialog can't be cancelled and is dismissed on either outcome, so the screen stays
        // blocked until the request ends.
        final ProgressDialog loading = ProgressDialog.show(this, "Deleting WishList Service", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_REMEOVE_WISHLIST_WITH_SERVICE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();

                        // Cleared before the refetch. getAllServiceWishlist clears the list again
                        // when its own response arrives.
                        listBusinessService.clear();

                         getAllServiceWishlist(mobile);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure no refetch is made, so a row removed locally stays gone from
                        // the screen.
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("mobile", mobile);
                // The server gets both the user's number and the service id to delete.
                params.put("serviceId", serviceId);

                return params;
            }
        };

        // The queue comes from CustomVolleyRequest for this context rather than a new one per
        // call.
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();
        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Up behaves like Back: super.onBackPressed() closes the screen. Any other item returns false,
     * which leaves it to the framework.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * method make volley network call and parses json
     */
    private void getAllServiceWishlist(final String mobile) {
        // Shows a blocking dialog. Both outcomes dismiss it, and only success changes the list.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_SERVICE_DATA_WISHLIST_BY_MOBILE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();

                        // Clearing first makes each response replace the current entries rather
                        // than add to them.
                        listBusinessService.clear();

                        showJSON(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list keeps whatever it held before.
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("mobile", mobile);

                return params;
            }
        };

        RequestQueue requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();
        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * parsing json response and passing the data to BusinessService view list adapter
     *
     * @param json json response
     */
    private void showJSON(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "result", or a missing field below, throws and skips the rest, including
            // the adapter update. Entries added before the failure stay in the list.
            JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                BusinessService businessService = new BusinessService();

                String serviceName = jo.getString("name");
                jo.getString("city");
                String thumbnailUrl = jo.getString("service_base_image");
                String price = jo.getString("price");
                String location = jo.getString("location");

                // Every "./" is removed before the web app base is prefixed. For example,
                // "./uploads/a.jpg" becomes the base followed by "uploads/a.jpg".
                String result = thumbnailUrl.replace("./", "");
                String imageUrl = AppConfig.URL_WEB_APP_CONSTANT + result;

                // This local mobile shadows the field, so the user's number used for requests is
                // untouched.
                String mobile = jo.getString("mobile");

                Log.i("BusinessService Name ", "serviceName: " + serviceName);


                businessService.setServiceName(serviceName);
                // The city shown in the row comes from the "location" field.
                businessService.setCity(location);
                businessService.setThumbnailUrl(imageUrl);
                businessService.setPrice(price);
                businessService.setMobile(mobile);
                businessService.setServiceId(AppConfig.getEmptyString(jo.getString("id")));
                businessService.setMaxCapacity(AppConfig.getEmptyString(jo.getString("max_capacity")));
                businessService.setOfferPercenatge(AppConfig.getEmptyString(jo.getString("offer_percentage")));
                businessService.setSearchBy(AppConfig.getEmptyString(jo.getString("category_for_multisearch")));

                listBusinessService.add(businessService);

            }


            // A new adapter wraps the same list on each load. The remove click works through
            // whichever adapter was attached last.
            wishListServicesAdapter = new WishListServicesAdapter(WishList.this, listBusinessService);
            listView.setAdapter(wishListServicesAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
