/*
 * Shows the splash layout for three seconds, then opens Home if the login preferences hold a saved
 * mobile number, or LoginWithOtp if not. While the splash is up, it fetches one notification
 * record from the server with Volley. It posts that record as a system notification, and Picasso
 * loads its big picture from a URL built from the response. The timer thread and the notification
 * request run independently, so the request's result never changes which screen opens, and its
 * callback may run after this activity has finished.
 */
package com.lorvonor.xform.ready2events;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class SplashScreen extends Activity {

    /**
     * Name of the preferences file read for the saved mobile number; VerifySecurityCode and
     * VerifySecurityCodeCashPickup declare the same name.
     */
    public static final String Login_Details = "login_details";
    public static final String FirstName = "firstnameKey";

    /**
     * Assigned on the timer thread inside the finally block, not in onCreate.
     */
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);


        // Queued before the timer thread starts, so the fetch overlaps the three-second splash
        // instead of delaying it.
        openNotification();

        // Thread for displaying the SplashScreen
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                try {
                    // Blocks only this background thread for 3000 ms, so the splash layout stays
                    // responsive.
                    sleep(3000);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
                finally {
                    // Routing sits in finally so that it still runs if the sleep is interrupted
                    // and the wait ends early.
                    sharedpreferences = getSharedPreferences(Login_Details,
                            Context.MODE_PRIVATE);

                    // Defaults to an empty string when no number was ever saved, which sends the
                    // user to LoginWithOtp.
                    String mobile_number = sharedpreferences.getString("mobileKey", "");

                    // A number counts as saved only when it is non-empty and not the text "null",
                    // so "12345" opens Home while "" or "null" opens LoginWithOtp.
                    if (!mobile_number.equals(null) && !mobile_number.equals("null") && !mobile_number.isEmpty()){
                        Intent go_to_home = new Intent(SplashScreen.this, Home.class);
                        startActivity(go_to_home);
                        // Finishing here keeps the splash off the back stack, so Back from the
                        // next screen does not return to it.
                        finish();
                    }

                    else {
                        Intent login_with_otp = new Intent(SplashScreen.this, LoginWithOtp.class);
                        startActivity(login_with_otp);
                        finish();
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Finishes the splash as soon as it loses the foreground, whether the next activity covers
        // it or the user leaves during the three seconds.
        finish();
    }

    /**
     * Requests a single notification and shows it; fields missing from the response or a failed
     * request produce no notification and no message to the user.
     */
    public void openNotification(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_GET_SINGLE_NOTIFICATIONS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The notification's action opens LoginWithOtp with the extra
                            // "notification_name" set to "NotificationsFragment".
                            Intent resultIntent = new Intent(SplashScreen.this, LoginWithOtp.class);

                            resultIntent.putExtra("notification_name", "NotificationsFragment");

                            // Request code 0 with FLAG_ONE_SHOT makes the pending intent usable
                            // only once.
                            PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                                    resultIntent, PendingIntent.FLAG_ONE_SHOT);

                            // The response must be a JSON object holding "notification_name",
                            // "description" and "image"; getString throws for a missing key, which
                            // lands in the catch below.
                            JSONObject jsonObject = new JSONObject(response);

                            String notification_name = jsonObject.getString("notification_name");

                            String description = jsonObject.getString("description");

                            String image = jsonObject.getString("image");

                            // Removes every "./" in the image path, so "./uploads/a.jpg" becomes
                            // "uploads/a.jpg" before it is appended to the web base URL.
                            String result = image.replace("./", "");

                            String imageUrl = AppConfig.URL_WEB_APP_CONSTANT+result;

                            Bitmap message_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r2e);

                            Context context= getApplicationContext();
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            Notification notification = new NotificationCompat.Builder(context) .setSmallIcon(R.drawable.user_notification)
                                    .setLargeIcon(message_bitmap)
                                    .setContentTitle(notification_name)
                                    .setSubText(description)
                                    .setStyle(new NotificationCompat.BigPictureStyle())
                                    .addAction(R.drawable.user_notification, "Notification", pIntent)
                                    .setAutoCancel(true)
                                    .build();

                            // ID 1337 is passed to Picasso too, so the loaded image updates this
                            // same notification; each later response replaces the previous one.
                            notificationManager.notify(1337, notification);
                            RemoteViews contentView = notification.contentView;
                            // The expanded layout is the one that receives the big picture.
                            RemoteViews bigContentView = notification.bigContentView;
                            // Resolves the platform's big-picture view ID by name; getIdentifier
                            // returns 0 when no such ID exists.
                            int bigIconId = getResources().getIdentifier("android:id/big_picture", null, null);

                            // Picasso downloads asynchronously, sets the image into the expanded
                            // view and re-posts notification 1337, so the picture appears after
                            // the text.
                            Picasso.with(getApplicationContext())
                                    .load(imageUrl)
                                    .into(bigContentView, bigIconId, 1337, notification);



                        }

                        catch (Exception e){
                            // Any parsing or building failure is only printed, and no notification
                            // is shown.
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            // Network errors are ignored, so a failed fetch leaves no trace on screen.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }
}
