/*
 * Shows the thalis for one catering service. onCreate reads the service id, name and thali id from
 * the launching Intent, and getThali posts the service id through Volley. showJSON turns each
 * entry of the response's "result" array into a MerchantThali, flattens its menu JSON into plain
 * text, and puts the whole list on the ListView through MerchantThaliAdapter. Up and Back both
 * pass name and serviceId on to the screen they start.
 */
package com.lorvonor.xform.ready2events;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewThaliActivity extends AppCompatActivity {

    /**
     * service_id and name are read in onCreate and passed out again when Up or Back leaves this
     * screen.
     */
    String thali_id, service_id, ServiceId, name;

    ListView listView;
    MerchantThaliAdapter merchantThaliAdapter;
    /**
     * showJSON fills this list with one entry per parsed result item, and the adapter is built
     * over it.
     */
    ArrayList<MerchantThali> merchantThaliArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("View Thali Detail");
        setContentView(R.layout.view_thali_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // getStringExtra leaves service_id null when the extra is missing, and that null is what
        // getThali then sends.
        service_id = intent.getStringExtra("serviceId");

        // getExtras() is dereferenced here, so the launching Intent must carry at least one extra
        // or onCreate fails.
        name = getIntent().getExtras().getString("name");
        thali_id = getIntent().getExtras().getString("thali_id");

        listView = (ListView) findViewById(R.id.list);


        // The call comes after listView is found because the response handler sets the adapter on
        // that view.
        getThali(service_id);
    }



    private void getThali(final String serviceId) {

        // A form-encoded POST. Volley takes the body fields from getParams below and calls one of
        // the two listeners when the request ends.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_ALL_THALI_BY_SERVICE_ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows Volley's error text. No retry is made, so the list stays empty.
                        Toast.makeText(ViewThaliActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // The service id goes out as a form field named "serviceId".
                params.put("serviceId", serviceId);
                params.put("Content-Type", "application/json");
                return params;
            }
        };

        // A new queue is built on each call, while WishList reuses CustomVolleyRequest's queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void showJSON(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray thalisJSON = jsonObject.getJSONArray("result");
            for (int i = 0; i < thalisJSON.length(); i++) {
                JSONObject jo = thalisJSON.getJSONObject(i);

                // jo.getString throws JSONException when a key is absent. Control then jumps to
                // the catch, so this entry and the adapter step below are skipped.
                String thaliId = StringUtil.getEmptyString(jo.getString("thali_id"));
                String thaliName = StringUtil.getEmptyString(jo.getString("thali_name"));
                String thali_menu_item = StringUtil.getEmptyString(jo.getString("thali_menu_item"));

                // Turn the JSON menu array into readable "key : value" lines
                // Worked example: [{"Rice":"Jeera"},{"Dal":"Fry"}] becomes " Rice : Jeera \n Dal :
                // Fry ". String.replace swaps every occurrence, not just the first.
                String afterStart = thali_menu_item.replace("[{\"", " ");
                String afterKey = afterStart.replace("\":\"", " : ");
                String afterSeparator = afterKey.replace("\"},{\"", " \n ");
                String afterEnd = afterSeparator.replace("\"}]", " ");

                MerchantThali merchantThali = new MerchantThali();
                merchantThali.setThaliId(thaliId);
                merchantThali.setThaliName(thaliName);
                merchantThali.setThali_menu_item(afterEnd);

                merchantThaliArrayList.add(merchantThali);
            }

            // The adapter is created only after the loop, so rows appear all at once and only when
            // every entry parsed.
            merchantThaliAdapter = new MerchantThaliAdapter(ViewThaliActivity.this, merchantThaliArrayList);
            listView.setAdapter(merchantThaliAdapter);


        } catch (Exception e) {
            // A parse failure is only logged. On first load no adapter has been set yet, so the
            // list stays blank.
            e.printStackTrace();

        }
    }


    /**
     * Up navigation finishes this screen and starts CatererActivity with name and serviceId.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() only schedules the close, so the CatererActivity start below still
                // runs.
                finish();
                handled = true;
                Intent i = new Intent(this,CatererActivity.class);
                i.putExtra("name", name);
                i.putExtra("serviceId", service_id);
                startActivity(i);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity by default. ServiceActivity is then started
        // with the category fixed to "Caterer".
        super.onBackPressed();
        Intent i = new Intent(ViewThaliActivity.this, ServiceActivity.class);
        i.putExtra("name", name);
        i.putExtra("serviceId", service_id);
        i.putExtra("serviceCategoryName", "Caterer");
        startActivity(i);
        finish();
    }
}
