/*
 * Lists package inclusions as "name: value" rows, grouped under a decoration-type heading and a
 * sub-type heading. A row shows a heading only when its text differs from the row just above. The
 * list reads as a grouped outline only if equal types sit next to each other.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class AdapterPackageInclusive extends RecyclerView.Adapter<AdapterPackageInclusive.MyViewHolder> {
    private List<GetterSetterPackageInclusive> getterSetterMyEnquiries;
    private Context context;
    private LayoutInflater inflater;
    public AdapterPackageInclusive(Context context, List<GetterSetterPackageInclusive> getterSetterMyEnquiries) {
        this.context= context;
        this.getterSetterMyEnquiries=getterSetterMyEnquiries;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        View item= inflater.inflate(R.layout.item_package_inclusive,viewGroup,false);
        MyViewHolder myViewHolder=new MyViewHolder(item);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        GetterSetterPackageInclusive get_set_enq=getterSetterMyEnquiries.get(i);
        // equiry_date and service_cat_id serve here as the two heading views.
        holder.equiry_date.setText("DecorationType:  "+get_set_enq.getDecoration_type());
        holder.service_cat_id.setText("Sub_type:  "+get_set_enq.getSub_decoration());
        holder.first_name.setText(get_set_enq.getName()+": "+get_set_enq.getField_value());

        // Row 0 has no row above it, so both headings always show there; e.g. types A, A, B show
        // the decoration heading on rows 0 and 2 and hide it on row 1.
        if (i != 0) {
            // equals is called on the current row's value, so that value must be non-null; a null
            // value in the row above just counts as different.
            if (getterSetterMyEnquiries.get(i).getDecoration_type().equals(getterSetterMyEnquiries.get(i - 1).getDecoration_type())) {
                holder.equiry_date.setVisibility(View.GONE);
            } else {
                // Visibility is set in both branches because holders are recycled: a holder hidden
                // for one row would otherwise stay hidden when bound to a row that starts a group.
                holder.equiry_date.setVisibility(View.VISIBLE);
            }

            // The sub-type is compared only by its own text, so its heading stays hidden when two
            // rows share a sub-type string, even if the decoration type changed.
            if (getterSetterMyEnquiries.get(i).getSub_decoration().equals(getterSetterMyEnquiries.get(i - 1).getSub_decoration())) {
                holder.service_cat_id.setVisibility(View.GONE);
            } else {
                holder.service_cat_id.setVisibility(View.VISIBLE);
            }
        } else {
            holder.equiry_date.setVisibility(View.VISIBLE);
            holder.service_cat_id.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return getterSetterMyEnquiries.size();
    }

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
