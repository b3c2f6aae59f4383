/*
 * Binds each Booking in the given list to an item_installment row that shows three of its text
 * values. Each row opens CashPickupInstallmentwise with the Booking's id in the "Inst_Id" extra.
 * Rows are reused when the list passes a convertView, and the click listener is replaced on every
 * bind, so a recycled row opens the Booking it now shows.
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
 * Rows of Installments: due date, amount and paid state of each installment; a tap opens
 * CashPickupInstallmentwise for that installment (its id is the row's bookingId).
 */
public class InstallmentAdapter extends BaseAdapter {

    Context context;
    ArrayList<Booking> bookingList;

    public InstallmentAdapter(Context context, ArrayList<Booking> bookingList) {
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
        // Ids are positions, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_installment, parent, false);
        }
        // Declared final so the listener below captures the Booking at this position.
        final Booking booking = bookingList.get(position);
        ((TextView) row.findViewById(R.id.due_date)).setText(booking.getServiceName());
        ((TextView) row.findViewById(R.id.amount)).setText(booking.getSlot());
        ((TextView) row.findViewById(R.id.paid_status)).setText(booking.getPaid_status());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CashPickupInstallmentwise.class);
                intent.putExtra("Inst_Id", booking.getBookingId());
                context.startActivity(intent);
            }
        });
        return row;
    }
}
