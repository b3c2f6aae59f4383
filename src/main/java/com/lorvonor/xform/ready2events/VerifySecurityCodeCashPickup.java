/*
 * Shows one pickup chosen by the "inst_id" intent extra and lets the user enter its security code,
 * which the server checks. A button click then posts the add-money request for that pickup.
 * onCreate runs init to find the views and read the mobile number, then getData fetches the same
 * installment list VerifySecurityCode uses, and showJSON picks the matching entry and stores its
 * inst_id. Each edit of the code field clears valid and sends validateData, whose reply may set it
 * again. onClick calls AddMoney only while valid is true, and inst_id, security_code_str and valid
 * are shared among these steps.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifySecurityCodeCashPickup extends AppCompatActivity implements View.OnClickListener {

    public static final String Mobile = "mobileKey";

    public static final String Login_Details = "login_details";

    SharedPreferences sharedpreferences;

    /**
     * showJSON sets inst_id from the matched entry, and validateData and onClick read it;
     * security_code_str is refreshed on every text change.
     */
    String mobile, inst_id, security_code_str;

    TextView service_name, cash_pickup_date, cash_pickup_amount, empty_data;

    EditText security_code;

    Button add_money;

    /**
     * Gate for the add-money button; it starts false and becomes true only when a validation reply
     * other than "0" arrives.
     */
    Boolean valid = false;

    /**
     * data_layout and empty_data are always toggled opposite each other by showJSON.
     */
    LinearLayout data_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_security_code_cash_pickup);
        // Must run before getData and the text listener, since both use the views and the mobile
        // number that init sets up.
        init();
        getData();
        security_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                security_code_str = security_code.getText().toString();
                // Cleared before the check is sent, so the button stays inactive until a
                // validation reply other than "0" arrives.
                valid = false;
                // Sends one check per edit, so typing "1234" sends four requests, for "1", "12",
                // "123" and "1234".
                validateData();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void init(){
        service_name = (TextView) findViewById(R.id.service_name);

        cash_pickup_date = (TextView) findViewById(R.id.cash_pickup_date);

        cash_pickup_amount = (TextView) findViewById(R.id.cash_pickup_amount);

        security_code = (EditText) findViewById(R.id.security_code);

        add_money = (Button) findViewById(R.id.add_money);

        data_layout =(LinearLayout) findViewById(R.id.data_layout);

        empty_data = (TextView) findViewById(R.id.empty_data);

        add_money.setOnClickListener(this);


        add_money.setOnClickListener(this);

        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);

        // Empty when nothing was saved, leaving the bare installment URL.
        mobile = sharedpreferences.getString(Mobile, "");

        Log.e("mobilenum", mobile);
    }

    private void getData(){

        // Non-cancelable; only the two listeners below dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_INSTALLMENT_DATA+mobile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Installment", response.toString());

                        loading.dismiss();

                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(VerifySecurityCodeCashPickup.this, error.getMessage(), Toast.LENGTH_LONG).show();

                        Log.e("error", String.valueOf(error.getMessage()));

                        loading.dismiss();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the same "cash_pick_data" reply as VerifySecurityCode but shows only the entry whose
     * inst_id equals the intent extra.
     */
    void showJSON(String json){
        try
        {
            // "0" means the server has no pickups, so only the empty-data message is shown.
            if (json.equals("0")){
                empty_data.setVisibility(View.VISIBLE);
                data_layout.setVisibility(View.GONE);
            }

            else {
                JSONObject jsonObject = new JSONObject(json);

                // the list of pickups, as VerifySecurityCode reads it; the tapped row passes its inst_id
                JSONArray cash_pick_data = jsonObject.getJSONArray("cash_pick_data");
                // Starts empty and is overwritten by each matching element, so the last match
                // wins; getStringExtra returns null when the extra is absent, and then nothing
                // matches.
                JSONObject get_inst_data_obj = new JSONObject();
                for (int i = 0; i < cash_pick_data.length(); i++)
                    if (cash_pick_data.getJSONObject(i).getString("inst_id").equals(getIntent().getStringExtra("inst_id")))
                        get_inst_data_obj = cash_pick_data.getJSONObject(i);

                // Visibility changes before the fields are read, so if nothing matched,
                // getString("name") throws, the catch shows a toast, and the layout stays visible
                // with its old texts.
                empty_data.setVisibility(View.GONE);
                data_layout.setVisibility(View.VISIBLE);

                service_name.setText(get_inst_data_obj.getString("name"));

                cash_pickup_date.setText(get_inst_data_obj.getString("booking_start_date"));

                cash_pickup_amount.setText(get_inst_data_obj.getString("amount"));

                // Stored for validateData and onClick, which build their URLs from it.
                inst_id = get_inst_data_obj.getString("inst_id");
            }

        }

        catch (JSONException e) {
            // Also reached for a reply that is not JSON or lacks the "cash_pick_data" array.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }


    }

    private void validateData(){

        // The security code itself is kept out of the log
        Log.e("validate security code", AppConfig.URL_VALIDATE_CODE+inst_id);

        // The URL is the validate base, then inst_id, then "/", then the code; id "7" with code
        // "1234" gives the base plus "7/1234".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_VALIDATE_CODE+inst_id+"/"+security_code_str,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Installment", response.toString());

                        // "0" marks the code as wrong; any other reply body sets valid to true.
                        if (response.equals("0")){

                            valid = false;

                            Toast.makeText(VerifySecurityCodeCashPickup.this,
                                    "Security Code not available",
                                    Toast.LENGTH_LONG).show();

                        }

                        else {

                            valid = true;


                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network error leaves valid false, as onTextChanged already cleared it.
                        Toast.makeText(VerifySecurityCodeCashPickup.this, error.getMessage(), Toast.LENGTH_LONG).show();

                        Log.e("error", String.valueOf(error.getMessage()));

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends no form parameters; the inst_id and code are in the URL.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * The parameter shadows the inst_id field; onClick passes the field value.
     */
    private void AddMoney(final String inst_id){
        final ProgressDialog loading = ProgressDialog.show(this,"Loading Data","Please wait...",false,false);
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_MONEY+inst_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();

                Log.e("Enquiry response", response);

                // "1" shows a success toast and "0" a failure toast; any other reply is only
                // logged.
                if (response.equals("1")){
                    Toast.makeText(VerifySecurityCodeCashPickup.this, "Successfully", Toast.LENGTH_LONG).show();
                }

                else if (response.equals("0")){
                    Toast.makeText(VerifySecurityCodeCashPickup.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed on error too, so a failed request does not leave the non-cancelable
                // dialog up.
                loading.dismiss();
                System.out.println(error.getMessage());
                Toast.makeText(VerifySecurityCodeCashPickup.this,error.getMessage(),Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until validation succeeds, and each click while valid is true sends
        // another add-money request.
        if (valid){
            AddMoney(inst_id);
        }
    }
}
