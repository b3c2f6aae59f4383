/*
 * Lets the user fill in sub-decoration fields for a package, then either add them to the package
 * or submit the customised package as a booking. Both buttons first pack every entry of
 * adapterlistArea into a JSON object kept in main_obj. "Add new" asks for confirmation before
 * posting it; "submit" posts at once and adds booking details from the login preferences and the
 * launching intent. The package, decoration and sub-decoration ids are static fields, read when
 * each request is built. On a "1" reply, either post opens Home.
 */
package com.lorvonor.xform.ready2events;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

public class AddCustomizePAckage extends AppCompatActivity implements View.OnClickListener{
    /**
     * These are static, so other classes in the package can reach this screen's state; init
     * reassigns the views and the list for each new instance.
     */
    public static TextView package_name1,package_amount1;
    public static Spinner decorationtype,sub_decoration_type;
    public static ListView subdecoration_field;
    public static Button add_new,submit_package;
    public static ArrayList<getter_setter_decoration> adapterlistArea;
    String mobile;
    SharedPreferences sharedpreferences;
    /**
     * The preference file and key that hold the logged-in mobile number, which init reads.
     */
    public static final String Login_Details = "login_details" ;
    public static final String Mobile = "mobileKey";
    /**
     * Read as they stand when a request is built; an int that was never set goes out as "0".
     */
    public static int package_id,decoration_id,sub_decoration_id;
    public static Sub_Decoration_Type_Field_Adapter subdecorationtypeAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customize_package);
        // init runs before the task starts, so the static views and list are in place for the
        // task, which is handed this activity.
        init();
        AsynTaskFetchPackageDataForCustomize asyn_task=new AsynTaskFetchPackageDataForCustomize(this);
        asyn_task.execute();
    }

    void init()
    {
        package_name1=(TextView)findViewById(R.id.package_name1);
        package_amount1=(TextView)findViewById(R.id.package_amount1);
        decorationtype=(Spinner)findViewById(R.id.decorationtype);
        sub_decoration_type=(Spinner)findViewById(R.id.sub_decoration_type);
        subdecoration_field=(ListView)findViewById(R.id.subdecoration_field);
        add_new=(Button)findViewById(R.id.add_new);
        submit_package=(Button)findViewById(R.id.submit_package);
        add_new.setOnClickListener(this);
        submit_package.setOnClickListener(this);
        adapterlistArea = new ArrayList<>();
        sharedpreferences = getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
        // An absent key gives an empty string, which then goes out as the mobile in each JSON
        // entry and as booked_by.
        mobile=sharedpreferences.getString(Mobile,"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.add_new:
                try
                {
                // A fresh object on each click, so rows from an earlier click are not carried
                // over.
                main_obj = new JSONObject();
                JSONArray sub_deco_arr = new JSONArray();
                // Entry i of adapterlistArea keeps what was typed in row i of the list, also when
                // that row is off screen.
                for (int i=0;i<adapterlistArea.size();i++)
                {
                    String edit_name = adapterlistArea.get(i).getSub_decoration_type_edit();
                    Log.e("TAG", String.valueOf(adapterlistArea.get(i).getSub_deco_field_id()) + "\t" + edit_name);
                    try
                    {
                        JSONObject sub_decoration_type = new JSONObject();
                        // Ids are sent as strings; e.g. field id 5 with text "Gold" gives
                        // {"sub_decoration_type_id":"5","name":"Gold","mobile":...}.
                        sub_decoration_type.put("sub_decoration_type_id", String.valueOf(adapterlistArea.get(i).getSub_deco_field_id()));
                        sub_decoration_type.put("name", edit_name);
                        sub_decoration_type.put("mobile", mobile);
                        sub_deco_arr.put(sub_decoration_type);
                    }
                    catch (JSONException e)
                    {
                        // A row that fails to serialise is left out after the toast, and the loop
                        // goes on to the next row.
                        Toast.makeText(AddCustomizePAckage.this, "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                }
                    // The result looks like {"sub_decoration":[...]}, with one entry per list row,
                    // or an empty array when the list is empty.
                    main_obj.put("sub_decoration", sub_deco_arr);
                    Log.e("JSONARRAY deco",main_obj.toString());
                }

                catch (JSONException e)
                {
                    // If this put fails, main_obj stays an empty object and the confirmation still
                    // appears.
                    Toast.makeText(AddCustomizePAckage.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }

                // Posting waits for the user's "Yes"; the main_obj built above is what that
                // request sends.
                alertMsgforAdpacage();
                break;
            case R.id.submit_package:
                try
                {
                    // The same packing as for add_new, rebuilt here so the submitted data matches
                    // the fields as they are at this click.
                    main_obj = new JSONObject();
                    JSONArray sub_deco_arr = new JSONArray();
                    for (int i=0;i<adapterlistArea.size();i++)
                    {
                        String edit_name = adapterlistArea.get(i).getSub_decoration_type_edit();
                        Log.e("TAG", String.valueOf(adapterlistArea.get(i).getSub_deco_field_id()) + "\t" + edit_name);
                        try
                        {
                            JSONObject sub_decoration_type = new JSONObject();
                            sub_decoration_type.put("sub_decoration_type_id", String.valueOf(adapterlistArea.get(i).getSub_deco_field_id()));
                            sub_decoration_type.put("name", edit_name);
                            sub_decoration_type.put("mobile", mobile);
                            sub_deco_arr.put(sub_decoration_type);
                        }
                        catch (JSONException e)
                        {
                            Toast.makeText(AddCustomizePAckage.this, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }

                    main_obj.put("sub_decoration", sub_deco_arr);
                    Log.e("JSONARRAY deco",main_obj.toString());
                }

                catch (JSONException e)
                {
                    Toast.makeText(AddCustomizePAckage.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
                // Sends right after packing, with no confirmation.
                sendPackageData();
                    break;
        }
    }
    /**
     * Shared between onClick and both requests; getParams reads it when Volley builds the request
     * body, after onClick has assigned it.
     */
    JSONObject main_obj;
    private void alertMsgforAdpacage()
    {
        // One listener serves both buttons, and only the positive button acts, so "No" just closes
        // the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        AddPackageData();
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomizePAckage.this);
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
    }

    private  void AddPackageData()
    {
        // The progress dialog cannot be cancelled and every response path dismisses it, so the
        // screen is blocked until the post finishes.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait...", false, false);
        // Volley delivers both listeners on the main thread, so they can show toasts and start
        // activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PACKAGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("Response",response.toString());
                        // Replies are compared as exact text: "1" opens Home and "0" shows an
                        // error. Any other body, even the digit with surrounding whitespace, only
                        // dismisses the dialog and is logged.
                        if(response.equals("1"))
                        {
                            Toast.makeText(AddCustomizePAckage.this, "Enquiry sent successfully", Toast.LENGTH_LONG).show();
                            Intent it=new Intent(AddCustomizePAckage.this,Home.class);
                            startActivity(it);
                        }
                        else if(response.equals("0")){
                            Toast.makeText(AddCustomizePAckage.this,"Something went wrong",Toast.LENGTH_LONG).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        System.out.println(error.getMessage());
                        Toast.makeText(AddCustomizePAckage.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                })
        {
            // Volley form-encodes these values; main_obj goes as one field holding its JSON text.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                    params.put("package_id", String.valueOf(package_id));
                    params.put("decoration_type", String.valueOf(decoration_id));
                    params.put("sub_decoration_type", String.valueOf(sub_decoration_id));
                    params.put("sub_decoration", String.valueOf(main_obj));
                    params.put("Content-Type", "application/json");
                Log.e("Data sent", params.toString());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Submits the customised package as a booking, with the same fields as the add request plus
     * booked_by, service_name and event_date.
     */
    private  void sendPackageData()
    {
        final ProgressDialog loading = ProgressDialog.show(this, "Loading Data", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SUBMIT_CUSTOMIZE_PACKAGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("Response",response.toString());
                        if(response.equals("1"))
                        {
                            Toast.makeText(AddCustomizePAckage.this, "Enquiry sent successfully", Toast.LENGTH_LONG).show();
                            Intent it=new Intent(AddCustomizePAckage.this,Home.class);
                            startActivity(it);
                        }
                        else if(response.equals("0")){
                            Toast.makeText(AddCustomizePAckage.this,"Something went wrong",Toast.LENGTH_LONG).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        System.out.println(error.getMessage());
                        Toast.makeText(AddCustomizePAckage.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                })
        {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("package_id", String.valueOf(package_id));
                params.put("decoration_type", String.valueOf(decoration_id));
                params.put("sub_decoration_type", String.valueOf(sub_decoration_id));
                params.put("sub_decoration", String.valueOf(main_obj));
                params.put("booked_by", mobile);
                // service_name and event_date come from the "service_name" and "date" extras of
                // the intent that opened this screen.
                params.put("service_name", getIntent().getStringExtra("service_name"));
                params.put("event_date", getIntent().getStringExtra("date"));
                params.put("Content-Type", "application/json");
                Log.e("Data sent", params.toString());

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
