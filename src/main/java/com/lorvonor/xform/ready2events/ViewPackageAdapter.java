/*
 * Lists packages from Booking entries, showing the service name and payment amount in each row. A
 * tap opens PackageDetailsActivity with that row's package_id as an extra. Rows are recycled, and
 * each bind replaces the click listener.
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
 * Rows of "My Package": a package's name and amount. Tapping a row opens its details.
 */
public class ViewPackageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Booking> bookingArrayList;

    public ViewPackageAdapter(Context context, ArrayList<Booking> bookingArrayList) {
        this.context = context;
        this.bookingArrayList = bookingArrayList;
    }

    @Override
    public int getCount() {
        return bookingArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookingArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; the parent only
            // supplies layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_view_package, parent, false);
        }
        // final, so the listener captures the Booking bound now; a recycled row then opens the
        // package it currently shows.
        final Booking booking = bookingArrayList.get(position);
        TextView packageName = (TextView) convertView.findViewById(R.id.package_name);
        TextView packageAmount = (TextView) convertView.findViewById(R.id.package_amount);
        packageName.setText(booking.getServiceName());
        packageAmount.setText(booking.getPaymentAmount());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the adapter's context, which must be able to start activities.
                Intent intent = new Intent(context, PackageDetailsActivity.class);
                intent.putExtra("package_id", booking.getPackage_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
