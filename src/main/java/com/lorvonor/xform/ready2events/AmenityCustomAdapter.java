/*
 * Shows a list of amenities for one service and turns each switch tap into a form POST that links
 * the amenity to the service or unlinks it. Each row has a name, a network-loaded image, an id
 * text and a switch. onBindViewHolder sets each switch from the row's amenity_check flag. The
 * click listener set up in MyViewHolder reads the id back from the row's id TextView and calls
 * addAmenity or deleteAmenity with the adapter's serviceId. Both requests go through the queue
 * from CustomVolleyRequest and report the server's answer only as a Toast, and a tap never changes
 * listAmenities itself.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmenityCustomAdapter extends RecyclerView.Adapter<AmenityCustomAdapter.MyViewHolder> {


    /**
     * amenityId is shared by every holder and overwritten on each tap. The request methods take it
     * as a final argument, so a later tap cannot alter a request that is already built. serviceId
     * is fixed by the constructor and sent with every add and delete.
     */
    String amenityId, serviceId;
    /**
     * The constructor stores a reference to the caller's list without copying it, so getItemCount
     * and binding reflect whatever the list holds at that moment.
     */
    List<Amenities> listAmenities;
    Context context;
    private ImageLoader imageLoader;
    public String response_var = "";

    /**
     * context is used both to reach the CustomVolleyRequest singleton and to show Toasts.
     * serviceId names the service that every request from this adapter targets.
     */
    public AmenityCustomAdapter(List<Amenities> listAmenities, Context context, String serviceId) {
        this.listAmenities = listAmenities;
        this.context = context;
        this.serviceId = serviceId;
    }

    /**
     * RecyclerView reuses holders, so the id TextView always carries the amenity most recently
     * bound to this holder, and that id is what a tap sends.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView name,amenity_id;
        NetworkImageView image;
        Switch simpleSwitch;
        Button button;
        String statusSwitchAddDelete;
        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.name);
            image=(NetworkImageView)itemView.findViewById(R.id.image);
            amenity_id=(TextView)itemView.findViewById(R.id.amenity_id);
            simpleSwitch = (Switch)itemView.findViewById(R.id.simpleSwitch);
            // The label starts from the switch's off text, and onBindViewHolder replaces it with
            // "Add" or "Delete" before the row is shown.
            statusSwitchAddDelete =simpleSwitch.getTextOff().toString();
            simpleSwitch.setText(statusSwitchAddDelete);
            simpleSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A Switch toggles itself before its click listener runs, so isChecked is
                    // already the new state: turning it on adds the amenity and turning it off
                    // deletes it.
                    if (simpleSwitch.isChecked()) {
                        amenityId = amenity_id.getText().toString();
                        statusSwitchAddDelete = simpleSwitch.getTextOn().toString();
                        simpleSwitch.setText(statusSwitchAddDelete);
                        addAmenity(amenityId,serviceId);
                    } else {
                        amenityId = amenity_id.getText().toString();
                        simpleSwitch.setText("Add");
                        deleteAmenity(amenityId,serviceId);
                    }
                }
            });
        }
    }
    @Override
    public AmenityCustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets rowlayout's layout params be resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout,parent,false);
        AmenityCustomAdapter.MyViewHolder vh = new AmenityCustomAdapter.MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AmenityCustomAdapter.MyViewHolder holder, int position) {

        Amenities amenity=listAmenities.get(position);
        holder.name.setText(amenity.amenity_name);
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        // The listener from getImageListener puts noimage into the view while the request is
        // pending and also when it fails.
        imageLoader.get(amenity.getAmenity_image(), ImageLoader.getImageListener(holder.image, R.drawable.noimage, R.drawable.noimage));
        holder.image.setImageUrl(amenity.getAmenity_image(), imageLoader);
        holder.amenity_id.setText(amenity.getAmenity_id());
        // Only the exact value "Y" counts as linked; any other value, such as "y", gives the
        // unchecked "Add" state. setChecked does not fire the OnClickListener, so binding a row
        // never sends a request.
        if(amenity.getAmenity_check().equals("Y")){
            holder.simpleSwitch.setText("Delete");
            holder.simpleSwitch.setChecked(true);
        } else {
            holder.simpleSwitch.setText("Add");
            holder.simpleSwitch.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return listAmenities.size();
    }

    /**
     * Sends amenity_name_id and service_id as a form-encoded POST body built in getParams. A body
     * equal to "Success", ignoring case, means the amenity was added; any other body shows the
     * already-exists message. A network or HTTP error shows the Volley error message. The switch
     * is left on whatever the outcome.
     */
    private void addAmenity(final String amenityId,final String serviceId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_AMENITIES_BY_SERVICE_ID, new Response.Listener<String>() {
            @Override


            public void onResponse(String response) {
                if (response.equalsIgnoreCase("Success")) {
                    Toast.makeText(context.getApplicationContext(), "Amenity added successfully!", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context.getApplicationContext(), "Amenity alredy exist!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("amenity_name_id", amenityId);
                params.put("service_id",serviceId );
                return params;
            }
        };
        // The shared queue from CustomVolleyRequest delivers responses on the main thread, where
        // the Toast calls are allowed to run.
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(context).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    //call delete

    private void deleteAmenity(final String amenityId,final String serviceId) {
        // Mirrors addAmenity against the delete endpoint with the same two form fields. A body
        // other than "Success" is reported as the amenity not existing, and the switch is left off
        // whatever the outcome.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_DELETE_AMENITIES_BY_SERVICE_ID, new Response.Listener<String>() {
            @Override


            public void onResponse(String response) {

                if (response.equalsIgnoreCase("Success")) {
                    Toast.makeText(context.getApplicationContext(), "Amenity deleted successfully!", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context.getApplicationContext(), "Amenity not exist!", Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("amenity_name_id", amenityId);
                params.put("service_id",serviceId );
                return params;
            }
        };
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(context).getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
