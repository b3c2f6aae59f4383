/*
 * Shows a thali's name, price and menu groups, lets the user set a customer limit per group, and
 * posts the thali with all groups encoded in one string to the add-thali endpoint. The menu
 * arrives as JSON in the "menuList" extra and is read into a LinkedHashMap so groups keep their
 * JSON order. The screen is built in code: for each group an EditText tagged with the group name,
 * then a line listing that group's items. The button handler walks the EditTexts in the same
 * order, checks each limit, builds the string and calls addThali, which on any reply opens
 * ViewThaliActivity and closes this screen.
 */
package com.lorvonor.xform.ready2events;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReviewThaliLimitActivity extends AppCompatActivity {

    EditText myEditText;
    String serviceId;
    String name;

    /**
     * One EditText per menu group, added in map order; each one's tag is its group's key in
     * thaliMenuMap, which is how the click handler finds the items again.
     */
    List<EditText> allEds = new ArrayList<EditText>();

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Review Thali and Set Limit");
        setContentView(R.layout.thali_limit_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        name = getIntent().getExtras().getString("name");
        serviceId = getIntent().getExtras().getString("serviceId");

        String strMenuList = getIntent().getStringExtra("menuList");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
        // LinkedHashMap of ArrayList values and keeps the group order from the JSON.
        Type entityType = new TypeToken<LinkedHashMap<String, ArrayList<String>>>() {
        }.getType();
        final LinkedHashMap<String, ArrayList<String>> thaliMenuMap = gson.fromJson(strMenuList, entityType);

        final String statusSwitchVegNonVeg = getIntent().getStringExtra("statusSwitchVegNonVeg");
        final String thaliName = getIntent().getStringExtra("thaliName");
        final String thaliPrice = getIntent().getStringExtra("thaliPrice");

        final String[] menu = strMenuList.split(";");

        ScrollView sv = new ScrollView(this);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        sv.addView(ll);

        // This one params object is shared by both header text views and the button, so each
        // setMargins call changes it for every view that holds it.
        FrameLayout.LayoutParams llLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(llLP);

        TextView textViewName = new TextView(this);
        textViewName.setLayoutParams(llLP);
        textViewName.setId(5000);
        llLP.setMargins(10, 10, 10, 10);
        textViewName.setLayoutParams(llLP);
        ll.addView(textViewName);
        textViewName.setText(Html.fromHtml("Thali Name: " + "<b>" + thaliName + "</b>"));

        TextView textViewPrice = new TextView(this);
        textViewPrice.setLayoutParams(llLP);
        textViewPrice.setId(5000);
        llLP.setMargins(10, 10, 10, 10);
        textViewPrice.setLayoutParams(llLP);
        ll.addView(textViewPrice);
        textViewPrice.setText(Html.fromHtml("Thali Price: " + "<b>" + " " + "\u20B9" + " " + thaliPrice + "/-" + "</b>"));

        // Ids are pre-incremented, so the first group's EditText gets 101 and its text view 501,
        // each rising by one per group.
        int i = 100, j = 500;
        for (Map.Entry<String, ArrayList<String>> entry : thaliMenuMap.entrySet()) {
            String menu1 = entry.getKey();
            ArrayList<String> menuItemsList = entry.getValue();

            // A new params object per group keeps each row's margins separate; it is created as
            // LinearLayout.LayoutParams, which makes the cast below valid.
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            myEditText = new EditText(this);
            myEditText.setLayoutParams(lp);
            myEditText.setTag(menu1 + "");
            myEditText.setId(++i);
            // Number input limits entry to digits, which the click handler later parses with
            // Integer.parseInt.
            myEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            allEds.add(myEditText);
            ll.addView(myEditText);
            myEditText.setHint("Set customer limit for " + menu1);

            TextView textView = new TextView(this);
            textView.setLayoutParams(lp);
            textView.setId(++j);
            ((LinearLayout.LayoutParams) lp).setMargins(10, 10, 10, 10);
            textView.setLayoutParams(lp);
            ll.addView(textView);
            // ArrayList.toString gives bracketed, comma-separated items, so a group "Starters"
            // with Soup and Salad shows as "Starters > [Soup, Salad] (2)".
            textView.setText(Html.fromHtml("<b>" + menu1 + " > " + "</b>" + menuItemsList.toString() + " " + "(" + menuItemsList.size() + ")"));
        }

        Button addThaliButton = new Button(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 15);
        addThaliButton.setLayoutParams(params);
        addThaliButton.setText("Add Thali");
        addThaliButton.setBackgroundColor(Color.parseColor("#dc117c"));
        addThaliButton.setTextColor(Color.parseColor("#FFFFFF"));
        llLP.setMargins(10, 10, 10, 50);
        addThaliButton.setLayoutParams(llLP);
        // Adding with params gives the button those params, replacing the llLP set just above;
        // llLP stays on the two header views.
        ll.addView(addThaliButton, params);

        addThaliButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StringBuilder finalThaliMenuBuffer = new StringBuilder();

                /**
                 * Iterate over each row and get individual values from
                 * each element
                 */

                for (EditText ed : allEds) {
                    // The tag is the group name set when the row was built, used as the map key
                    // below.
                    String tag = (String) ed.getTag();
                    String custLimit = StringUtil.getEmptyString(ed.getText().toString());

                    // Looks up the same list the row was built from, so its size is the cap on the
                    // limit.
                    ArrayList<String> givenMenuItems = thaliMenuMap.get(tag);

                    StringBuffer thaliMenuItemBuffer = new StringBuffer();

                    // Every item is followed by '#', so Soup and Salad become "Soup#Salad#".
                    for (String thaliMenuItem : givenMenuItems) {
                        thaliMenuItemBuffer.append(thaliMenuItem);
                        thaliMenuItemBuffer.append("#");
                    }


                    // An empty field takes the group's item count as its limit, so two items give
                    // "2".
                    if (custLimit.length() == 0) {
                        Toast.makeText(ReviewThaliLimitActivity.this, "You haven't set customer limit, default will be taken", Toast.LENGTH_SHORT).show();
                        custLimit = givenMenuItems.size() + "";
                    } else {
                        int custLimitCount = Integer.parseInt(custLimit);
                        // A limit above the item count stops the whole submission at that group
                        // and nothing is posted; a limit of 0 passes this check.
                        if (custLimitCount > givenMenuItems.size()) {

                            Toast.makeText(ReviewThaliLimitActivity.this, "You can't set customer limit more than selected menu Items", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // One group is encoded as name|items~limit^, for example
                    // "Starters|Soup#Salad#~2^"; groups are joined in map order.
                    finalThaliMenuBuffer.append(tag + "|" + thaliMenuItemBuffer.toString() + "~" + custLimit + "^");
                }


                /**
                 * finalThaliMenuBuffer holds the final value created by the user
                 */

                addThali(serviceId, statusSwitchVegNonVeg, thaliName, thaliPrice, finalThaliMenuBuffer.toString());

            }
        });

        // Replaces the layout set at the start with the scroll view built here, which becomes the
        // visible screen.
        setContentView(sv);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    private void addThali(final String serviceId, final String statusSwitchVegNonVeg, final String thaliName, final String thaliPrice, final String menuItemString) {

        // The success path ignores the reply body: any non-error response shows the success toast
        // and moves on.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_THALI, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(getApplicationContext(), "Thali created successfully!", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(ReviewThaliLimitActivity.this, ViewThaliActivity.class);
                // Forwards the name and service id so the thali list opens for the same service;
                // finish() removes this screen, so Back does not return to it.
                intent.putExtra("name", name);
                intent.putExtra("serviceId", serviceId);
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ReviewThaliLimitActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These values are sent as form fields of the POST body, with the encoded group
                // string under "menuItemString".
                Map<String, String> params = new HashMap<>();
                params.put("serviceId", serviceId);
                params.put("statusSwitchVegNonVeg", statusSwitchVegNonVeg);
                params.put("thaliName", thaliName);
                params.put("thaliPrice", thaliPrice);
                params.put("menuItemString", menuItemString);
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        // A new request queue is built for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
