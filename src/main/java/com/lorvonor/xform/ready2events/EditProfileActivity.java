/*
 * Loads the person's profile into three fields by the stored person id, checks the fields on save
 * and posts them back. getProfile runs once in onCreate as a GET with the id appended to the URL,
 * and saveProfile runs only when validate passes. On a "Success" reply the new first name is
 * written to the login preferences and the screen closes. Other replies keep the screen open, and
 * errors only show a toast.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the first name, last name and email of the logged-in person. Opened when the profile
 * check answers 0, and from My Account.
 */
public class EditProfileActivity extends AppCompatActivity {
    /**
     * Keys of the shared login preferences; this screen writes FirstName on a save and only reads
     * PersonId.
     */
    public static final String Login_Details = "login_details";
    public static final String FirstName = "firstnameKey";
    public static final String PersonId = "personIdKey";
    SharedPreferences sharedpreferences;
    EditText firstName, lastName, email;
    Button save;
    String person_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        getSupportActionBar().setTitle("Edit Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        firstName = (EditText) findViewById(R.id.first_name);
        lastName = (EditText) findViewById(R.id.last_name);
        email = (EditText) findViewById(R.id.email);
        save = (Button) findViewById(R.id.save);
        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        // An absent id reads as "", and that "" is then used both in the GET URL and in the save
        // form.
        person_id = sharedpreferences.getString(PersonId, "");
        // Asynchronous: the fields stay empty until the reply arrives, and they stay empty if the
        // request fails or the reply has no rows.
        getProfile();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    saveProfile(firstName.getText().toString().trim(), lastName.getText().toString().trim(),
                            email.getText().toString().trim());
                }
            }
        });
    }

    boolean validate() {
        // Every field is checked instead of stopping at the first failure, so each bad field shows
        // its own error at once; for example, an empty last name and the email "a@b" mark both of
        // those fields.
        boolean valid = true;
        if (firstName.getText().toString().trim().isEmpty()) {
            firstName.setError("Enter First Name");
            valid = false;
        }
        if (lastName.getText().toString().trim().isEmpty()) {
            lastName.setError("Enter Last Name");
            valid = false;
        }
        // The email is trimmed before it is matched, just as it is trimmed before it is sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
            email.setError("Enter a valid Email");
            valid = false;
        }
        return valid;
    }

    /** Fills the fields with the saved profile. */
    private void getProfile() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_GET_CUSTOMER_PROFILE + person_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only the first entry of "result" is used, and an empty array leaves
                            // the fields as they are. A missing key or bad JSON is only logged;
                            // any field set before the failing key keeps its new text.
                            JSONArray result = new JSONObject(response).getJSONArray("result");
                            if (result.length() > 0) {
                                JSONObject jo = result.getJSONObject(0);
                                firstName.setText(jo.getString("first_name"));
                                lastName.setText(jo.getString("last_name"));
                                email.setText(jo.getString("email"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null message into the text "null" for the toast.
                        Toast.makeText(EditProfileActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /** "Success" saves the first name for the drawer and closes the screen. */
    private void saveProfile(final String first_name, final String last_name, final String email_str) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SAVE_EDIT_REGISTRATION_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Exact, case-sensitive match, so "success" goes to the failure toast.
                        if ("Success".equals(response)) {
                            Toast.makeText(EditProfileActivity.this, "Profile updated successfully", Toast.LENGTH_SHORT).show();
                            // apply() writes in the background. The first name is the only value
                            // kept locally; the last name and email are not stored.
                            sharedpreferences.edit().putString(FirstName, first_name).apply();
                            finish();
                        } else {
                            Toast.makeText(EditProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(EditProfileActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The person id from the preferences, or "" when none is stored.
                params.put("person_id", person_id);
                params.put("first_name", first_name);
                params.put("last_name", last_name);
                params.put("email", email_str);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than the up arrow falls back to the superclass handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
