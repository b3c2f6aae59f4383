/*
 * Runs a fire-and-forget check: it shows no dialog and returns nothing to its caller. Code that
 * reads mobile_status must therefore wait until onPostExecute has run.
 */
package com.lorvonor.xform.ready2events.Webservices;

import android.os.AsyncTask;
import android.util.Log;

import com.lorvonor.xform.ready2events.AppConfig;
import com.lorvonor.xform.ready2events.CashPickupInstallmentwise;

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
        // The static mobile_str is read when the task runs, on the background thread, so it must
        // be set before execute.
        return AsyncTaskLoginWithOtp.postMobile(AppConfig.URL_IS_MOBILE_EXISTS, CashPickupInstallmentwise.mobile_str);
    }

    @Override
    protected void onPostExecute(String response) {
        Log.e("mobile exists", String.valueOf(response));
        // Any other reply, such as null after a failed request or "1" with trailing whitespace,
        // matches neither branch and leaves mobile_status as it was.
        if ("1".equals(response)) {
            CashPickupInstallmentwise.mobile_status = 1;
        } else if ("0".equals(response)) {
            CashPickupInstallmentwise.mobile_status = 0;
        }
    }
}
