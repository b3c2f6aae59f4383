package com.lorvonor.xform.ready2events.Webservices;

import android.os.AsyncTask;
import android.util.Log;

import com.lorvonor.xform.ready2events.AppConfig;
import com.lorvonor.xform.ready2events.CashPickupInstallmentwise;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks URL_IS_MOBILE_EXISTS whether CashPickupInstallmentwise.mobile_str is a registered mobile
 * (reply "1") or not ("0"), and sets CashPickupInstallmentwise.mobile_status to 1 or 0.
 */
public class AsyncTaskSignupformMobileExists extends AsyncTask<Void, Void, String> {

    CashPickupInstallmentwise activity;

    public AsyncTaskSignupformMobileExists(CashPickupInstallmentwise activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("mobile", CashPickupInstallmentwise.mobile_str));
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConfig.URL_IS_MOBILE_EXISTS);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            return EntityUtils.toString(entity, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        Log.e("mobile exists", String.valueOf(response));
        if ("1".equals(response)) {
            CashPickupInstallmentwise.mobile_status = 1;
        } else if ("0".equals(response)) {
            CashPickupInstallmentwise.mobile_status = 0;
        }
    }
}
