/*
 * Lists cash pickups, one Booking per row, showing service name, pickup date and amount. A tap on
 * a row opens the pickup's verification screen. getView reuses recycled rows, writes the three
 * texts and sets a fresh click listener on every bind.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of VerifySecurityCode: service name, date and amount of each cash pickup; a tap opens
 * VerifySecurityCodeCashPickup for that pickup (extra inst_id).
 */
public class VerifySecurityAdapter extends BaseAdapter {

    Context context;
    ArrayList<Booking> bookingList;

    public VerifySecurityAdapter(Context context, ArrayList<Booking> bookingList) {
        this.context = context;
        this.bookingList = bookingList;
    }

    @Override
    public int getCount() {
        return bookingList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_verify_security, parent, false);
        }
        // final, so the click listener captures the booking bound now. Because the listener is
        // replaced on each bind, a recycled row opens the pickup it currently shows.
        final Booking booking = bookingList.get(position);
        ((TextView) row.findViewById(R.id.service_name)).setText(booking.getName());
        ((TextView) row.findViewById(R.id.cash_pickup_date)).setText("Pickup Date : " + booking.getBookingstartdate());
        ((TextView) row.findViewById(R.id.cash_pickup_amount)).setText("Amount : Rs. " + booking.getAmount());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started from the adapter's context, so that context must be able
                // to start activities, as an Activity can.
                Intent intent = new Intent(context, VerifySecurityCodeCashPickup.class);
                intent.putExtra("inst_id", booking.getInst_id());
                context.startActivity(intent);
            }
        });
        return row;
    }
}
