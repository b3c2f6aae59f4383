/*
 * Shows the payment summary for a caterer booking and then submits the booking. onCreate reads the
 * booking details from the launching Intent, adds up the thali prices parsed from the thaliDetail
 * string, and sends a Volley POST for the user's convenience-fee and wallet figures. When that
 * reply arrives, getPriceCalcInfo turns the figures into a discount, a fee and a total, which fill
 * the screen and the final* fields. The pay button needs the cancellation-policy box ticked. It
 * then either hands the booking to PayUMoneyActivity for online payment, or posts it from
 * AsyncTaskBookingCaterer and opens MyBooking when the server replies with success.
 */
package com.lorvonor.xform.ready2events;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PaymentCatererActivity extends AppCompatActivity {

    TextView textViewServiceName;
    TextView textViewMobile;
    TextView textViewBookingStartDate;
    TextView textViewBookingPurpose;
    TextView totalThaliPrice;//get this field on pageload of this activit
    TextView total_amount;
    TextView textserviceDiscount;
    TextView wallet_discount;
    TextView convenience_fees;
    TextView total_saving;
    RadioGroup paymentRadioGroup;
    RadioButton paymentRadioButton;
    CheckBox cancellationPolicyCheck;
    TextView tandc;


    /**
     * These fields are shared by onCreate, the Volley callback, the pay-button handler and the
     * inner AsyncTask. Values arrive as strings from the Intent or the server and are parsed to
     * Float only inside getPriceCalcInfo. total and the final* amounts get their calculated values
     * only after the fee/wallet reply succeeds, and until then they hold null or the Intent's
     * value.
     */
    String mobile, booking_start_date,booking_end_date, service_name,bookingPurpose, service_cat_id,service_id,total,convenienceFees,walletDiscount,serviceOfferDisPer,convenienceFess,walletOfferDisPer,walletAmount,thaliAmount,finalTotal,finalWalletDiscount,finalConvenienceFees,finalTotalsaving,thaliDetail,totalSaving ;

    Button makePayment;
    String payment_mode,slot;
    SharedPreferences sharedpreferences;
    public static final String Login_Details = "login_details";
    public static final String Mobile = "mobileKey";

    protected void onStart() {
        super.onStart();
    }

    String booked_by;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getSupportActionBar().setTitle("Payment Details");
        setContentView(R.layout.activity_payment_caterer);
        //Enable back button
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        makePayment = (Button) findViewById(R.id.makePayment);
        // The extras are read under these exact keys, so the launching screen must use the same
        // ones. Purpose is read as "bookingPurpose" but is passed to PayUMoneyActivity as
        // "booking_purpose".
        service_id = getIntent().getStringExtra("service_id");

        booking_start_date = getIntent().getStringExtra("booking_start_date");
        booking_end_date = getIntent().getStringExtra("booking_end_date");
        mobile= getIntent().getStringExtra("mobile");
        service_name = getIntent().getStringExtra("service_name");
        bookingPurpose= getIntent().getStringExtra("bookingPurpose");
        finalTotal= getIntent().getStringExtra("finalTotal");
        serviceOfferDisPer = getIntent().getStringExtra("serviceOfferDisPer");
        thaliDetail= getIntent().getStringExtra("thaliDetail");

        ///cancellation polisy
        cancellationPolicyCheck= (CheckBox) findViewById(R.id.cancellationpPolicyCheckBox);
        tandc=(TextView) findViewById(R.id.tandc);
        // Tapping the terms text shows the policy in a dialog. Agree ticks the checkbox and
        // Disagree unticks it, and closing the dialog any other way leaves the box as it was. The
        // box state is the only gate the pay button checks.
        tandc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = LayoutInflater.from(PaymentCatererActivity.this);
                View mview = inflater.inflate(R.layout.view_cancellation_policy, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentCatererActivity.this).setTitle("Cancellation Policy").setIcon(R.drawable.tandc);;
                alertDialogBuilder.setPositiveButton("Agree",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancellationPolicyCheck.setChecked(true);

                    }
                });
                alertDialogBuilder.setView(mview);
                alertDialogBuilder.setNegativeButton("Disagree",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancellationPolicyCheck.setChecked(false);

                    }
                });
                final AlertDialog alertDialog = alertDialogBuilder.create();


                alertDialog.show();

            }
        });
        ///cancellation polisy END



        getConvenienceFeesWalletData(mobile);
        ///parse the thali detail and calculate the total thali amount
        final String [] thaliSplit = thaliDetail.split("\\^");
        // Each thali entry is separated by "^". Within an entry, the quantity is the text after
        // the first "~", and the unit price is the text between "₹" and "/-[". An entry without
        // those markers, or with non-integer text, throws while onCreate runs.
        Integer subAmount=0;
        for (int i=0; i<thaliSplit.length;i++){
            final String [] noOfThali = thaliSplit[i].toString().split("\\~");
            String requiredString=thaliSplit[i].toString().substring(thaliSplit[i].toString().indexOf("₹") + 1, thaliSplit[i].toString().indexOf("/-["));
            // Example: the entry "X ₹250/-[Y]~4" gives a price of 250 and a quantity of 4, adding
            // 1000 to subAmount. Two such entries give 2000.
            subAmount+= Integer.parseInt(noOfThali[1].toString().trim())*Integer.parseInt(requiredString.trim());
        }
        // The toast shows the raw integer sum of the thalis, before any discount or fee.
        Toast.makeText(PaymentCatererActivity.this, subAmount.toString() , Toast.LENGTH_SHORT).show();
        textViewServiceName = (TextView)  findViewById(R.id.service_name);
        textViewMobile = (TextView) findViewById(R.id.mobile);
        textViewBookingStartDate = (TextView) findViewById(R.id.booking_start_date);
        textViewBookingPurpose = (TextView) findViewById(R.id.booking_purpose);
        totalThaliPrice= (TextView) findViewById(R.id.thali_price);
        textserviceDiscount=(TextView) findViewById(R.id.r2e_discount);
        wallet_discount= (TextView) findViewById(R.id.wallet_discount);
        convenience_fees= (TextView) findViewById(R.id.convenience_fees);
        total_saving= (TextView) findViewById(R.id.total_saving);
        total_amount= (TextView) findViewById(R.id.total_amount);

        textViewServiceName.setText(service_name);
        textViewMobile.setText(mobile);
        textViewBookingStartDate.setText(booking_start_date);
        textViewBookingPurpose.setText(bookingPurpose);
        totalThaliPrice.setText(subAmount.toString());
        // thaliAmount is assigned after the fee request has already been queued. This still works
        // because Volley delivers its reply on the main thread, so onResponse cannot run until
        // onCreate has returned.
        thaliAmount= subAmount.toString();//save thali amount in the variable

        paymentRadioGroup = (RadioGroup) findViewById(R.id.paymentRadioGroup);

        // Nothing is sent unless the policy box is ticked. The payment mode is the text label of
        // the checked radio button.
        makePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cancellationPolicyCheck.isChecked()) {
                    Toast.makeText(PaymentCatererActivity.this, "Please read cancellation policy carefully and Accept", Toast.LENGTH_SHORT).show();
                }
                else {
                    // get selected radio button from radioGroup
                    int selectedId = paymentRadioGroup.getCheckedRadioButtonId();
                    // find the radiobutton by returned id
                    paymentRadioButton = (RadioButton) findViewById(selectedId);
                    Toast.makeText(PaymentCatererActivity.this, paymentRadioButton.getText(), Toast.LENGTH_SHORT).show();


                    slot = "NA";
                    payment_mode = paymentRadioButton.getText().toString();

                    // The branch is chosen by an exact match on the label "Online Payment". Any
                    // other label posts the booking directly from this screen.
                    if ("Online Payment".equals(payment_mode)) {
                        Intent intent = new Intent(PaymentCatererActivity.this, PayUMoneyActivity.class);
                        intent.putExtra("service_id", service_id);
                        intent.putExtra("slot", slot);
                        intent.putExtra("booking_start_date", booking_start_date);
                        intent.putExtra("booking_end_date",booking_end_date);
                        intent.putExtra("service_cat_id", service_cat_id);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("service_name", service_name);
                        intent.putExtra("booking_purpose",bookingPurpose);
                        intent.putExtra("total",finalTotal);
                        intent.putExtra("payment_mode",payment_mode);
                        intent.putExtra("walletDiscount",finalWalletDiscount);
                        intent.putExtra("thaliDetail",thaliDetail);
                        startActivity(intent);

                    }
                    else {
                        // The extras are read again from the Intent, which resets finalTotal to
                        // the Intent's value. The AsyncTask, however, posts the field total as
                        // payment_amount and always sends "NA" as the slot, so those two re-read
                        // values do not reach the request.
                        service_id = getIntent().getStringExtra("service_id");
                        slot = getIntent().getStringExtra("slot");
                        booking_start_date = getIntent().getStringExtra("booking_start_date");
                        booking_end_date = getIntent().getStringExtra("booking_end_date");
                        service_cat_id = getIntent().getStringExtra("service_cat_id");
                        mobile = getIntent().getStringExtra("mobile");
                        service_name = getIntent().getStringExtra("service_name");
                        bookingPurpose= getIntent().getStringExtra("bookingPurpose");
                        finalTotal= getIntent().getStringExtra("finalTotal");
                        serviceOfferDisPer = getIntent().getStringExtra("serviceOfferDisPer");
                        thaliDetail= getIntent().getStringExtra("thaliDetail");
                        // The task is a non-static inner class and reads this activity's fields
                        // directly, so every field it sends must be set before execute is called.
                        new PaymentCatererActivity.AsyncTaskBookingCaterer(PaymentCatererActivity.this).execute();


                    }

                }


            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar Up arrow is handled here, by acting as Back. Returning false for any
        // other item leaves it to default handling.
        boolean return_var = false;

        if (item.getItemId() == android.R.id.home) {
            PaymentCatererActivity.this.onBackPressed();
            return_var = true;
        }
        return return_var;
    }

    /**
     * Posts the user's mobile number and expects a plain-text reply of at least three
     * comma-separated values: the convenience-fee percent, the wallet offer percent, and the
     * wallet balance. It then stores them, warns about any value of "0", and fills the price views
     * from getPriceCalcInfo.
     */
    private void getConvenienceFeesWalletData(final String mobile){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_CONV_FEE_WALLET_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Example: the reply "2,20,500" sets convenienceFess to "2",
                        // walletOfferDisPer to "20" and walletAmount to "500". A value such as
                        // "0.0" is not caught by the "0" checks below.
                        String[] convenienceFeesWallet = response.split(",");

                        convenienceFess = convenienceFeesWallet[0];
                        walletOfferDisPer= convenienceFeesWallet[1];
                        walletAmount= convenienceFeesWallet[2];

                        if (("0").equals(convenienceFess)) {

                            Toast.makeText(PaymentCatererActivity.this, "Convenience Fees is not configured, Get in touch with Ready2Events", Toast.LENGTH_SHORT).show();
                            convenienceFess="0";
                        }
                        if (("0").equals(walletOfferDisPer)) {

                            Toast.makeText(PaymentCatererActivity.this, "You are not applicable for wallet offers, Get in touch with Ready2Events", Toast.LENGTH_SHORT).show();
                            walletOfferDisPer="0";
                        }

                        if (("0").equals(walletAmount)) {

                            Toast.makeText(PaymentCatererActivity.this, "Use Invite and Earn to get wallet amount, Get in touch with Ready2Events", Toast.LENGTH_SHORT).show();
                            walletAmount="0";
                        }

                        // The thali sum from onCreate and the offer percent from the Intent are
                        // combined here with the three values just received from the server.
                        PriceInfo priceInfo = getPriceCalcInfo(thaliAmount, convenienceFess, walletOfferDisPer,serviceOfferDisPer);

                        if (priceInfo == null) {
                            Toast.makeText(PaymentCatererActivity.this, "Select slot price is not correct. Get in touch with Ready2Events", Toast.LENGTH_SHORT).show();
                        } else {

                            // total becomes the payment_amount in the direct booking post.
                            // finalTotal and finalWalletDiscount are passed on to
                            // PayUMoneyActivity.
                            total_amount.setText("₹ "+priceInfo.getTotalPrice());
                            total=priceInfo.getTotalPrice();
                            textserviceDiscount.setText("₹ "+priceInfo.getOfferDiscount());
                            wallet_discount.setText("₹ "+priceInfo.getWalletDiscount());
                            convenience_fees.setText("₹ "+priceInfo.getConvenieceFees());
                            total_saving.setText("₹ "+priceInfo.getTotalSavings());

                            //for adding into the booking data
                            finalTotal=priceInfo.getTotalPrice();
                            finalWalletDiscount=priceInfo.getWalletDiscount();
                            finalConvenienceFees=priceInfo.getConvenieceFees();
                            finalTotalsaving=priceInfo.getTotalSavings();


                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Displaying an error message on toast
                System.out.println(error.getMessage());
                // On a network or server error, no price view is filled and total and the final*
                // fields keep their earlier values.
                Toast.makeText(PaymentCatererActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        })
        {
            //Adding parameters to the request
            @Override
            protected Map<String, String> getParams() {
                // The mobile number is the only form parameter; it is sent as wallet_user_mobile.
                Map<String, String> params = new HashMap<String, String>();
                params.put("wallet_user_mobile", mobile);
                return params;
            }
        };


        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(PaymentCatererActivity.this);
        //Adding request  to the queue
        requestQueue.add(stringRequest);
    }

    //to calculate the total price after calculation

    private PriceInfo getPriceCalcInfo(String thaliAmount, String convenienceFees, String walletOfferDis,String serviceOfferDis){

        // Applies the steps in a fixed order. First the service-offer percent is taken off the
        // thali amount. Next, the wallet discount is computed as a percent of the wallet balance
        // field, not of the price. Last, the convenience percent is charged on the discounted
        // price. Example: amount 1000, offer 10, fee 2, wallet 500 at 20 gives an offer of 100.00,
        // a wallet discount of 100.00, a fee of 18.00, a total of 918.00 and savings of 200.00.
        PriceInfo priceInfo = new PriceInfo();

        // The pattern "0.00" always prints two decimals, so 918 becomes "918.00". DecimalFormat
        // rounds half-even by default.
        DecimalFormat df = new DecimalFormat("0.00");
        df.setMaximumFractionDigits(2);

        String[] data = convenienceFees.trim().split("\\s+");

        // Float.parseFloat throws NumberFormatException on text that is not a number, so the fee,
        // wallet and amount strings must be plain numbers. Only the service offer falls back to 0
        // when it is empty.
        Float priceBefore = Float.parseFloat(thaliAmount);
        priceInfo.setBookingQuote(df.format(priceBefore));
        //Convenience Fees
        Float convenienceFeesPer = Float.parseFloat(convenienceFees);
        //Wallet Discount
        Float walletOfferDisPer= Float.parseFloat(walletOfferDis);
        //service Offer Discount
        Float serviceOfferDisPer= serviceOfferDis.isEmpty() ? 0f : Float.parseFloat(serviceOfferDis);

        //1st. offer Discount
        Float serviceOfferAmount=priceBefore*(serviceOfferDisPer/100);
        priceInfo.setOfferDiscount(df.format(serviceOfferAmount));

        //AMOUNT AFTER DISCOUNT
        Float priceAfterService = priceBefore-serviceOfferAmount;

        //2nd. Discount on the basis of wallet available
        Float userWalletAmount = Float.parseFloat(walletAmount);
        // The wallet discount is walletAmount from the server reply times the offer percent, so it
        // does not depend on the booking price.
        Float walletOfferAmount = userWalletAmount*(walletOfferDisPer/100);
        priceInfo.setWalletDiscount(df.format(walletOfferAmount));

        //3rd. Applying the conv fees
        Float convenienceFeesAmount = priceAfterService*(convenienceFeesPer/100);
        // The fee is charged on the price after the service offer, not on the original thali
        // amount.
        priceInfo.setConvenieceFees(df.format(convenienceFeesAmount));

        //TOTAL AMOUNT
        Float priceAfterConvenience=priceAfterService+convenienceFeesAmount;
        // The total is the discounted price plus the fee; the wallet discount is reported but not
        // subtracted here.
        priceInfo.setTotalPrice(df.format(priceAfterConvenience));

        //TOTAL SAVINGS
        Float totalSavings=serviceOfferAmount+walletOfferAmount;
        // Savings add the service-offer amount and the wallet discount.
        priceInfo.setTotalSavings(df.format(totalSavings));

        return priceInfo;


    }

    /**
     * Posts the booking as a URL-encoded form on a background thread, with a progress dialog shown
     * in the meantime. If the server answers with success, it opens the bookings screen.
     */
    public class AsyncTaskBookingCaterer extends AsyncTask<String, Void, String> {
        public final static String Login_Details = "login_details";

        ProgressDialog progress;

        public Context context;

        public AlertDialog alertOtp;

        public AsyncTaskBookingCaterer(Context context) {
            this.context = context;
        }
        String otp = null;
        String Mobile = "mobileKey";
        String PersonId = "personIdKey";
        SharedPreferences sharedpreferences;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog uses the context passed to the constructor, which is the activity itself.
            progress = new ProgressDialog(context);
            progress.setMessage("Please wait.");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // The mobile number is sent as both user_id and booked_by. wallet_amount carries the
            // calculated wallet discount, not the wallet balance.
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("service_id", service_id));
            nameValuePairs.add(new BasicNameValuePair("slot", "NA"));
            nameValuePairs.add(new BasicNameValuePair("booking_start_date", booking_start_date));
            nameValuePairs.add(new BasicNameValuePair("booking_end_date", booking_end_date));
            nameValuePairs.add(new BasicNameValuePair("service_name", service_name));
            nameValuePairs.add(new BasicNameValuePair("user_id", mobile));
            nameValuePairs.add(new BasicNameValuePair("booked_by", mobile));
            nameValuePairs.add(new BasicNameValuePair("booking_purpose", bookingPurpose));
            nameValuePairs.add(new BasicNameValuePair("payment_mode", payment_mode));
            nameValuePairs.add(new BasicNameValuePair("payment_amount", total));
            nameValuePairs.add(new BasicNameValuePair("wallet_amount", finalWalletDiscount));
            nameValuePairs.add(new BasicNameValuePair("thali_details", thaliDetail));
            Log.e(" Data", nameValuePairs.toString());
            String result = null;
            Log.e(" url", AppConfig.URL_ADD_BOOKING_CATERER);


            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(AppConfig.URL_ADD_BOOKING_CATERER);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                // The body is decoded as UTF-8 and read one line at a time.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips each line ending and a "\n" is appended, so a one-line body
                // "Success", whether it ends in "\r\n" or in nothing, becomes "Success\n".
                while((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();


            } catch (ClientProtocolException e) {

                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
            // result stays null if any of the caught exceptions occurs, which onPostExecute treats
            // as a failed request.
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            // On failure, the dialog is closed without showing any message.
            if (response == null) {
                // request failed, nothing to show
                progress.dismiss();
                return;
            }
            response.trim();
            progress.dismiss();
            Log.e("Result From Server---", response);

            // The match is case-insensitive but needs the body to be exactly one line reading
            // "success". Any other reply only dismisses the dialog.
            if (response.equalsIgnoreCase("Success\n")) {
                Log.e("RESponseforBOOKing", response.toString());
                Toast.makeText(getApplicationContext(),service_name+" booked successfully!", Toast.LENGTH_SHORT).show();
                progress.dismiss();
                //Redirent to go next page
                Intent intent = new Intent(PaymentCatererActivity.this, MyBooking.class);

                // MyBooking is started on top of this screen, which stays on the back stack.
                startActivity(intent);

            }

        }


    }

}
