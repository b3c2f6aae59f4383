/*
 * Reads the logged-in mobile number from the login_details preferences and sends it with both
 * server calls. On open, getInviteCode fetches the user's referral_code and stores it for the
 * share button; until that reply arrives, the share button does nothing. The apply button trims
 * the friend's code and posts it with the number, and the reply text decides which message is
 * shown.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Invite and Earn: shows the user's invite code (URL_FETCH_USER_DATA), shares it through a send
 * intent, and posts a friend's code to URL_ADD_REFERRAL, which credits the wallet.
 */
public class InviteAndEarn extends AppCompatActivity implements View.OnClickListener {

    /**
     * The key and the file name read in onCreate must match those used wherever the mobile number
     * is saved.
     */
    public static final String Mobile = "mobileKey";
    public static final String Login_Details = "login_details";
    SharedPreferences sharedpreferences;
    String mobile, invite_code_str;
    TextView invite_code;
    EditText friend_code;
    Button share, apply_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Invite and Earn");
        setContentView(R.layout.activity_invite_and_earn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        // Defaults to "" when no number is stored, and both requests then send an empty mobile
        // value.
        mobile = sharedpreferences.getString(Mobile, "");

        invite_code = (TextView) findViewById(R.id.invite_code);
        friend_code = (EditText) findViewById(R.id.friend_code);
        share = (Button) findViewById(R.id.share);
        apply_code = (Button) findViewById(R.id.apply_code);
        share.setOnClickListener(this);
        apply_code.setOnClickListener(this);

        getInviteCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                // invite_code_str stays null until getInviteCode's reply is parsed, so a tap
                // before then, or after a failed fetch, does nothing.
                if (invite_code_str == null) {
                    break;
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Book lawns, halls, caterers and decorators on Ready2Events. "
                        + "Use my invite code " + invite_code_str + " in Invite and Earn to get wallet amount.");
                startActivity(Intent.createChooser(sendIntent, "Invite via"));
                break;
            case R.id.apply_code:
                // The check runs after trimming, so a code made only of spaces shows an error on
                // the field and nothing is sent.
                if (friend_code.getText().toString().trim().isEmpty()) {
                    friend_code.setError("Enter invite code");
                    break;
                }
                addReferralCode(friend_code.getText().toString().trim());
                break;
        }
    }

    private void getInviteCode() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_USER_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("User data", response);
                        try {
                            // The reply must be a JSON object with a referral_code key. Otherwise
                            // the catch shows a generic message, and sharing stays disabled.
                            invite_code_str = new JSONObject(response).getString("referral_code");
                            invite_code.setText(invite_code_str);
                        } catch (JSONException e) {
                            Toast.makeText(InviteAndEarn.this, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null message into the text "null" instead of
                        // failing.
                        Toast.makeText(InviteAndEarn.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // mobile is read when Volley builds the request body, after onCreate has set it.
                params.put("mobile", mobile);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /** Reply "1": wallet credited; "2": a code was already used; anything else: no such code. */
    private void addReferralCode(final String code) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_REFERRAL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is matched exactly, with no trimming, so a reply such as "1\n"
                        // falls through to the invalid-code branch.
                        if (response.equals("1")) {
                            // The field is cleared only on success, so after a failure the user
                            // can correct the code and try again.
                            friend_code.setText("");
                            Toast.makeText(InviteAndEarn.this, "Invite code applied, wallet amount credited", Toast.LENGTH_LONG).show();
                        } else if (response.equals("2")) {
                            Toast.makeText(InviteAndEarn.this, "You have already used an invite code", Toast.LENGTH_LONG).show();
                        } else {
                            friend_code.setError("Invalid invite code");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(InviteAndEarn.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                // code is the trimmed text captured when the button was tapped, not the field's
                // current content.
                params.put("referral_code", code);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Every other item is left unhandled.
        return false;
    }
}
