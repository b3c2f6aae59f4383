/*
 * List adapter that binds each Booking in the supplied list to a row inflated from
 * list_bookinglist and wires three image views per row. getView fills the row's text views, copies
 * the shown values into final locals, and hands them to click listeners. The first image opens
 * ShowBookingDetailActivity with every displayed field as extras, the second opens Installments
 * with the service name and booking id, and the third opens an installment summary dialog built by
 * showDialog. The list is held by reference and can be swapped with setBookingList.
 */
package com.lorvonor.xform.ready2events;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class BookingAdapter extends BaseAdapter {


    Context context;
    /**
     * These view fields are reassigned on every getView call, so they point at the last bound row;
     * the listeners rely on per-call final locals instead.
     */
    TextView textStartDate,textEndDate,textSlotName;
    TextView textServiceName,textBookingId,textBookingPurpose,textPaymentMode,textPaymentAmount, textImageUrl,textBookingCancel,textAddress,textThaliDetails;
    ImageView imageView,imageView1,imageView2,imageView3;
    String name;
    private List<Booking> bookingList = null;

    public BookingAdapter(Context context, List<Booking> bookingList) {
        this.context=context;
        this.bookingList=bookingList;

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
        // indexOf compares with equals, so the id is the first position holding an item equal to
        // this one; with no equal duplicates it equals position.
        return bookingList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row=convertView;
        // A recycled row is reused as is; every view below is looked up and rebound anyway, so
        // values left from its previous booking are overwritten.
        if(row==null){
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=mInflater.inflate(R.layout.list_bookinglist,null);
        }

        textServiceName=(TextView)row.findViewById(R.id.textServiceName);
        textSlotName=(TextView)row.findViewById(R.id.textSlotName);
        textStartDate=(TextView)row.findViewById(R.id.textStartDate);
        textEndDate=(TextView)row.findViewById(R.id.textEndDate);
        textBookingId=(TextView)row.findViewById(R.id.textBookingId);
        textBookingPurpose=(TextView)row.findViewById(R.id.textBookingPurpose);
        textPaymentMode=(TextView)row.findViewById(R.id.textPaymentMode);
        textPaymentAmount=(TextView)row.findViewById(R.id.textPaymentAmount);
        textImageUrl = (TextView) row.findViewById(R.id.image_url);
        textBookingCancel=(TextView)row.findViewById(R.id.textBookingCancel);
        textAddress=(TextView)row.findViewById(R.id.textAddress);
        textThaliDetails=(TextView)row.findViewById(R.id.textThaliDetails);
        imageView1=(ImageView)row.findViewById(R.id.imageView1);
        imageView2=(ImageView)row.findViewById(R.id.imageView2);
        imageView3=(ImageView)row.findViewById(R.id.imageView3);

        // Final so the anonymous listeners can capture it; each listener keeps the booking of the
        // row it was created for.
        final Booking booking=bookingList.get(position);
        textServiceName.setText(booking.getServiceName());
        textSlotName.setText(booking.getSlot());
        textStartDate.setText(booking.getStartDate());
        textEndDate.setText(booking.getEndDate());
        textBookingId.setText(booking.getBookingId());
        textBookingPurpose.setText(booking.getBookingPurpose());
        textPaymentMode.setText(booking.getPaymentMode());
        textPaymentAmount.setText("Payment Amount : "+booking.getPaymentAmount());
        textImageUrl.setText(booking.getThumbnailUrl());
        textBookingCancel.setText(booking.getBookingCancel());
        textAddress.setText(booking.getAddress());
        textThaliDetails.setText(booking.getThaliDetails());

        // Values are read back from the views, so they carry the displayed text; paymentAmount
        // is the bare amount, without the "Payment Amount : " prefix of its view.
        final String name=textServiceName.getText().toString();
        final String slot=booking.getSlot();
        final String startDate=textStartDate.getText().toString();
        final String endDate=textEndDate.getText().toString();
        final String bookingId=textBookingId.getText().toString();
        final String bookingPurpose=textBookingPurpose.getText().toString();
        final String paymentMode=textPaymentMode.getText().toString();
        final String paymentAmount=booking.getPaymentAmount();
        final String imageUrl=booking.getThumbnailUrl();
        final String bookingCancel=textBookingCancel.getText().toString();
        final String address=textAddress.getText().toString();
        final String thaliDetails=textThaliDetails.getText().toString();

        //Intent on ShowBookingDetailActivity
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every extra is a String; endDate is the date captured before a cancelled row's
                // end date is replaced with "Cancelled" below.
                Intent intent=new Intent(context,ShowBookingDetailActivity.class);
                intent.putExtra("serviceName",name);
                intent.putExtra("bookingId",bookingId);
                intent.putExtra("slot",slot);
                intent.putExtra("bookingPurpose",bookingPurpose);
                intent.putExtra("paymentMode",paymentMode);
                intent.putExtra("paymentAmount",paymentAmount);
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                intent.putExtra("imageUrl",imageUrl);
                intent.putExtra("bookingCancel",bookingCancel);
                intent.putExtra("address",address);
                intent.putExtra("thaliDetails",thaliDetails);
                context.startActivity(intent);
            }
        });


        //Intent on Installments class
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1=new Intent(context,Installments.class);
                intent1.putExtra("serviceName",name);
                intent1.putExtra("bookingId",bookingId);
                context.startActivity(intent1);
            }
        });


        //Show the installment details dialog
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The remaining amount is a float subtraction rendered with String.valueOf, so
                // 5000 and 2000 give "3000.0"; if either string is not a number, parseFloat throws
                // and no dialog opens.
                showDialog(context, booking.getServiceName(),booking.getPaymentAmount(),booking.getPaidAmount(),
                        String.valueOf(Float.parseFloat(booking.getPaymentAmount())-Float.parseFloat(booking.getPaidAmount())));
            }
        });

        //Canceled set text
        if("cancel".equals(textBookingCancel.getText().toString())) {
            textEndDate.setText("Cancelled");
        }
        return row;
    }

    public List<Booking> getBookingList() {
        return bookingList;
    }

    /**
     * Only swaps the reference; it does not call notifyDataSetChanged, so the list view redraws
     * with the new data only when the change is signalled elsewhere.
     */
    public void setBookingList(List<Booking> bookingList) {
        this.bookingList=bookingList;
    }


    /**
     * Builds a new untitled, cancelable dialog on each call; the amount arguments are shown
     * verbatim after a "Rs." prefix, so remaining_amount appears in whatever form the caller
     * formatted it.
     */
    public void showDialog(Context context,String service_name,String booking_amount,String paid_amount,String remaining_amount) {

        final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // findViewById on the dialog finds these views only after its content view is set, so
            // this call must stay before the lookups.
            dialog.setContentView(R.layout.custom_dialog_installment_details);
            // set the custom dialog components - text
            TextView tvservice_name = (TextView)dialog.findViewById(R.id.service_name);
            TextView tvbooking_amount = (TextView)dialog.findViewById(R.id.booking_amount);
            TextView tvpaid_amount = (TextView)dialog.findViewById(R.id.paid_amount);
            TextView tvremaining_amount = (TextView)dialog.findViewById(R.id.remaining_amount);

            tvservice_name.setText(service_name);
            tvbooking_amount.setText("Booking Amount : Rs."+booking_amount);
            tvpaid_amount.setText("Paid Amount : Rs."+paid_amount);
            tvremaining_amount.setText("Remaining Amount : Rs."+remaining_amount);


        // Set after setContentView so the window fills the screen in both directions when shown.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

    }

}
