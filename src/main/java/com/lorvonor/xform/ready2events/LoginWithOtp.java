/*
 * Takes a mobile number for an OTP login. Tapping login first checks for a connected network and,
 * if there is none, shows an alert and sends nothing. Otherwise validate runs, and only on success
 * is the number copied into the static mobile_number_str before AsyncTaskLoginWithOtp is started
 * with this activity.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvonor.xform.ready2events.Webservices.AsyncTaskLoginWithOtp;

public class LoginWithOtp extends AppCompatActivity implements View.OnClickListener{
    EditText mobile_edit;
    Button btnLogin;
    /**
     * Public and static, so it outlives this instance. It is set just before the task starts and
     * keeps the last number that passed validation.
     */
    public static String  mobile_number_str;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_otp);
        init();
    }

    void init()
    {
        mobile_edit=(EditText)findViewById(R.id.mobile);
        btnLogin=(Button)findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnLogin:
            {
                ConnectivityManager connMgr = (ConnectivityManager) this
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                // getActiveNetworkInfo returns null when there is no default network, and the null
                // test below covers that case.
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isConnected()) {

                    // validate runs only after the network check, so an offline tap shows the
                    // alert but no field error.
                    if (validate()) {
                        mobile_number_str = mobile_edit.getText().toString();
                        new AsyncTaskLoginWithOtp(this).execute();
                    }
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("No Active Internet Connection");
                    alert.setMessage("Can't connect to network");
                    alert.setMessage("Check Mobile or WIFI Network");
                    // A null listener means the button only closes the dialog. The user taps login
                    // again to retry.
                    alert.setNegativeButton("Try Again", null);
                    alert.show();

                }

                break;
            }
        }

    }

    // Method To Validate Fields
    public boolean validate() {
        // Only the length is tested. An empty entry gets one error and any count other than 10
        // gets another, so 9 or 11 characters give the 10-digit message. Passing clears any
        // earlier error on the field.
        boolean valid = true;

        String mobile = mobile_edit.getText().toString();

        if (mobile.isEmpty()) {
            mobile_edit.setError("Enter Mobile Number");
            valid = false;
        } else if (!mobile.isEmpty() && mobile.length() != 10) {
            mobile_edit.setError("Mobile Number Should Be 10 Digits");
            valid = false;
        } else {
            mobile_edit.setError(null);
        }

        return valid;
    }
}
