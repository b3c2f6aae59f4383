/*
 * Fills each list row with one Services entry: business name, service id, category, city and
 * location text, plus the base image loaded through Picasso. A row is inflated only when the list
 * offers no recycled view. Every bind rewrites all six views, so a recycled row never keeps the
 * previous entry's text.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds the merchant's businesses to list_services rows. ShowBusiness reads the name, id and
 * category back from the tapped row's TextViews.
 */
public class ServicesAdapter extends BaseAdapter {

    Context context;
    /**
     * Kept by reference as passed in. getCount and getView read it directly, so changes to the
     * list show after notifyDataSetChanged.
     */
    private List<Services> services;

    public ServicesAdapter(Context context, List<Services> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no parent passed, the layout attributes on list_services' root are not applied,
            // and the row gets the ListView's default layout params instead.
            convertView = inflater.inflate(R.layout.list_services, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_service);
        TextView textBusinessName = (TextView) convertView.findViewById(R.id.textBusinessName);
        TextView textServiceId = (TextView) convertView.findViewById(R.id.textServiceId);
        TextView textServiceCategory = (TextView) convertView.findViewById(R.id.text_service_category);
        TextView textCity = (TextView) convertView.findViewById(R.id.textCity);
        TextView textLocation = (TextView) convertView.findViewById(R.id.textLocation);

        Services service = services.get(position);
        textBusinessName.setText(service.getName());
        textServiceId.setText(service.getServiceId());
        textServiceCategory.setText(service.getService_category_name());
        textCity.setText(service.getCity_name());
        textLocation.setText(service.getLocation());
        // noimage shows while loading and again if the load fails. Picasso cancels any pending
        // load into this recycled ImageView, so a late image from the row's earlier entry cannot
        // land here.
        Picasso.with(context).load(service.getService_base_image()).placeholder(R.drawable.noimage)
                .error(R.drawable.noimage).into(imageView);
        return convertView;
    }
}
