/*
 * Shows the items included in one package. onCreate reads the package name from the launching
 * intent, sets up a vertical list and starts a POST request whose URL ends with that name,
 * URL-encoded. The Volley response listener hands the JSON to the parser. The parser flattens a
 * nested array of field objects into getterList and only then attaches an adapter over it, so the
 * list stays empty until a parse completes.
 */
package com.lorvonor.xform.ready2events;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageInclusive extends AppCompatActivity {

    String p_name;
    List<GetterSetterPackageInclusive> getterList;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewlayoutManager;
    RecyclerView.Adapter recyclerViewadapter;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_inclusive);
        p_name = getIntent().getStringExtra("p_name");

        getterList = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        recyclerViewlayoutManager = new LinearLayoutManager(PackageInclusive.this);

        recyclerView.setLayoutManager(recyclerViewlayoutManager);

        JSON_DATA_WEB_CALL();
    }

    public void JSON_DATA_WEB_CALL() {
        JSONObject jsonObj = new JSONObject();

        // The body is an empty JSON object, so the package is selected only by the encoded name
        // appended to the URL; encoding keeps a name with spaces or ampersands intact in the URL.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.URL_GET_PACKAGE_DATA + Uri.encode(p_name), jsonObj
                , new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                JSON_PARCE_DATA_AFTER_WEB_CALL(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        queue = Volley.newRequestQueue(PackageInclusive.this);
        queue.add(jsonObjRequest);

    }

    public void JSON_PARCE_DATA_AFTER_WEB_CALL(JSONObject response) {

        try {
            GetterSetterPackageInclusive details = new GetterSetterPackageInclusive();

            // The response must hold a packages_details object with both string keys; if any of
            // them is missing the method returns here and the field list is never parsed.
            JSONObject jsonObject1 = response.getJSONObject("packages_details");

            details.setDecoration_type(jsonObject1.getString("decoration_type"));
            details.setSub_decoration(jsonObject1.getString("sub_decoration_type"));
        } catch (JSONException e) {
            return;
        }

        try {

            // The expected shape is an array of arrays of objects: for example [[a, b], [c]]
            // yields three rows a, b, c in that order.
            JSONArray array2 = response.getJSONArray("packages_field_details");;

            if (array2.length() != 0) {

                for (int j = 0; j < array2.length(); j++) {


                    JSONArray sub_arr = array2.getJSONArray(j);

                    for (int i = 0; i < sub_arr.length(); i++) {

                        JSONObject json = sub_arr.getJSONObject(i);

                        GetterSetterPackageInclusive field = new GetterSetterPackageInclusive();

                        // All four keys are required. A missing one throws to the outer catch,
                        // which leaves earlier rows in getterList but sets no adapter.
                        field.setName(json.getString("name"));
                        field.setField_value(json.getString("field_value"));
                        field.setDecoration_type(json.getString("decoration_type"));
                        field.setSub_decoration(json.getString("sub_decoration_type"));

                        getterList.add(field);

                    }
                }

            }

            // The adapter is attached only after every group is read, so an empty array still
            // installs an adapter over an empty list.
            recyclerViewadapter = new AdapterPackageInclusive(PackageInclusive.this, getterList);

            recyclerView.setAdapter(recyclerViewadapter);
        } catch (JSONException e) {
        }
    }
}
