/*
 * Builds the checkout screen at runtime from the thali map passed in by the caller: each entry
 * gets a quantity field, a one-line menu summary and a remove button, and a single book button
 * follows them all. The remove handlers and the book handler share allEds. Removing a row takes
 * its field out of that list, and booking reads only the fields still in it. Booking checks every
 * remaining quantity, joins the rows into one string, opens PaymentCatererActivity with it and
 * then posts the same string to the server.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatererCheckoutActivity extends AppCompatActivity {
    String service_name;
    String booking_start_date;
    String service_id;
    String no_of_thali;
    String bookingPurpose;
    /**
     * Quantity fields of the rows still on screen, in the order the map was iterated; the booking
     * string is built from this list alone.
     */
    List<EditText> allEds = new ArrayList<EditText>();
    Button deleteThaliButton;
    String mobile;

    SharedPreferences sharedpreferences;
    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";
    String number;
    String numbetOfThali;
    String serviceOfferDisPer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Caterer Checkout");//Heading
        setContentView(R.layout.caterer_checkout_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        service_name = getIntent().getStringExtra("service_name");
        service_id = getIntent().getStringExtra("service_id");
        booking_start_date = getIntent().getStringExtra("booking_start_date");
        bookingPurpose = getIntent().getStringExtra("booking_purpose");
        serviceOfferDisPer = getIntent().getStringExtra("serviceOfferDisPer");
        // If the login preferences hold no mobile number, mobile is the empty string and is still
        // passed to the payment screen and sent as added_by.
        sharedpreferences = getSharedPreferences(Login_Details,  Context.MODE_PRIVATE);
        mobile = sharedpreferences.getString(Mobile, "");
        // Maps a thali name (the tab title the caller used) to a list of one-entry maps, each from
        // a category name to its selected items. The caller sends this extra only when the map is
        // non-empty, and the loop below needs it present.
        HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>> thalisMap = (HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>>)getIntent().getSerializableExtra("thalisMap");

        // Created before the loop and declared final because each row's remove handler hides it
        // once the last row is gone.
        final Button bookThaliButton = new Button(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 0, 15); // 15px bottom margin


        ScrollView sv = new ScrollView(this);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        sv.addView(ll);

        FrameLayout.LayoutParams llLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        ll.setLayoutParams(llLP);
        // View ids count up from these bases: the first row's field gets 601 and its summary 701,
        // the second row's 602 and 702, and so on.
        int i = 600;
        int j =700;
        // HashMap order is not defined, so rows, and the entries of the booking string, can come
        // in any order.
        for (Map.Entry<String, ArrayList<HashMap<String, ArrayList<String>>>> entry : thalisMap.entrySet()) {
            String key = entry.getKey();
            ArrayList<HashMap<String, ArrayList<String>>> value = entry.getValue();
            // This one params object is shared by the row's field, summary and remove button, so
            // the 10px margins set below apply to all three, the field included.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            final EditText myEditText = new EditText(this);
            myEditText.setLayoutParams(lp);
            // The tag is the key followed directly by the list's toString(). The book handler
            // splits off a '$' only when digits follow it to the end, and sends the tag whole in
            // the booking string.
            myEditText.setTag(""+key+""+value.toString());
            i=i+1;
            myEditText.setId(i);
            myEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            allEds.add(myEditText);
            ll.addView(myEditText);
            myEditText.setHint("Enter no. of Thalis");



            final TextView textView = new TextView(this);
            textView.setLayoutParams(lp);
            j=j+1;
            textView.setId(j);
            lp.setMargins(10, 10, 10, 10);
            textView.setLayoutParams(lp);
            ll.addView(textView);

            // Turns the list's text into plain words. For [{Starters=[Paneer Tikka]},
            // {Dessert=[Kheer]}] the bracket, brace and '=' replacements become spaces, and after
            // trimming and collapsing runs of spaces the summary reads "Starters Paneer Tikka ,
            // Dessert Kheer". Every digit is stripped too, so numbers inside item names are lost.
            String menuItem =  value.toString();
            menuItem = menuItem.replace("[", " ");
            menuItem = menuItem.replace("]", " ");
            menuItem = menuItem.replace("{", " ");
            menuItem = menuItem.replace("}", " ");
            menuItem = menuItem.replace("}", " ");
            menuItem = menuItem.replace("=", " ");
            menuItem = menuItem.replace("Select -", " ");
            menuItem = menuItem.replace("/", "");
            menuItem = menuItem.replaceAll("\\d","");
            menuItem.trim();

            // The thali name is shown in bold, then " > " and the summary, e.g. "Gold > Starters
            // Paneer Tikka , Dessert Kheer".
            textView.setText(Html.fromHtml("<b>"+key+" > "+"</b>"+menuItem.trim().replaceAll("\\s+", " ")));
            deleteThaliButton = new Button(this);
            deleteThaliButton.setLayoutParams(lp);
            deleteThaliButton.setHint("Remove Thali");
            // The row is hidden, not taken out of the layout; removing its field from allEds is
            // what drops it from the booking.
            deleteThaliButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Toast.makeText(CatererCheckoutActivity.this, "ss"+v.toString(), Toast.LENGTH_SHORT).show();
                    myEditText.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    textView.setText("");
                    v.setVisibility(View.GONE);
                    allEds.remove(myEditText);
                    // With no rows left there is nothing to book, so the book button is hidden
                    // too.
                    if(allEds.size()==0){
                        bookThaliButton.setVisibility(View.GONE);
                    }
                }
            });
            ll.addView(deleteThaliButton);
        }
        // ll sits inside the scroll view, hence FrameLayout params; the second setMargins call
        // overrides this one, leaving 10px on three sides and 50px at the bottom.
        llLP.setMargins(10, 10, 10, 10);
        bookThaliButton.setText("Book Thali");
        bookThaliButton.setBackgroundColor(Color.parseColor("#dc117c"));
        bookThaliButton.setTextColor(Color.parseColor("#FFFFFF"));

        llLP.setMargins(10, 10, 10, 50);
        bookThaliButton.setLayoutParams(llLP);
        // Added after the loop with the full-width params from above, so the button sits below
        // every row.
        ll.addView(bookThaliButton, params);
        bookThaliButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each remaining row adds "tag~count^", so two rows with 25 and 40 give
                // "<tag1>~25^<tag2>~40^", with a trailing '^' after the last one.
                StringBuilder finalThaliMenuBuffer = new StringBuilder();

                for(final EditText editText : allEds) {
                    String tag = (String)editText.getTag();
                    String[] tagSplit=tag.split("\\$(?=\\d+$)");
                    String numbetOfThali = editText.getText().toString();
                    numbetOfThali = StringUtil.getEmptyString(numbetOfThali);
                    boolean notInterested = false;
                    // A blank field or one reading exactly "0" stops the whole booking with a
                    // message: nothing is sent and the payment screen does not open.
                    if (numbetOfThali.length()==0||numbetOfThali.equals("0")){
                        Toast.makeText(CatererCheckoutActivity.this, "You haven't enter  number of thalis or can't be zero", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(tagSplit.length>1){
                        String selectedMemuItem = tagSplit[1];

                        if(notInterested){
                            numbetOfThali=selectedMemuItem;

                        }else
                        {
                        int selectMenuItemCount=0,custLimitCount=0;
                        selectMenuItemCount = Integer.parseInt(selectedMemuItem+"1");
                        custLimitCount =Integer.parseInt(numbetOfThali);
                        if(custLimitCount>selectMenuItemCount){
                            Toast.makeText(CatererCheckoutActivity.this, "You can't set customer limit more than selected menu Items", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        }

                    }
                    finalThaliMenuBuffer.append(tag+"~"+numbetOfThali+"^");
                }

                Intent intent = new Intent(CatererCheckoutActivity.this, PaymentCatererActivity.class);
                intent.putExtra("service_id", service_id);
                intent.putExtra("service_name", service_name);
                intent.putExtra("booking_start_date",booking_start_date);
                intent.putExtra("thaliDetail",finalThaliMenuBuffer.toString());
                intent.putExtra("mobile", mobile);
                intent.putExtra("bookingPurpose", bookingPurpose);
                intent.putExtra("serviceOfferDisPer", serviceOfferDisPer);
                startActivity(intent);
               // The post is queued after the payment screen starts and finishes on its own; its
               // result only shows as a toast and does not affect navigation.
               addCustomerThali(service_id,booking_start_date, finalThaliMenuBuffer.toString(), mobile, numbetOfThali);

            }
        });
        // Replaces the XML layout set at the start of onCreate with the scroll view holding the
        // rows.
        setContentView(sv);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button; any other item returns false.
        boolean rv = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                rv =  true;
                break;
        }
        return rv;
    }

    private void addCustomerThali(final String serviceId, final String bookingStartDate, final String thaliDetail, final String mobile, final String numbetOfThali) {

        // Posts the booking as form fields: service_id, booking_date, thali_details and added_by.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,AppConfig.URL_ADD_CUSTOMER_THALI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a body of exactly "success" counts as created; anything else, even
                        // with extra whitespace, shows the failure message.
                        if("success".equals(response)) {
                            Toast.makeText(getApplicationContext(), "Thali created successfully!", Toast.LENGTH_SHORT).show();

                        }
                        else{
                            Toast.makeText(getApplicationContext(), "Thali not created successfully!", Toast.LENGTH_SHORT).show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                            // Network and HTTP errors show Volley's own message instead.
                            Toast.makeText(CatererCheckoutActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("service_id",serviceId);
                params.put("booking_date",bookingStartDate);
                params.put("thali_details",thaliDetail);
                params.put("added_by",mobile);
                return params;
            }
        };
        //The app's one Volley request queue
        RequestQueue requestQueue  = CustomVolleyRequest.getInstance(this).getRequestQueue();

        //Adding our request to queue
        requestQueue.add(stringRequest);

    }
}
