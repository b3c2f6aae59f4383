/*
 * Shows a list of event-service results as HCardAdapter cards in a RecyclerView, fetched with
 * Volley POST requests from one of four endpoints: the first search, an offer search, a price sort
 * and a combined filter. Every success response goes through showJSON, which fills the one shared
 * listBusinessService and installs a new adapter around it. The sort and filter bottom-sheet
 * dialogs start new requests, and the filter dialog also loads city names into an autocomplete and
 * location names into a checkbox list. getParams callbacks store service_category_id and status in
 * fields, which later requests and showJSON read. A local broadcast receiver, registered in
 * onCreate and removed in onDestroy, keeps the wish-list counter current.
 */
package com.lorvonor.xform.ready2events;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import java.util.List;
import java.util.Map;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSearchResultsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The single result list behind every adapter this activity builds; the sort, filter and offer
     * responses clear it before refilling, while the first getData response appends to the empty
     * list made in onCreate.
     */
    private List<BusinessService> listBusinessService;

    /**
     * The location checkbox list inside the filter dialog; it is assigned each time
     * openBottomSheetFilter runs, and showJSONLocation and showJSONLocation1 attach their adapters
     * to it.
     */
    ListView mainListView;
    /**
     * Search inputs copied from the launching intent in onCreate; any extra that is absent stays
     * null.
     */
    String  searchBy,
            booking_start_date,
            booking_end_date,
            location,
            minCapacity,
            maxCapacity,
            offer_id;
    /**
     * SharedPreferences file name and key under which the user's mobile number is read in
     * onCreate.
     */
    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";
    SharedPreferences sharedpreferences;
    String mobile;
    private AutoCompleteTextView list_view_city;
    private ArrayAdapter<City> listAdapter ;
    RangeSeekBar seekBarInteger;
    /**
     * Capacity range from the filter slider; the pair 0 and 0 means the slider was never moved,
     * and the filter button then sends empty strings instead.
     */
    Integer minValueCapacity = 0;
    Integer maxValueCapacity = 0;
    /**
     * Price filter choice, "less", "between" or "greater", or null when no price box is checked.
     */
    String sortStringPrice = null;
    /**
     * Category id sent with each search, set inside getParams from searchBy; if searchBy matches
     * none of the four labels it keeps its earlier value, null at first.
     */
    String service_category_id = null;
    Intent intent;
    /**
     * Parallel lists filled by showJSONCity, so index i in both comes from the same JSON entry.
     */
    ArrayList<String> cityList;
    ArrayList<String> cityListID;
    TextView wishListCount;
    /**
     * Flag handed to HCardAdapter by showJSON; it is null until getData's getParams or the offer
     * branch of onCreate sets it.
     */
    Boolean status;
    private ArrayAdapter<String> cityListAdapter ;
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets the wish list counter from the "wishListCount" extra of a "custom-message"
            // local broadcast; the receiver is registered in onCreate and unregistered in
            // onDestroy.
            wishListCount.setText(intent.getStringExtra("wishListCount"));
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hall_activity);
        // Shows the up arrow, which onOptionsItemSelected turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchBy = getIntent().getStringExtra("searchBy");
        booking_start_date = getIntent().getStringExtra("booking_start_date");
        booking_end_date = getIntent().getStringExtra("booking_end_date");
        location = getIntent().getStringExtra("location");
        minCapacity = getIntent().getStringExtra("minCapacity");
        maxCapacity = getIntent().getStringExtra("maxCapacity");
        offer_id = getIntent().getStringExtra("offer_id");

        getSupportActionBar().setTitle(searchBy);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        listBusinessService = new ArrayList<>();

        // Starts the city and location downloads; their responses arrive later on the main thread
        // and fill cityList and locationList.
        getCity();
        getLocation();
        cityList = new ArrayList<>();
        cityListID = new ArrayList<>();
        // A non-empty offer id sends the search to the offer endpoint with the start date and
        // offer id, and the cards show the enquiry button. Otherwise the normal search runs with
        // all the filters from the intent.
        String offerId = StringUtil.getEmptyString(offer_id);
        if(offerId.length() >0){
            status = true;
            getOfferServices(booking_start_date,offer_id);
        } else {
            getData(booking_start_date, booking_end_date, location, minCapacity, maxCapacity);
        }

        final LinearLayout showModalBottomSheetSort = (LinearLayout) findViewById(R.id.sort_footer);
        showModalBottomSheetSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBottomSheetSort();
            }
        });

        final LinearLayout showModalBottomSheetFilter = (LinearLayout)findViewById(R.id.sort_filter_multi_field);
        showModalBottomSheetFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBottomSheetFilter();
            }
        });

        final RelativeLayout my_wish_list = (RelativeLayout)findViewById(R.id.my_wish_list);
        my_wish_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ServiceSearchResultsActivity.this, WishList.class);
                startActivity(intent);
            }
        });
        // The stored mobile number, or an empty string when none is saved, is passed to the
        // wish-list count request below.
        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        mobile = sharedpreferences.getString(Mobile, "");

        // The counter view is looked up before the receiver is registered, so a broadcast cannot
        // reach onReceive while wishListCount is still null.
        wishListCount = (TextView) findViewById(R.id.wish_list_count);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-message"));
        // An HCardAdapter built only to request the wish-list count for the stored mobile number.
        HCardAdapter hc =  new HCardAdapter(this);
        hc.getAllWishListCount(mobile);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver set up in onCreate so the broadcast manager no longer holds
        // this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * First search request; the arguments come from the intent extras, and the response is shown
     * through showJSON unless the server answers with the plain-text sentinel.
     */
    private void getData(final String booking_start_date, final String booking_end_date, final String location, final String minCapacity, final String maxCapacity) {
        // The dialog is not cancelable (last argument false), so it stays until one of the two
        // listeners below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this,"Loading Data","Please wait...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_SERVICE_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // The server signals an empty search with this exact plain-text body; any
                        // other body is parsed as JSON and a parse failure is caught in showJSON.
                        if ("Service Not Available".equals(response)) {
                            Toast.makeText(ServiceSearchResultsActivity.this, "Service Not Available", Toast.LENGTH_LONG).show();
                        } else {
                            showJSON(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                    }
                }) {
            // Volley calls this when it builds the request body, so service_category_id and status
            // are set before the response reaches showJSON; for example searchBy "Hall" sends
            // service_category_id "4" and leaves status true, while "Lawn" sends "2" and sets
            // status false.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                if("Lawn".equals(searchBy)){
                    service_category_id = "2";
                    status = false;
                }
                else if("Hall".equals(searchBy)){
                    service_category_id = "4";
                    status = true;
                }
                else if("Caterer".equals(searchBy)){
                    service_category_id = "1";
                    status = true;
                }
                else if("Decoration".equals(searchBy)){
                    service_category_id = "3";
                    status = true;
                }

                params.put("service_category_id",service_category_id);
                params.put("booking_start_date",booking_start_date);
                params.put("booking_end_date",booking_end_date);
                params.put("location",location);
                params.put("minCapacity",minCapacity);
                params.put("maxCapacity",maxCapacity);
                params.put("searchBy",searchBy);
                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Expects an object whose "result" array holds one service per entry; a missing key in any
     * entry throws JSONException, which ends the loop and skips the adapter update below.
     */
    private void showJSON(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONArray serviceRequestsJSON = jsonObj.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                BusinessService businessService = new BusinessService();
                /*Variables Declaration*/
                String imageUrl, thumbnailUrl;
                /*Variables Assignment*/
                thumbnailUrl= AppConfig.getEmptyString(jo.getString("service_base_image"));
                // Builds the full image URL by removing every "./" from the stored path and
                // prefixing the web app base, for example "./uploads/a.jpg" becomes base plus
                // "uploads/a.jpg".
                imageUrl = AppConfig.URL_WEB_APP_CONSTANT + thumbnailUrl.replace("./", "");
                businessService.setServiceId(AppConfig.getEmptyString(jo.getString("id")));
                businessService.setServiceName(AppConfig.getEmptyString(jo.getString("name")));
                businessService.setCity(AppConfig.getEmptyString(jo.getString("location")));
                businessService.setThumbnailUrl(imageUrl);
                businessService.setPrice(AppConfig.getEmptyString(jo.getString("price")));
                businessService.setMobile(AppConfig.getEmptyString(jo.getString("addedby")));
                businessService.setOfferCaption(AppConfig.getEmptyString(jo.getString("offer_caption")));
                businessService.setOfferPercenatge(AppConfig.getEmptyString(jo.getString("offer_percentage")));
                businessService.setRating(AppConfig.getEmptyString(jo.getString("rate")));
                businessService.setSlot(AppConfig.getEmptyString(jo.getString("is_full_day")));
                businessService.setMaxCapacity(AppConfig.getEmptyString(jo.getString("max_capacity")));
                businessService.setWishListId(AppConfig.getEmptyString(jo.getString("wishlist_id")));
                businessService.setWishListMobile(AppConfig.getEmptyString(jo.getString("mobile")));
                // The date comes from the "date" intent extra, not from booking_start_date.
                businessService.setDate(getIntent().getStringExtra("date"));
                /*Keep only non whole-day services of the searched category*/
                String slot = AppConfig.getEmptyString(jo.getString("is_full_day"));
                // Rows marked "WholeDay" are dropped. The rest are kept only when
                // category_for_multisearch equals searchBy exactly, case included; offer results
                // come without searchBy and keep every category. If nothing passes, a new, empty
                // adapter is still installed.
                if(!slot.equals("WholeDay")){
                    if(searchBy == null || searchBy.equals(jo.getString("category_for_multisearch"))){
                        listBusinessService.add(businessService);

                    }
                }
            }
            // A new adapter is built on every response around the same listBusinessService
            // instance. status comes from the last getData request, or is true for offer results.
            adapter = new HCardAdapter(listBusinessService,searchBy,booking_start_date, getApplicationContext(),status,getIntent().getStringExtra("date"));
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * One row of the filter dialog's location list: a name plus the checked flag the filter button
     * reads; toString returns the name so an ArrayAdapter can show it.
     */
    private static class Location {

        private String name = "";
        private boolean checked = false;

        public Location() {

        }

        public Location(String name) {
            this.name = name;
        }

        public Location(String name, boolean checked) {
            this.name = name;
            this.checked = checked;
        }

        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String toString() {
            return name;
        }

        /**
         * Used by the row-click listener so a click anywhere on the row flips the flag, not only a
         * click on the checkbox.
         */
        public void toggleChecked() { checked = !checked; }
    }

    /**
     * Binds Location items to simplerow views, keeping each checkbox and its model flag in step
     * through a view holder and the checkbox tag.
     */
    private static class LocationArrayAdapter extends ArrayAdapter<Location> {
        private LayoutInflater inflater;

        public LocationArrayAdapter(Context context, List<Location> locationList) {
            // The layout and text view id given to the superclass are the same ones getView
            // inflates and fills, so both paths show the same row.
            super(context, R.layout.simplerow, R.id.rowTextView, locationList);
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(context) ;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Location to use at this row of list
            Location location = getItem(position);
            // Check if an existing view is being used, otherwise inflate the view
            TextView textView;
            CheckBox      checkBox;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.simplerow, null);
                // Lookup subviews for fast access
                textView = (TextView) convertView.findViewById(R.id.rowTextView);
                checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
                // The holder is stored on the row so a recycled row reaches its views without
                // calling findViewById again.
                convertView.setTag(new LocationViewHolder(textView, checkBox));
                // Will be called when user click on Checkbox
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v ;
                        Location location = (Location) cb.getTag();
                        location.setChecked(cb.isChecked());
                    }
                });
            }
            // Reuse existing view
            else {
                LocationViewHolder viewHolder = (LocationViewHolder) convertView.getTag();
                checkBox = viewHolder.getCheckBox() ;
                textView = viewHolder.getTextView() ;
            }
            // Tag the CheckBox with the Location it is displaying, so that we know
            // which Location  was clicked in the listener.
            checkBox.setTag(location);

            // Setting the box from the model on every bind stops a recycled row from keeping the
            // previous item's check state.
            checkBox.setChecked(location.isChecked());
            textView.setText(location.getName());
            return convertView;
        }

    }
    // Class used to optimize listview scroll performance
    private static class LocationViewHolder {
        /**
         * Child views of one simplerow row, kept in the row's tag by the adapter.
         */
        private CheckBox  checkBox ;
        private TextView  textView ;
        public LocationViewHolder() {}
        public LocationViewHolder(TextView textView, CheckBox checkBox) {
            this.checkBox = checkBox ;
            this.textView = textView ;
        }
        public CheckBox getCheckBox() {
            return checkBox;
        }
        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }
        public TextView getTextView() {
            return textView;
        }
        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

    /*City Array*/
    private static class City {

        private String name = "";
        private boolean checked = false;

        public City() {

        }

        public City(String name) {
            this.name = name;
        }

        public City(String name, boolean checked) {
            this.name = name;
            this.checked = checked;
        }

        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String toString() {
            return name;
        }

        public void toggleChecked() { checked = !checked; }
    } // City

    /**
     * Same view-holder binding as LocationArrayAdapter, applied to City items and CityViewHolder.
     */
    private static class CityArrayAdapter extends ArrayAdapter<City> {
        private LayoutInflater inflater;
        public CityArrayAdapter(Context context, List<City> cityList) {
            super(context, R.layout.simplerow, R.id.rowTextView, cityList);
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(context) ;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // City to use at this row of list
            City city = getItem(position);
            // Check if an existing view is being used, otherwise inflate the view
            TextView textView;
            CheckBox      checkBox;
            if (convertView == null) {
                // As with locations, the holder and a one-time click listener are set only when a
                // row is inflated, and the tag set below points the listener at the bound City.
                convertView = inflater.inflate(R.layout.simplerow, null);
                // Lookup subviews for fast access
                textView = (TextView) convertView.findViewById(R.id.rowTextView);
                checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
                convertView.setTag(new CityViewHolder(textView, checkBox));
                // Will be called when user click on Checkbox
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v ;
                        City city = (City) cb.getTag();
                        city.setChecked(cb.isChecked());
                    }
                });
            }
            // Reuse existing view
            else {
                CityViewHolder viewHolder = (CityViewHolder) convertView.getTag();
                checkBox = viewHolder.getCheckBox() ;
                textView = viewHolder.getTextView() ;
            }
            // Tag the CheckBox with the City it is displaying, so that we know
            // which City  was clicked in the listener.
            checkBox.setTag(city);

            // The box is set from the City flag on every bind so recycled rows do not keep a
            // previous item's state.
            checkBox.setChecked(city.isChecked());
            textView.setText(city.getName());
            return convertView;
        }
    }

    // Class used to optimize listview scroll performance
    private static class CityViewHolder {
        /**
         * Child views of one City row, kept in the row's tag by CityArrayAdapter.
         */
        private CheckBox  checkBox ;
        private TextView  textView ;
        public CityViewHolder() {}
        public CityViewHolder(TextView textView, CheckBox checkBox) {
            this.checkBox = checkBox ;
            this.textView = textView ;
        }
        public CheckBox getCheckBox() {
            return checkBox;
        }
        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }
        public TextView getTextView() {
            return textView;
        }
        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

    /**
     * Shows a full-width dialog docked at the bottom with two price-sort options; each option
     * clears the list, requests the sorted data and closes the dialog.
     */
    public void openBottomSheetSort() {
        View view = getLayoutInflater().inflate(R.layout.dialog_modal_sort, null);

        final LinearLayout lth_asc = (LinearLayout) view.findViewById(R.id.lth_asc);
        final LinearLayout htl_desc = (LinearLayout) view.findViewById(R.id.htl_desc);

        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        // Width MATCH_PARENT and BOTTOM gravity make the plain Dialog sit along the bottom edge of
        // the screen.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();


        /*LTH Click*/
        lth_asc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing here empties the shared list while the request runs; the response
                // clears it again before showJSON refills it.
                listBusinessService.clear();
                String sort_order = "ASC";
                getSortServiceData(sort_order);
                mBottomSheetDialog.dismiss();

            }
        });
        /*HTL Click*/
        htl_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listBusinessService.clear();
                String sort_order = "DESC";
                getSortServiceData(sort_order);
                mBottomSheetDialog.dismiss();
            }
        });

    }
    /*Get Data Sorted By Price In The Given Order*/
    private void getSortServiceData(final String sort_order) {
        final ProgressDialog loading = ProgressDialog.show(this,"Loading Data","Please wait...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_SORT_SERVICES_BY_PRICE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        if ("Service Not Available".equals(response)) {
                            Toast.makeText(ServiceSearchResultsActivity.this, "Service Not Available", Toast.LENGTH_LONG).show();
                        } else {
                            listBusinessService.clear();
                            showJSON(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                if("Lawn".equals(searchBy))
                    service_category_id = "2";
                else if("Hall".equals(searchBy))
                    service_category_id = "4";
                else if("Caterer".equals(searchBy))
                    service_category_id = "1";
                else if("Decoration".equals(searchBy))
                    service_category_id = "3";

                params.put("service_category_id",service_category_id);
                params.put("sort_order",sort_order);
                params.put("booking_start_date",booking_start_date);
                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }


    /*Open Bottom Sheet On Click of Filter Button*/
    public void openBottomSheetFilter() {
        View view = getLayoutInflater().inflate(R.layout.dialog_modal_filter, null);

        // These downloads finish after this method returns, by which time list_view_city and
        // mainListView below are assigned, so their responses can attach the adapters.
        getCity();
        getLocation();

        list_view_city = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextView1);

        list_view_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Reads the city name from the city_name view of the clicked suggestion row, the
                // view id showJSONCity's adapter fills, and replaces the location list with that
                // city's locations.
                final String citySearch = ((TextView) view.findViewById(R.id.city_name)).getText()
                        .toString();
                getLocation1(citySearch);
            }
        });

        mainListView = (ListView)view.findViewById(R.id.listViewLocation);

        // A click on the row body flips the model flag and then pushes it into the row's checkbox
        // through its holder.
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                Location location = locationListAdapter.getItem(position);
                location.toggleChecked();
                LocationViewHolder viewHolder = (LocationViewHolder) item.getTag();
                viewHolder.getCheckBox().setChecked(location.isChecked());
                location.getName();
            }
        });


        final CheckBox   belowfifty = (CheckBox)view.findViewById(R.id.belowfifty);
        final CheckBox   onetofive = (CheckBox)view.findViewById(R.id.onetofive);
        final CheckBox   abovefive = (CheckBox)view.findViewById(R.id.abovefive);

        seekBarInteger = (RangeSeekBar)view.findViewById(R.id.seekbar);



        // The slider runs from 100 to 1000; only a change event stores values, so an untouched
        // slider leaves both fields at 0.
        seekBarInteger.setRangeValues(100, 1000);
        seekBarInteger.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,Integer minValue, Integer maxValue) {
                // handle changed range values
                Log.e("value", minValue + "  " + maxValue );

                // These are activity fields, so a range picked in an earlier opening of the dialog
                // is still sent after reopening unless the slider is moved again.
                minValueCapacity = minValue;
                maxValueCapacity = maxValue;

            }
        });

        final Button button = (Button) view.findViewById(R.id.button);

        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        // The three price boxes act as one choice, because clicking any of them clears the other
        // two. Unchecking the chosen box clears sortStringPrice, so no price is sent.
        belowfifty.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (belowfifty.isChecked())
                {
                    sortStringPrice = "less";
                }
                else
                {
                    sortStringPrice = null;
                }
                onetofive.setChecked(false);
                abovefive.setChecked(false);
            }
        });
        onetofive.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (onetofive.isChecked())
                {
                    sortStringPrice = "between";
                }
                else
                {
                    sortStringPrice = null;
                }
                belowfifty.setChecked(false);
                abovefive.setChecked(false);
            }
        });

        abovefive.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (abovefive.isChecked())
                {
                    sortStringPrice = "greater";
                }
                else
                {
                    sortStringPrice = null;
                }
                belowfifty.setChecked(false);
                onetofive.setChecked(false);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                // Joins the checked location names, each followed by a comma, so two checked names
                // A and B give "A,B," and none gives an empty string.
                for (int i = 0; i < locationList.size(); i++) {
                    Location location = locationList.get(i);
                    if (location.isChecked()) {
                        sb.append(location.getName()).append(",");
                    }
                }
                String minValueStr = "";
                String maxValueStr ="";
                // Only when both values are 0 are empty strings sent; a moved slider at 200 and
                // 800 sends "200" and "800".
                if(minValueCapacity.toString().equals("0") && maxValueCapacity.toString().equals("0")){

                }else {
                    minValueStr = minValueCapacity.toString();
                    maxValueStr = maxValueCapacity.toString();

                }
                // String.valueOf turns a null sortStringPrice into the text "null". That is what
                // is sent when no price box has been checked, or the checked one was unchecked.
                getSortServiceDataByPriceByPeople(booking_start_date,String.valueOf(sortStringPrice),minValueStr,maxValueStr,sb.toString());

                // The dialog closes right after the request is queued; the results arrive later
                // through showJSON.
                mBottomSheetDialog.dismiss();
            }
        });

    }

    /*Filter Data By Price Range, Capacity Range and Locations*/
    private void getSortServiceDataByPriceByPeople(final String booking_start_date, final String sortStringPrice,final String minValueCapacity,final String maxValueCapacity, final String location) {
        final ProgressDialog loading = ProgressDialog.show(this,"Loading Data","Please wait...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_SORT_SERVICES_BY_PRICE_ALL_SERVICES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        if ("Service Not Available".equals(response)) {
                            Toast.makeText(ServiceSearchResultsActivity.this, "Service Not Available", Toast.LENGTH_LONG).show();
                        } else {
                            listBusinessService.clear();
                            showJSON(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the other requests, failures here also show the error message to
                        // the user.
                        loading.dismiss();
                        System.out.println(error.getMessage());
                        Toast.makeText(ServiceSearchResultsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                if("Lawn".equals(searchBy))
                    service_category_id = "2";
                else if("Hall".equals(searchBy))
                    service_category_id = "4";
                else if("Caterer".equals(searchBy))
                    service_category_id = "1";
                else if("Decoration".equals(searchBy))
                    service_category_id = "3";

                params.put("service_category_id",service_category_id);
                params.put("minValueCapacity",minValueCapacity);
                params.put("maxValueCapacity",maxValueCapacity);
                params.put("price",sortStringPrice);
                params.put("location",location);
                params.put("booking_start_date",booking_start_date);
                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * The up arrow acts as a back press; any other item returns false so it is treated as not
     * handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = false;
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                retVal = true;
                break;
        }
        return retVal;
    }

    /**
     * Fetches every city with a GET request; the response clears cityList and passes the body to
     * showJSONCity, and errors are ignored.
     */
    private void getCity() {
            /*Creating a string request*/
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_FETCH_CITY_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cityList.clear();
                        showJSONCity(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Each "result" entry adds its city_name and city_id to the parallel lists, then a new string
     * adapter that shows names in R.id.city_name is set on the autocomplete; any exception is
     * caught and printed.
     */
    private void showJSONCity(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONArray serviceRequestsJSON = jsonObj.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                String city_name = jo.getString("city_name");
                String city_id = jo.getString("city_id");
                cityList.add(city_name);
                cityListID.add(city_id);
            }

            cityListAdapter = new ArrayAdapter<String>(this,
                    R.layout.list_city_item, R.id.city_name,
                    cityList);

            list_view_city.setAdapter(cityListAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The object this activity hands to its next instance across a configuration change.
     */
    private    City[]   citys;


    /**
     * The returned object can be read by the recreated activity through
     * getLastCustomNonConfigurationInstance.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return citys;
    }


    /**
     * The backing list of the location adapter; getLocation and getLocation1 clear and refill it
     * with new Location objects, so checked flags do not survive a reload, and the filter button
     * reads the flags from it.
     */
    final ArrayList<Location> locationList = new ArrayList<>();
    private ArrayAdapter<Location> locationListAdapter ;

    /**
     * Fetches all location names with a GET request; the response clears locationList before
     * showJSONLocation refills it, and errors are ignored.
     */
    private void getLocation() {
            /*Creating a string request*/
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_FETCH_LOCATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        locationList.clear();
                        showJSONLocation(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Adds a Location for each "result" entry's location_name, then sets a new
     * LocationArrayAdapter on mainListView; any exception, a parse failure included, is caught and
     * printed.
     */
    private void showJSONLocation(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONArray serviceRequestsJSON = jsonObj.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                String location_name = jo.getString("location_name");
                Location location = new Location();
                location.setName(location_name);
                locationList.add(location);


            }
            locationListAdapter = new LocationArrayAdapter(this, locationList);
            mainListView.setAdapter(locationListAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Fetches the locations of one city by posting its name as city_name; the response replaces
     * locationList through showJSONLocation1.
     */
    private void getLocation1(final String citySearch) {
            /*Creating a string request*/
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_LOCATION_BY_CITY_ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        locationList.clear();
                        showJSONLocation1(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameter
                params.put("city_name",citySearch);

                //returning parameters
                return params;
            }
        };
        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Same parsing as showJSONLocation, applied to the per-city response.
     */
    private void showJSONLocation1(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONArray serviceRequestsJSON = jsonObj.getJSONArray("result");
            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                String location_name = jo.getString("location_name");
                Location location = new Location();
                location.setName(location_name);
                locationList.add(location);
            }
            locationListAdapter = new LocationArrayAdapter(this, locationList);
            mainListView.setAdapter(locationListAdapter);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

        /*OFFER ID*/
    private void getOfferServices(final String booking_start_date,final String offer_id) {
        final ProgressDialog loading = ProgressDialog.show(this,"Loading Data","Please wait...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_OFFER_SERVICE_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        if ("Service Not Available".equals(response)) {
                            Toast.makeText(ServiceSearchResultsActivity.this, "Service Not Available", Toast.LENGTH_LONG).show();
                        } else {
                            listBusinessService.clear();
                            showJSON(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters

                params.put("booking_start_date",booking_start_date);
                // booking_end_date here is the activity field from the intent, because only the
                // start date is passed in as a parameter.
                params.put("booking_end_date",booking_end_date);
                params.put("offer_id",offer_id);
                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

}
