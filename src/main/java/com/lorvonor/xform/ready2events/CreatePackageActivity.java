/*
 * Collects a package name and an amount, then runs two requests in a fixed order.
 * verifyPackageName posts the trimmed name, and only a reply of "1" leads on to createPackage,
 * which posts the name, the amount and the stored mobile. The create reply is stored before
 * AddPackage is started, and this screen then finishes. A failed request only shows Volley's
 * message and leaves the inputs as typed, so the user can press the button again.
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
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * First step of a merchant's package: a name and an amount. A free name gets a temp package, whose
 * reply (the package with the decoration types and sub types) is kept in "PACKAGE_DATA" for
 * AddPackage.
 */
public class CreatePackageActivity extends AppCompatActivity {

    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";
    EditText package_name, package_amount;
    /**
     * Read from the login preferences in onCreate; it is "" when no mobile is stored, and then ""
     * is what createPackage sends.
     */
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_package);
        getSupportActionBar().setTitle("Create Package");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        mobile = sharedpreferences.getString(Mobile, "");

        package_name = (EditText) findViewById(R.id.package_name);
        package_amount = (EditText) findViewById(R.id.package_amount);
        Button create_package = (Button) findViewById(R.id.create_package);
        create_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failure, so an empty name hides a missing amount
                // until the name is filled; whitespace alone counts as empty, and the amount is
                // not checked as a number.
                if (package_name.getText().toString().trim().length() == 0) {
                    package_name.setError("Package name not entered");
                } else if (package_amount.getText().toString().trim().length() == 0) {
                    package_amount.setError("Amount not entered");
                } else {
                    verifyPackageName();
                }
            }
        });
    }

    /** Reply "1": the name is free; "0": a package already has it. */
    private void verifyPackageName() {
        // Not cancelable; both listeners dismiss it as their first step, so the screen unblocks on
        // either outcome.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_VERIFY_PACKAGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // Every reply other than "1", not just "0", is taken to mean the name is
                        // already in use, and the request stops here.
                        if (response.equals("1")) {
                            createPackage();
                        } else {
                            package_name.setError("Package name already exists");
                            Toast.makeText(CreatePackageActivity.this, "Package name already exists", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(CreatePackageActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Trimmed here and again in createPackage, so "  Gold  " is both checked and
                // created as "Gold".
                params.put("p_name", package_name.getText().toString().trim());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /** Creates the temp package and keeps the reply as AsyncTaskFetchPackageData reads it. */
    private void createPackage() {
        final ProgressDialog loading = ProgressDialog.show(this, "Loading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_CREATE_PACKAGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // commit() writes before it returns, so the data is stored before
                        // AddPackage starts; a later create replaces any earlier temp package
                        // under the same key.
                        SharedPreferences data = getSharedPreferences("PACKAGE_DATA", Context.MODE_PRIVATE);
                        data.edit().putString("package_data", response).commit();
                        startActivity(new Intent(CreatePackageActivity.this, AddPackage.class));
                        // Finishing removes this screen from the back stack, so Back from
                        // AddPackage does not return to the name and amount form.
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(CreatePackageActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("p_name", package_name.getText().toString().trim());
                params.put("p_amount", package_amount.getText().toString().trim());
                params.put("mobile", mobile);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes Back; false leaves other items to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
