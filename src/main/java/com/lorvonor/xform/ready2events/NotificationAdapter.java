/*
 * An activity: onCreate binds the list and its empty view, then calls getNotifications once, which
 * GETs the notifications URL and hands the body to showJSON. showJSON appends one Notifications
 * per entry of "result" to the activity's list and then sets the inner NotificationsListAdapter,
 * which reads that same list for its count and rows. Until an adapter is set, or while the list is
 * empty, the empty_data view shows instead.
 */
package com.lorvonor.xform.ready2events;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The notifications screen (drawer's Notifications): lists the announcements of
 * URL_GET_NOTIFICATIONS ({"result":[{notification_name, description, image}]}) as Notifications.
 */
public class NotificationAdapter extends AppCompatActivity {

    ListView listView;
    ArrayList<Notifications> notificationsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Notifications");
        setContentView(R.layout.activity_notifications);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.list);
        // The empty view stays visible while no adapter is set and whenever the adapter reports
        // zero rows, so a failed or empty fetch shows empty_data.
        listView.setEmptyView(findViewById(R.id.empty_data));
        // Created once and only appended to; the fetch runs once per onCreate, so one instance
        // does not collect the same entries twice.
        notificationsList = new ArrayList<>();

        getNotifications();
    }

    private void getNotifications() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_GET_NOTIFICATIONS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Notifications", response);
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(NotificationAdapter.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void showJSON(String response) {
        try {
            JSONArray result = new JSONObject(response).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);
                // Arguments go in as name, image, description; the row adapter reads them back
                // through getters, so this order has to match the Notifications constructor.
                notificationsList.add(new Notifications(jo.getString("notification_name"),
                        jo.getString("image"), jo.getString("description")));
            }
            // The adapter is set only after the whole array parses; a JSONException skips it and
            // leaves the empty view with a toast, even when some entries were already appended.
            listView.setAdapter(new NotificationsListAdapter());
        } catch (JSONException e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    /** One row per announcement: name, description and its picture. */
    class NotificationsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the activity's list directly, so it needs no constructor and sees every entry
            // added before it was set.
            return notificationsList.size();
        }

        @Override
        public Object getItem(int position) {
            return notificationsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(NotificationAdapter.this).inflate(R.layout.item_notification, parent, false);
            }
            Notifications notification = notificationsList.get(position);
            ((TextView) row.findViewById(R.id.notification_name)).setText(notification.getNotification_name());
            ((TextView) row.findViewById(R.id.description)).setText(notification.getDescription());
            // The leading "./" is stripped and the rest appended to the web app base, so
            // "./uploads/n.png" becomes URL_WEB_APP_CONSTANT + "uploads/n.png"; noimage shows
            // while loading and when the load fails.
            Picasso.with(NotificationAdapter.this)
                    .load(AppConfig.URL_WEB_APP_CONSTANT + notification.getNotificationImage().replace("./", ""))
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into((ImageView) row.findViewById(R.id.notification_image));
            return row;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other menu items are reported unhandled here rather than passed to the superclass.
        return false;
    }
}
