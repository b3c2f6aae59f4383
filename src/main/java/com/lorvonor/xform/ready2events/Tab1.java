/*
 * Shows one thali's menu as check boxes grouped under category headers and tracks which items are
 * ticked. onCreateView reads the thali's title and id from the fragment arguments and starts a
 * Volley POST. The reply goes to showMenu, which rebuilds both the views in menuLayout and the
 * categories list. Each check box adds or removes its item name in the Category it was created
 * under, and getCategories hands out that same list to whatever collects the selection.
 */
package com.lorvonor.xform.ready2events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One thali's page in CaterersActivity. Loads the thali's menu by its id and shows each category
 * with a check box per item; ticked item names go into that category's selection.
 */
public class Tab1 extends Fragment {

    String thaliTitle, thaliId, thaliName, thaliPrice;
    ArrayList<Category> categories = new ArrayList<Category>();
    LinearLayout menuLayout;

    public Tab1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab1, container, false);
        // The argument keys must match exactly, including case: THALI_TITLE and THALI_ID are upper
        // case, while thaliName and thaliPrice are camel case.
        thaliTitle = getArguments().getString("THALI_TITLE");
        thaliId = getArguments().getString("THALI_ID");
        thaliName = getArguments().getString("thaliName");
        thaliPrice = getArguments().getString("thaliPrice");
        TextView title = (TextView) view.findViewById(R.id.thali_title);
        title.setText(thaliTitle);
        menuLayout = (LinearLayout) view.findViewById(R.id.menu_layout);
        // The request runs each time the view is created, so recreating the page reloads the menu,
        // and showMenu clears the earlier state first.
        getThaliMenu(thaliId);
        return view;
    }

    /**
     * Returns the live list, not a copy; a later reply clears and refills it in place.
     */
    public ArrayList<Category> getCategories() {
        return categories;
    }

    private void getThaliMenu(final String thaliId) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_THALI_MENU,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showMenu(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The reply can arrive after the fragment has left its activity; this
                        // check keeps the toast from getting a null context.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("thali_id", thaliId);
                return params;
            }
        };
        // A new queue is created on every call, with the activity as its context.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Expects {"result":[{"category_name","item_name"},...]}, one row per item, grouped by
     * category in arrival order.
     */
    private void showMenu(String json) {
        // Same guard for a late reply: the header and check box constructors below need the
        // activity as context.
        if (getActivity() == null) {
            return;
        }
        try {
            // Parsing comes before anything is cleared, so a reply that is not JSON or lacks
            // result leaves the previous menu and selections as they were.
            JSONArray result = new JSONObject(json).getJSONArray("result");
            // Clearing both together keeps categories in step with the views when a second reply
            // arrives; the old Category objects and their selections are dropped.
            categories.clear();
            menuLayout.removeAllViews();
            Category category = null;
            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);
                String categoryName = jo.getString("category_name");
                final String itemName = jo.getString("item_name");
                // A new category starts whenever the name differs from the previous row's, so
                // grouping depends on the server sending each category's rows together. For
                // example, rows A, A, B, A give three categories, A, B and A again, each with its
                // own header.
                if (category == null || !category.getName().equals(categoryName)) {
                    category = new Category(categoryName);
                    categories.add(category);
                    TextView header = new TextView(getActivity());
                    header.setText(categoryName);
                    header.setTextSize(18);
                    menuLayout.addView(header);
                }
                // A final copy is needed for the listener, because category is reassigned as the
                // loop moves on.
                final Category itemCategory = category;
                CheckBox checkBox = new CheckBox(getActivity());
                checkBox.setText(itemName);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unticking removes the name from the same category the tick added it to.
                        if (isChecked) {
                            itemCategory.selection.add(itemName);
                        } else {
                            itemCategory.selection.remove(itemName);
                        }
                    }
                });
                menuLayout.addView(checkBox);
            }
        } catch (Exception e) {
            // A row missing category_name or item_name stops the loop here, leaving the menu built
            // only up to that row.
            e.printStackTrace();
        }
    }
}
