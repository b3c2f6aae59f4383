/*
 * Shows one Booking per row in the three text views of list_package_details. Recycled rows are
 * reused, and every view is written on each bind, so no old text remains. The rows are display
 * only, with no click handling.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a package's details: "field: value", its decoration type and its sub type.
 */
public class ViewPackageDetailsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Booking> bookingArrayList;

    public ViewPackageDetailsAdapter(Context context, ArrayList<Booking> bookingArrayList) {
        this.context = context;
        this.bookingArrayList = bookingArrayList;
    }

    @Override
    public int getCount() {
        // The count follows the list passed to the constructor, which is kept by reference, so
        // additions show after notifyDataSetChanged.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_package_details, parent, false);
        }
        Booking booking = bookingArrayList.get(position);
        ((TextView) convertView.findViewById(R.id.field_value)).setText(booking.getServiceName());
        ((TextView) convertView.findViewById(R.id.field_decoration_type)).setText(booking.getPaymentAmount());
        ((TextView) convertView.findViewById(R.id.field_sub_decoration_type)).setText(booking.getAddress());
        return convertView;
    }
}
