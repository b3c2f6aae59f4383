/*
 * Lets a merchant add typed values to the temp package and then send it. onCreate first runs init,
 * which binds the views into static fields, starts an empty adapterlistArea and reads the stored
 * mobile, and then starts AsyncTaskFetchPackageData with this activity. Both buttons call
 * sendPackageData, which turns adapterlistArea into JSON and posts it with the static package,
 * decoration and sub decoration ids. The two buttons differ only in URL and message. Only a
 * successful submit leaves the screen for ViewPackageActivity.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of a merchant's package (the twin of AddCustomizePAckage): pick a decoration type and
 * sub type, type a value per field, add them to the temp package, and submit the package.
 * AsyncTaskFetchPackageData fills the static fields from the cached temp package.
 */
public class AddPackage extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so code outside this activity can reach these views, lists and ids; each onCreate
     * overwrites them, so they point at the newest AddPackage.
     */
    public static TextView package_name1, package_amount1;
    public static Spinner decorationtype, sub_decoration_type;
    public static ListView subdecoration_field;
    public static Button add_new, submit_package;
    /**
     * Source of every posted field value; init replaces it with a new empty list on each onCreate,
     * so values from an earlier screen are not carried over.
     */
    public static ArrayList<getter_setter_decoration> adapterlistArea;
    /**
     * Sent as they are when a button is pressed; as static ints they start at 0 and keep the last
     * value set until they are set again.
     */
    public static int package_id, decoration_id, sub_decoration_id;
    public static Sub_Decoration_Type_Field_Adapter subdecorationtypeAdapter;
    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";
    /**
     * Empty string when the login preferences hold no mobile, and then "" is sent both as a form
     * field and inside each field object.
     */
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_package);
        getSupportActionBar().setTitle("Add Package");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run first: it creates adapterlistArea and finds the views that the task
        // started next writes into.
        init();
        new AsyncTaskFetchPackageData(this).execute();
    }

    void init() {
        package_name1 = (TextView) findViewById(R.id.package_name1);
        package_amount1 = (TextView) findViewById(R.id.package_amount1);
        decorationtype = (Spinner) findViewById(R.id.decorationtype);
        sub_decoration_type = (Spinner) findViewById(R.id.sub_decoration_type);
        subdecoration_field = (ListView) findViewById(R.id.subdecoration_field);
        add_new = (Button) findViewById(R.id.add_new);
        submit_package = (Button) findViewById(R.id.submit_package);
        add_new.setOnClickListener(this);
        submit_package.setOnClickListener(this);
        adapterlistArea = new ArrayList<>();
        SharedPreferences sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        mobile = sharedpreferences.getString(Mobile, "");
    }

    @Override
    public void onClick(View v) {
        // Both buttons go through sendPackageData; add_new keeps this screen open for more values,
        // while submit_package ends it on success.
        switch (v.getId()) {
            case R.id.add_new:
                sendPackageData(AppConfig.URL_ADD_PACKAGE, "Package details added successfully");
                break;
            case R.id.submit_package:
                sendPackageData(AppConfig.URL_SUBMIT_PACKAGE, "Package submitted successfully");
                break;
        }
    }

    /**
     * The typed values of the fields, also of rows scrolled off screen, as {"sub_decoration":[
     * {"sub_decoration_type_id":"<field id>","name":"<value>","mobile":"<mobile>"}]}, the shape
     * AddCustomizePAckage sends.
     */
    private String subDecoration() {
        // An empty list gives {"sub_decoration":[]}; on a JSONException the toast shows and
        // whatever was built so far is returned, which is "{}" when the array was never attached.
        JSONObject main_obj = new JSONObject();
        JSONArray sub_deco_arr = new JSONArray();
        try {
            for (getter_setter_decoration field : adapterlistArea) {
                JSONObject sub_decoration_type = new JSONObject();
                // The id goes as text, so a field id of 7 is sent as "7".
                sub_decoration_type.put("sub_decoration_type_id", String.valueOf(field.getSub_deco_field_id()));
                // org.json leaves out a key that is put with a null value, so a row whose value is
                // null has no "name" in its object.
                sub_decoration_type.put("name", field.getSub_decoration_type_edit());
                sub_decoration_type.put("mobile", mobile);
                sub_deco_arr.put(sub_decoration_type);
            }
            main_obj.put("sub_decoration", sub_deco_arr);
        } catch (JSONException e) {
            Toast.makeText(AddPackage.this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
        return main_obj.toString();
    }

    /**
     * Posts the package's ids and typed values to add them (insert_package) or to submit the
     * package with them (submit_package). Reply "1" is success, "0" a failure.
     */
    private void sendPackageData(final String url, final String message) {
        // Built once per click, before the request is queued, so the body carries the values as
        // they were at the moment of the click.
        final String sub_decoration = subDecoration();
        // Not cancelable, so the screen stays blocked until one of the two listeners dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // Exact string compare: a reply with extra whitespace or any other text
                        // matches neither branch, and then only the dialog closes.
                        if (response.equals("1")) {
                            Toast.makeText(AddPackage.this, message, Toast.LENGTH_LONG).show();
                            // Only the submit URL leaves the screen; after an add the static ids
                            // are unchanged, so further add_new clicks post to the same package.
                            if (url.equals(AppConfig.URL_SUBMIT_PACKAGE)) {
                                startActivity(new Intent(AddPackage.this, ViewPackageActivity.class));
                                finish();
                            }
                        } else if (response.equals("0")) {
                            Toast.makeText(AddPackage.this, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(AddPackage.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Each id goes as a decimal string; an id that was never set is sent as "0".
                params.put("package_id", String.valueOf(package_id));
                params.put("decoration_type", String.valueOf(decoration_id));
                params.put("sub_decoration_type", String.valueOf(sub_decoration_id));
                params.put("sub_decoration", sub_decoration);
                params.put("mobile", mobile);
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like Back; any other item returns false, leaving it to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
