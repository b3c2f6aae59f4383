/*
 * Backs a ListView with a list of MerchantBooking: getCount and getItem index straight into the
 * list, and getView reuses or inflates a row and writes five of the booking's fields into it.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Binds the bookings of one service to list_merchant_booking rows.
 */
public class MerchantBookingAdapter extends BaseAdapter {

    Context context;
    /**
     * Held as given, not copied, so the rows follow the caller's list; after changing it the
     * caller must call notifyDataSetChanged on this adapter before the list redraws.
     */
    private List<MerchantBooking> bookings;

    public MerchantBookingAdapter(Context context, List<MerchantBooking> bookings) {
        this.context = context;
        this.bookings = bookings;
    }

    @Override
    public int getCount() {
        return bookings.size();
    }

    @Override
    public Object getItem(int position) {
        return bookings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout_ size attributes on the row's root are not
            // applied against the ListView.
            convertView = inflater.inflate(R.layout.list_merchant_booking, null);
        }
        // All five text views are rewritten on every call, so a recycled row keeps none of the
        // previous booking's text; a null field shows as empty.
        MerchantBooking booking = bookings.get(position);
        ((TextView) convertView.findViewById(R.id.textCustomerName)).setText(booking.getCustomerName());
        ((TextView) convertView.findViewById(R.id.textServiceSlot)).setText(booking.getServiceSlot());
        ((TextView) convertView.findViewById(R.id.textBookingDate)).setText(booking.getBookingDate());
        ((TextView) convertView.findViewById(R.id.textBookedBy)).setText(booking.getBookedBy());
        ((TextView) convertView.findViewById(R.id.textBookingPurpose)).setText(booking.getBookingPurpose());
        return convertView;
    }
}
