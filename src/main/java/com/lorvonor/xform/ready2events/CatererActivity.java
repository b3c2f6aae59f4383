/*
 * Builds a custom thali from a master menu fetched from the server. onCreate reads the service
 * name and id from the intent and starts a GET request. The reply is grouped into an ordered map
 * from menu heading to item names, which becomes Item groups for an expandable list. Views and the
 * submit button are wired only after that reply parses, so a failed request leaves the screen
 * unwired. On submit, the checked items per heading, the thali name, price and veg setting go as
 * extras to ReviewThaliLimitActivity, with the menu serialized to JSON by Gson.
 */
package com.lorvonor.xform.ready2events;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatererActivity extends AppCompatActivity {

    /**
     * Keys are heading Items in menu order, each mapped to its child Items; on submit the adapter
     * is asked for each heading's children to read their checked state.
     */
    private LinkedHashMap<Item, ArrayList<Item>> groupList;
    private LinkedHashMap<String, ArrayList<String>> menuMap;
    private ExpandableListView expandableListView;
    LinkedHashMap<String, ArrayList<String>> thaliMenuMap;
    EditText thaliNameText, thaliPriceText;
    ExpandableAdapter adapter;
    Switch simpleSwitch;
    String statusSwitchVegNonVeg;
    String thaliName, thaliPrice;
    String name;
    String serviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caterer);

        getSupportActionBar().setTitle("Make Thali");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() is used directly, so the activity must be launched with a bundle holding
        // name and serviceId.
        name = getIntent().getExtras().getString("name");
        serviceId = getIntent().getExtras().getString("serviceId");

        // Getting menu items from Api
        getThaliMenuMasterItems();
    }

    private void initViews() {
        initGroupList();
        expandableListView = (ExpandableListView) findViewById(R.id.lvExp);
        adapter = new ExpandableAdapter(this, expandableListView, groupList);
        expandableListView.setAdapter(adapter);

        simpleSwitch = (Switch) findViewById(R.id.simpleSwitch);
        // The stored status starts as the switch's off text, and the label is set to match.
        statusSwitchVegNonVeg = simpleSwitch.getTextOff().toString();
        simpleSwitch.setText(statusSwitchVegNonVeg);
        simpleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (simpleSwitch.isChecked()){
                    statusSwitchVegNonVeg = simpleSwitch.getTextOn().toString();
                    simpleSwitch.setText(statusSwitchVegNonVeg);
                }
                else{
                    statusSwitchVegNonVeg = simpleSwitch.getTextOff().toString();
                    // When unchecked the label reads "Veg Only" while the stored value is the off
                    // text; submit changes the stored value to "Veg" only if it equals "Veg Only",
                    // so the sent value depends on the layout's off text.
                    simpleSwitch.setText("Veg Only");
                }

            }
        });

        thaliNameText = (EditText) findViewById(R.id.thali_name);
        thaliPriceText = (EditText) findViewById(R.id.thali_price);
        Button button = (Button) findViewById(R.id.thaliButton);

        //getting extracted items from select menu list and passing through an intent to next activity
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thaliMenuMap = new LinkedHashMap<>();

                // Only headings with at least one checked item enter thaliMenuMap, keyed by
                // heading name in menu order: Starters with Paneer checked and Dessert with
                // nothing checked serialize to {"Starters":["Paneer"]}.
                for (Map.Entry<Item, ArrayList<Item>> entry : groupList.entrySet()) {
                    ArrayList<Item> childrenList = adapter.getChild(entry.getKey());
                    ArrayList<String> childrenString = new ArrayList<>();

                    for (Item child : childrenList) {
                        if (child.isChecked()) {
                            childrenString.add(child.getName());
                        }
                    }

                    if (childrenString.size() > 0) {
                        thaliMenuMap.put(entry.getKey().getName(), childrenString);
                    }

                }

                // getting thali name and thali price from edittext
                thaliName = thaliNameText.getText().toString().trim();
                thaliPrice = thaliPriceText.getText().toString().trim();

                // The raw-length checks catch empty fields and the trimmed check below catches
                // blank ones: a name of two spaces passes here but trims to empty and shows the
                // toast.
                if (thaliNameText.getText().toString().length() == 0) {
                    thaliNameText.setError("Thali name not entered");
                    thaliNameText.requestFocus();
                } else if (thaliPriceText.getText().toString().length() == 0) {
                    thaliPriceText.setError("Price not entered");
                    thaliPriceText.requestFocus();
                } else {
                    // checking if name or price is empty or not
                    if (thaliName.isEmpty() || thaliPrice.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Please enter your details!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (statusSwitchVegNonVeg.equals("Veg Only")){
                        statusSwitchVegNonVeg = "Veg";
                    }
                    //send data to next activity
                    Intent intent = new Intent(CatererActivity.this, ReviewThaliLimitActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("serviceId", serviceId);
                    intent.putExtra("statusSwitchVegNonVeg", statusSwitchVegNonVeg);
                    intent.putExtra("thaliName", thaliName);
                    intent.putExtra("thaliPrice", thaliPrice);
                    StringBuilder menuListString = new StringBuilder();
                    Gson gson = new Gson();
                    // The menu travels as a JSON string in the menuList extra, not as the map
                    // itself.
                    String menuList = gson.toJson(thaliMenuMap);
                    intent.putExtra("menuList", menuList);
                    startActivity(intent);

                }
            }
        });

    }

    private void initGroupList() {

        // Rebuilt from menuMap with one new Item per heading and per item name.
        groupList = new LinkedHashMap<>();

        for (Map.Entry<String, ArrayList<String>> entry : menuMap.entrySet()) {
            Item parent = new Item();
            parent.setName(entry.getKey());

            ArrayList<Item> childrenArray = new ArrayList<>();
            for (String val : entry.getValue()) {
                Item child = new Item();
                child.setName(val);
                childrenArray.add(child);
            }
            groupList.put(parent, childrenArray);
        }

    }


    // Api getting menu
    private void getThaliMenuMasterItems() {

        // GET with no body; the error listener only shows the message, so the list is never built
        // when the request fails.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_FETCH_MASTER_MENU,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSONMenu(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Displaying an error message on toast
                        Toast.makeText(CatererActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);


    }

    // Manipulation of the data fetched from the Api
    private void showJSONMenu(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A LinkedHashMap keeps headings in the order they first appear in the result array.
            menuMap = new LinkedHashMap<>();

            JSONArray serviceRequestsJSON =jsonObject.getJSONArray("result");

            for (int i = 0; i < serviceRequestsJSON.length(); i++) {
                JSONObject jo = serviceRequestsJSON.getJSONObject(i);
                // org.json's getString returns the text "null" for a JSON null, which is why that
                // string is filtered below.
                String menu_name = jo.getString("thali_menu_master_name");
                String sub_menu_name = jo.getString("menu_items_name");

                // Rows are grouped by heading: (Starters, Paneer), (Starters, Soup), (Dessert,
                // null) give Starters [Paneer, Soup] and Dessert as an empty list; the "null"
                // filter is applied only to the first row of each heading.
                ArrayList<String> subMenuList = menuMap.get(menu_name);

                if (subMenuList != null) {
                    subMenuList.add(sub_menu_name);
                    menuMap.put(menu_name, subMenuList);
                } else {
                    ArrayList<String> subMenuList1 = new ArrayList<>();
                    if (sub_menu_name != null && !("null".equals(sub_menu_name))) {
                        subMenuList1.add(sub_menu_name);
                    }
                    menuMap.put(menu_name, subMenuList1);
                }


            }

            // Views are built only here, once the menu map is complete; any parsing exception
            // skips this and is only printed.
            initViews();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the action bar up arrow enabled in onCreate, handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return false;
    }

}
