/*
 * Adapts the BusinessService list for the wishlist ListView. getView inflates list_wishlist when
 * no recycled row is given and fills the visible texts. It also stores the image URL, capacity,
 * offer percentage and search category as view tags, which WishList reads back when a row is
 * tapped. Images load through Picasso, with noimage shown while loading and on failure. The list
 * is held by reference, so changes the activity makes to it show up after notifyDataSetChanged.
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

public class WishListServicesAdapter extends BaseAdapter {

    /**
     * Scratch references that each getView call overwrites, so they point at the views of the row
     * bound last.
     */
    ImageView imageView;
    TextView textServiceName, textServicePrice, textServiceId, textServiceCityName, textMaxCapacity, textOfferPercentage, textSearchBy;
    String name;

    Context context;
    private List<BusinessService> businessServices;

    public WishListServicesAdapter(Context context, List<BusinessService> businessServices) {
        this.context = context;
        // Stored by reference, not copied, so WishList's clear and add calls on its list are seen
        // here.
        this.businessServices = businessServices;

    }

    @Override
    public int getCount() {
        return businessServices.size();
    }

    @Override
    public Object getItem(int position) {
        return businessServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first element equal to the one at position. For distinct
        // entries that is the position itself.
        return businessServices.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row skips inflation. Every view below is set again, so the recycled row takes
        // the new entry's values.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_wishlist, null);
        }

        imageView = (ImageView) convertView.findViewById(R.id.image_wishlist);
        textServiceName = (TextView) convertView.findViewById(R.id.textServiceName);
        textServicePrice = (TextView) convertView.findViewById(R.id.textServicePrice);
        textServiceCityName = (TextView) convertView.findViewById(R.id.textServiceCityName);
        textServiceId = (TextView) convertView.findViewById(R.id.textServiceId);

        textMaxCapacity = (TextView) convertView.findViewById(R.id.textMaxCapacity);
        textOfferPercentage = (TextView) convertView.findViewById(R.id.textOfferPercentage);
        textSearchBy = (TextView) convertView.findViewById(R.id.textSearchBy);



        BusinessService b = businessServices.get(position);

        String servicename = b.getServiceName();
        String servicecity = b.getCity();
        String serviceprice = b.getPrice();
        String urlToImage = b.getThumbnailUrl();


        textServiceName.setText(servicename);
        textServiceCityName.setText(servicecity);
        textServicePrice.setText(serviceprice);
        textServiceId.setText(b.getServiceId());

        // The full URL is kept on the view so that WishList can pass it to DetailsActivity.
        imageView.setTag(urlToImage);

        // Tags, not texts, carry these three values, so they travel with the row without being
        // displayed by these calls.
        textMaxCapacity.setTag(b.getMaxCapacity());
        textOfferPercentage.setTag(b.getOfferPercenatge());
        textSearchBy.setTag(b.getSearchBy());

        // The same noimage drawable serves as placeholder and error image, so a failed load looks
        // the same as one still loading.
        Picasso.with(context)
                .load(urlToImage)
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage).into(imageView);

        return convertView;
    }

    public List<BusinessService> getBusinessServices() {

        return businessServices;

    }

    public void setBusinessServices(List<BusinessService> businessServices) {
        // Only the reference is replaced. This method doesn't call notifyDataSetChanged.
        this.businessServices = businessServices;

    }

}
