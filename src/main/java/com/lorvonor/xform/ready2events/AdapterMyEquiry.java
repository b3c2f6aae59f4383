/*
 * Feeds a RecyclerView with enquiry records, one row per record, and writes each record out as
 * labelled text lines. The adapter keeps the list it was given and reads it on every bind, so
 * later changes to that list only show once the caller notifies the adapter.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class AdapterMyEquiry  extends RecyclerView.Adapter<AdapterMyEquiry.MyViewHolder> {
    private List<GetterSetterMyEnquiry> getterSetterMyEnquiries;
    private Context context;
    private LayoutInflater inflater;
    public AdapterMyEquiry(Context context,List<GetterSetterMyEnquiry> getterSetterMyEnquiries) {
        this.context= context;
        this.getterSetterMyEnquiries=getterSetterMyEnquiries;
        // The inflater is taken once from the given context and reused for every row.
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        // Passing the parent with attachToRoot false gives the row the parent's layout parameters
        // and leaves attaching the view to the RecyclerView.
        View item= inflater.inflate(R.layout.item_myequiry,viewGroup,false);
        MyViewHolder myViewHolder=new MyViewHolder(item);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        GetterSetterMyEnquiry get_set_enq=getterSetterMyEnquiries.get(i);
        // First and last name share one view, separated by a space; a null part prints as "null"
        // through string concatenation.
        holder.first_name.setText("Name  : "+get_set_enq.getFname()+" "+get_set_enq.getLname());
        holder.equiry_date.setText("Enquiry Date  : "+get_set_enq.getEnquiry_date());
        holder.service_name.setText("Service Name  : "+get_set_enq.getService_name());
        holder.service_cat_id.setText("Service  : "+get_set_enq.getService_cat_id());
        holder.mobile.setText("Mobile  : "+get_set_enq.getMobile());
    }

    @Override
    public int getItemCount() {
        return getterSetterMyEnquiries.size();
    }

    /**
     * Looks up the row's text views once, so binding a recycled row does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView first_name;
        private TextView last_name;
        private TextView equiry_date;
        private TextView service_name;
        private TextView service_cat_id;
        private TextView mobile;
        public MyViewHolder(View itemView) {
            super(itemView);
            first_name=(TextView)itemView.findViewById(R.id.first_name);
            last_name=(TextView)itemView.findViewById(R.id.last_name);
            equiry_date=(TextView)itemView.findViewById(R.id.equiry_date);
            service_name=(TextView)itemView.findViewById(R.id.service_name);
            service_cat_id=(TextView)itemView.findViewById(R.id.service_cat_id);
            mobile=(TextView)itemView.findViewById(R.id.mobile);
        }
    }
}
