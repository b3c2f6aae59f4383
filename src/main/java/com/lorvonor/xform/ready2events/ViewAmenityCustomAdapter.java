/*
 * Binds a list of Amenities to a RecyclerView, each row showing the amenity's name and a network
 * image. A holder looks up its two views once when created. onBindViewHolder then only sets the
 * text and hands the image URL to Volley's NetworkImageView, using the loader taken from
 * CustomVolleyRequest.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * The read-only amenity strip of a service's detail screen: one row per amenity, its image and name.
 */
public class ViewAmenityCustomAdapter extends RecyclerView.Adapter<ViewAmenityCustomAdapter.MyViewHolder> {

    String serviceId;
    List<Amenities> listAmenities;
    Context context;
    private ImageLoader imageLoader;

    public ViewAmenityCustomAdapter(List<Amenities> listAmenities, Context context, String serviceId) {
        this.listAmenities = listAmenities;
        this.context = context;
        this.serviceId = serviceId;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the adapter. It caches the row's
     * views so that binds skip findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        NetworkImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            image = (NetworkImageView) itemView.findViewById(R.id.image);
        }
    }

    @Override
    public ViewAmenityCustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the row's layout params and
        // leaves attaching to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_amenity_item, parent, false);
        return new ViewAmenityCustomAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewAmenityCustomAdapter.MyViewHolder holder, int position) {
        Amenities amenities = listAmenities.get(position);
        holder.name.setText(amenities.getAmenity_name());
        // The loader is fetched again on every bind and stored in the field, using the context
        // passed to the constructor rather than the parent's.
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        // Both fallbacks are set before setImageUrl, so a missing or failing image shows noimage.
        // NetworkImageView cancels its earlier request when given a new URL, so a recycled holder
        // does not show an old amenity's image.
        holder.image.setDefaultImageResId(R.drawable.noimage);
        holder.image.setErrorImageResId(R.drawable.noimage);
        holder.image.setImageUrl(amenities.getAmenity_image(), imageLoader);
    }

    @Override
    public int getItemCount() {
        return listAmenities.size();
    }
}
