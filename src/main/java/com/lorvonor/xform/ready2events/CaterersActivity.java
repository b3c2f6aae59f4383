/*
 * Shows a caterer's thalis as swipeable tabs and gathers the user's menu choices, one thali at a
 * time, into thalisMap before checkout. Thalis come from one of two POST requests: all of the
 * service's thalis, or only those matching the veg/non-veg switch. Each response clears
 * thaliNameList, refills it in showJSON and builds a fresh adapter in setupViewPager. When the
 * book button is pressed, the current fragment's selections go into the map under the selected
 * tab's title, kept in thaliName, and item_count shows how many thalis were added. The checkout
 * area hands the map to CatererCheckoutActivity only when it holds at least one thali.
 */
package com.lorvonor.xform.ready2events;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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

public class CaterersActivity extends AppCompatActivity {

    /**
     * Filled by showJSON from the latest response and read by setupViewPager to make one page per
     * thali.
     */
    ArrayList<Thali> thaliNameList = new ArrayList<Thali>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    String service_name;
    String maxCapacity;
    String serviceOfferDisPer;
    String service_id;
    /**
     * Key is the tab title, e.g. "Gold - ₹ 250/-"; the value is a list of one-entry maps from
     * category name to that category's selected items. This class only adds entries, never removes
     * them.
     */
    HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>> thalisMap = new HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>>();
    String booking_start_date;
    String mobileArg;
    String bookingPurpose;
    public static final String mob_store = "mobile";
    public static final String Mobile = "mobileKey";
    public static final String MOBILE = "mobileKey";
    public static final String MyPREFERENCES = "MyPrefs" ;
    Switch simpleSwitch ;
    /**
     * The switch's "on" text, sent as thali_type by the filtered request.
     */
    String statusSwitchVegNonVeg;
    /**
     * Title of the last selected tab, used as the key when a thali is added to thalisMap.
     */
    String thaliName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.caterers_activity);
        simpleSwitch = (Switch) findViewById(R.id.simpleSwitch);
        // When checked, fetches thalis filtered by the switch's on-text and the service name; when
        // unchecked, goes back to the full list for the service id. Either response goes through
        // showJSON. The fields read here are set further down, before any click can arrive.
        simpleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                if (simpleSwitch.isChecked()) {
                    statusSwitchVegNonVeg = simpleSwitch.getTextOn().toString();
                    getThaliNameByVegNonVeg(statusSwitchVegNonVeg,service_name);
                }else
                {
                    getThaliName(service_id);

                }
            }
        });


        service_name = getIntent().getStringExtra("service_name");
        // The id arrives under "serviceId" but is passed on to checkout as "service_id".
        service_id = getIntent().getStringExtra("serviceId");
        maxCapacity = getIntent().getStringExtra("maxCapacity");
        booking_start_date = getIntent().getStringExtra("booking_start_date");
        serviceOfferDisPer = getIntent().getStringExtra("serviceOfferDisPer");
        bookingPurpose = getIntent().getStringExtra("booking_purpose");
        getSupportActionBar().setTitle(service_name);//Heading

        TextView textView = (TextView) findViewById(R.id.capacity1);
        textView.setText(maxCapacity);

        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.checkout_envelop);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaterersActivity.this, CatererCheckoutActivity.class);
                intent.putExtra("service_name",service_name );
                intent.putExtra("service_id", service_id);
                intent.putExtra("booking_start_date",booking_start_date);
                intent.putExtra("booking_purpose", bookingPurpose);
                intent.putExtra("serviceOfferDisPer", serviceOfferDisPer);
               // An empty map means nothing has been chosen yet, so the user stays here with a
               // message; the checkout screen builds its rows from this map.
               if(thalisMap.size()>0) {
                   intent.putExtra("thalisMap", thalisMap);
                   startActivity(intent);
               }else
               {
                   Toast.makeText(getApplicationContext(), "Oh No! you haven't made your choice!", Toast.LENGTH_SHORT).show();
                   return;
               }

            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getText();

                // Holds the selected tab's title, which is the thali's display name, as the key
                // for the next add.
                thaliName=tab.getText().toString();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first fetch lists every thali of the service; viewPager and its tabs are only set up
        // once a response has been parsed.
        getThaliName(service_id);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupTabIcons();

        final Button bookThali = (Button) findViewById(R.id.bookThali);
        bookThali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // item_count must hold a plain integer such as "2", or parseInt throws.
                final TextView textView = (TextView) findViewById(R.id.item_count);
                String count= (String) textView.getText();
                final int cnt = Integer.parseInt(count);

                // Finds the fragment of the page on screen by the tag FragmentPagerAdapter gives it
                // (the page's item id, its thali's id), built by makeFragmentName.
                Tab1 tab1 = (Tab1) getSupportFragmentManager().findFragmentByTag(makeFragmentName(R.id.viewpager,
                        ((ViewPagerAdapter) viewPager.getAdapter()).getItemId(viewPager.getCurrentItem())));

                // A thali already in the map is rejected by its title, so its choices cannot be
                // replaced from here.
                if (thalisMap.containsKey(thaliName)) {
                    Toast.makeText(getApplicationContext(), "Thali is already selected", Toast.LENGTH_LONG).show();
                }
                else{
                    // If the fragment is not found, the click does nothing.
                    if( tab1!=null){
                        ArrayList<Category> data = tab1.getCategories();

                        ArrayList<HashMap<String, ArrayList<String>>> menusList = new ArrayList<HashMap<String, ArrayList<String>>>();
                        // Every category needs at least one selected item; the first empty one
                        // stops with a message and nothing is stored, so the map holds only
                        // complete thalis. For Starters [Paneer Tikka] and Dessert [Kheer] the
                        // list becomes [{Starters=[Paneer Tikka]}, {Dessert=[Kheer]}].
                        for(Category category : data){

                            if(category.selection.size()>0){
                                HashMap<String, ArrayList<String>> menus = new HashMap<String, ArrayList<String>>();
                                menus.put(category.getName(), category.selection);
                                menusList.add(menus);
                            }else{
                                Toast.makeText(getApplicationContext(), "Oh No! Please select atleast one menu items from "+category.getName(), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        thalisMap.put(thaliName, menusList);
                        // The counter goes up by one for each thali added, e.g. from 2 to 3.
                        textView.setText(String.valueOf(cnt+1));
                    }
                }
            }
        });
    }

    /**
     * Same format FragmentPagerAdapter uses for its fragment tags, e.g. item id 2 gives
     * "android:switcher:<pager id>:2".
     */
    private static String makeFragmentName(int viewPagerId, long id) {

        return "android:switcher:" + viewPagerId + ":" + id;
    }

    /**
     * Same flow as getThaliName, but sends the switch text as thali_type and the service name
     * instead of its id.
     */
    private void getThaliNameByVegNonVeg( final String statusSwitchVegNonVeg, final String service_name) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,AppConfig.URL_FETCH_THALI_NAME_VEG_NONVEG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared first so the rebuilt tabs show only this response's thalis.
                        thaliNameList.clear();
                        showJSON(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(CaterersActivity.this,  error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("thali_type",statusSwitchVegNonVeg);
                params.put("name",service_name);
                params.put("Content-Type", "application/json");

                return params;
            }
        };
        //Creating a Volley request queue
        RequestQueue requestQueue  = Volley.newRequestQueue(this);

        //Adding our request to queue
        requestQueue.add(stringRequest);

    }



        /**
         * Posts service_id as a form field; the response takes the same clear-then-showJSON path
         * as the filtered request.
         */
        private void getThaliName(final String service_id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,AppConfig.URL_FETCH_THALI_NAME,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        thaliNameList.clear();
                        showJSON(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(CaterersActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("service_id",service_id);
                return params;
            }
        };
        //Creating a Volley request queue
        RequestQueue requestQueue  = Volley.newRequestQueue(this);

        //Adding our request to queue
        requestQueue.add(stringRequest);

    }
    /**
     * Holds fragments and titles in two lists that addFrag keeps index-aligned; position n gives
     * the n-th fragment and its title, which becomes the n-th tab's text.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /** The page's thali id: a new adapter finds only the same thali's fragment again by its tag. */
        @Override
        public long getItemId(int position) {
            // THALI_ID must be a decimal number such as "12", or parseLong throws; setupViewPager
            // copies it from the response's thali_id.
            return Long.parseLong(mFragmentList.get(position).getArguments().getString("THALI_ID"));
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Expects {"result":[{"thali_name":…,"thali_id":…,"thali_price":…}, …]}. A name of "Gold" and
     * a price of "250" give the display name "Gold - ₹ 250/-", which becomes both the tab title
     * and the thali's key in thalisMap.
     */
    private void showJSON(String json){
        try {
            // Getting JSON Array node
           JSONArray thalisJSON= new JSONObject(json).getJSONArray("result");


            for (int i = 0; i < thalisJSON.length(); i++) {
                JSONObject jo = thalisJSON.getJSONObject(i);
                String thaliName= jo.getString("thali_name");
                String thalId = jo.getString("thali_id");
                String thaliPrice = jo.getString("thali_price");
                Thali thali = new Thali();
                thali.setThaliDisplayName(thaliName+" - \u20b9 "+thaliPrice+"/-");
                thali.setThaliId(thalId);
                thali.setThaliName(thaliName);
                thali.setThaliPrice(thaliPrice);
                thaliNameList.add(thali);

            }

            // Reached only when every entry parsed; the tabs are then rebuilt from the new
            // adapter's titles.
            viewPager = (ViewPager) findViewById(R.id.viewpager);

           setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);


        } catch (Exception e) {
            // A parse failure is only printed. The tabs stay as they were, and thaliNameList may
            // keep the entries read before the error.
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for(Thali thali : thaliNameList){
            // Each page's arguments carry the thali's display title, id, name and price; the id
            // also serves as the page's item id.
            Bundle bundle = new Bundle();
            bundle.putString("THALI_TITLE", thali.getThaliDisplayName());
            bundle.putString("THALI_ID", thali.getThaliId());
            bundle.putString("thaliName", thali.getThaliName());
            bundle.putString("thaliPrice", thali.getThaliPrice());

            final Tab1 tabl = new Tab1();
            tabl.setArguments(bundle);
            adapter.addFrag(tabl, thali.getThaliDisplayName());
        }

        viewPager.setAdapter(adapter);
    }

    private void setupTabIcons() {

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button; any other item returns false.
        boolean rv = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                rv =  true;
                break;
        }
        return rv;
    }
}
