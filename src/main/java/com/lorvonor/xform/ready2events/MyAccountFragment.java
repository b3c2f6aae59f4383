/*
 * Shows the customer's name, email and mobile, fetched from the server by the person id saved in
 * preferences, and opens the profile editor from a button. onCreateView binds the three labels and
 * the button; onResume then calls getProfile, which GETs the profile URL with the id appended and
 * writes the first result into the labels. Because the fetch runs on each resume, coming back from
 * the editor re-reads the profile. The labels must be bound before the response arrives, which the
 * order of onCreateView before onResume provides.
 */
package com.lorvonor.xform.ready2events;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * My Account in Home's drawer: shows the saved profile and opens EditProfileActivity.
 */
public class MyAccountFragment extends Fragment {
    /**
     * Preference file and key read in getProfile; if they differ from where the id is stored, the
     * lookup returns the empty default.
     */
    public static final String Login_Details = "login_details";
    public static final String PersonId = "personIdKey";
    TextView name, email, mobile;
    Button editProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        name = (TextView) view.findViewById(R.id.name);
        email = (TextView) view.findViewById(R.id.email);
        mobile = (TextView) view.findViewById(R.id.mobile);
        editProfile = (Button) view.findViewById(R.id.edit_profile);
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
            }
        });
        return view;
    }

    /** Loaded on every resume, so an edit shows on return. */
    @Override
    public void onResume() {
        super.onResume();
        getProfile();
    }

    private void getProfile() {
        // With no stored id the empty default is appended, so the request goes to the bare profile
        // URL.
        String person_id = getActivity().getSharedPreferences(Login_Details, Context.MODE_PRIVATE).getString(PersonId, "");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_GET_CUSTOMER_PROFILE + person_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray result = new JSONObject(response).getJSONArray("result");
                            // Only the first entry is used, and an empty array leaves the labels
                            // as they were; a missing key throws inside the try, so labels already
                            // set keep their new text while the rest stay unchanged.
                            if (result.length() > 0) {
                                JSONObject jo = result.getJSONObject(0);
                                name.setText("Name : " + jo.getString("first_name") + " " + jo.getString("last_name"));
                                email.setText("Email : " + jo.getString("email"));
                                mobile.setText("Mobile : " + jo.getString("mobile"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error can arrive after the fragment is detached, when getActivity
                        // returns null and there is no context for the Toast.
                        if (getActivity() != null) {
                            // String.valueOf turns a null error message into the text "null".
                            Toast.makeText(getActivity(), String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }
}
