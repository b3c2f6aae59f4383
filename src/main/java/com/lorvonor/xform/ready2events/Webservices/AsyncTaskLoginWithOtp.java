/*
 * Runs the mobile-number login off the main thread. onPreExecute shows a progress dialog,
 * doInBackground posts the number read from LoginWithOtp's static field, and onPostExecute parses
 * the JSON reply on the main thread. On success, Home replaces the login screen. Any failure,
 * including no reply at all, shows a toast and leaves the user on LoginWithOtp. postMobile is
 * shared with AsyncTaskSignupformMobileExists.
 */
package com.lorvonor.xform.ready2events.Webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lorvonor.xform.ready2events.AppConfig;
import com.lorvonor.xform.ready2events.Home;
import com.lorvonor.xform.ready2events.LoginWithOtp;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Logs the user in with the mobile number typed on LoginWithOtp: posts it to URL_LOGIN_WITH_OTP,
 * saves the mobile, first name and person id in login_details, then opens Home.
 */
public class AsyncTaskLoginWithOtp extends AsyncTask<Void, Void, String> {
    /**
     * Public constant naming the preferences file; the three key strings below name the values
     * stored in it.
     */
    public final static String Login_Details = "login_details";
    String Mobile = "mobileKey";
    String FirstName = "firstnameKey";
    String PersonId = "personIdKey";

    LoginWithOtp activity;
    ProgressDialog progress;

    public AsyncTaskLoginWithOtp(LoginWithOtp activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progress = new ProgressDialog(activity);
        progress.setMessage("Please wait.");
        progress.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        // The static field is read when the task runs, on the background thread, so it must hold
        // the number before execute is called.
        return postMobile(AppConfig.URL_LOGIN_WITH_OTP, LoginWithOtp.mobile_number_str);
    }

    /** Posts a mobile number to the url; the reply's body, or null when the request failed. */
    static String postMobile(String url, String mobile) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The number is sent as a single URL-encoded form field named mobile.
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // execute does not throw on an error status, so the body of a 4xx or 5xx reply is
            // returned just like a success and left to the caller to parse.
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            // UTF-8 applies only when the reply declares no charset of its own.
            return EntityUtils.toString(entity, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // Dismissed first, so the dialog closes whether or not the reply parses.
        progress.dismiss();
        try {
            // A null reply from a failed request, or a body that is not JSON, throws here and ends
            // in the catch with nothing saved.
            JSONObject user = new JSONObject(response);
            SharedPreferences sharedpreferences = activity.getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
            // All three getString calls run before apply, so a missing key throws and saves none
            // of the values; apply writes to disk asynchronously.
            sharedpreferences.edit()
                    .putString(Mobile, user.getString("mobile"))
                    .putString(FirstName, user.getString("first_name"))
                    .putString(PersonId, user.getString("person_id"))
                    .apply();
            activity.startActivity(new Intent(activity, Home.class));
            // finish removes the login screen, so Back from Home does not return to it.
            activity.finish();
        } catch (Exception e) {
            Log.e("login", "failed", e);
            Toast.makeText(activity, "Login failed, try again", Toast.LENGTH_SHORT).show();
        }
    }
}
