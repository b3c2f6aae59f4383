/*
 * Binds a list of BusinessService entries to card views in a RecyclerView, filling in name, city,
 * capacity, rating, thumbnail and a price reduced by the offer percentage when one is given. Each
 * ViewHolder reads the stored mobile number into the adapter's shared mobile field and wires three
 * click handlers. The like icon toggles a tag and posts an add or remove wish-list request, the
 * image opens DetailsActivity with the row's values as extras, and the enquiry button opens
 * SendEnquiry. After either wish-list request succeeds, getAllWishListCount fetches the new count
 * and update sends it out as a local broadcast.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HCardAdapter extends RecyclerView.Adapter<HCardAdapter.ViewHolder> {
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Rows shown by the adapter; getItemCount reads its size, so the list has to be set through
     * the six-argument constructor before the adapter is attached.
     */
    List<BusinessService> businessServices;
    /**
     * searchBy, booking_start_date and date are only passed on unchanged as extras when a card's
     * image opens DetailsActivity.
     */
    String searchBy;
    String maxCapacity;
    String booking_start_date;
    SharedPreferences sharedpreferences;
    public static final String Mobile = "mobileKey";
    public static final String Login_Details = "login_details";

    String serviceId;
    /**
     * When false, every ViewHolder hides its enquiry button as soon as it is created.
     */
    Boolean status;
    /**
     * Filled from shared preferences by each ViewHolder constructor, which runs before the first
     * bind; binding compares each row's wish-list mobile against it to pick the liked icon.
     */
    String mobile;
    ArrayList<Integer> al = new ArrayList<Integer>();
    String date;

    /**
     * Only stores the context; the service list and the search values stay unset.
     */
    public HCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear only after the caller
     * notifies the adapter.
     */
    public HCardAdapter(List<BusinessService> businessServices,String searchBy,String booking_start_date,Context context, Boolean status,String date) {
        this.businessServices = businessServices;
        this.searchBy=searchBy;
        this.maxCapacity=maxCapacity;
        this.context = context;
        this.booking_start_date=booking_start_date;
        this.status = status;
        this.date = date;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates service_item_list without attaching it, because RecyclerView adds the view to
        // the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_item_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BusinessService businessService = businessServices.get(position);
        // Rows whose slot is WholeDay are not bound at all, so the holder's views keep whatever
        // they held before; getSlot must not return null here.
        if (!businessService.getSlot().equals("WholeDay")) {
            // The loader comes from the shared CustomVolleyRequest instance; the explicit get call
            // shows noimage while loading and the alert icon on failure, and setImageUrl also
            // hands the URL to the NetworkImageView.
            imageLoader = CustomVolleyRequest.getInstance(this.context).getImageLoader();
            imageLoader.get(businessService.getThumbnailUrl(), ImageLoader.getImageListener(holder.imageView, R.drawable.noimage, android.R.drawable.ic_dialog_alert));
            holder.titleTextViewHallName.setText(businessService.getServiceName());
            holder.imageView.setImageUrl(businessService.getThumbnailUrl(), imageLoader);
            holder.textViewCityName.setText(businessService.getCity());
            holder.titleTextViewHallName.setText(businessService.getServiceName());
            // The Html.fromHtml result is joined to the price as plain text, so this view shows
            // the rupee sign followed by the undiscounted price.
            holder.titleTextViewPrice.setText(Html.fromHtml("₹ ") + businessService.getPrice());
            String offerPercenatge = businessService.getOfferPercenatge();
            // The offer arrives as text and may be empty or the word null; any other value must
            // parse as a float, or the bind throws.
            if (!offerPercenatge.equals("") && !offerPercenatge.equals("null")) {
                // Offer price is the price minus price times percent over 100, then rounded: price
                // 999 with offer 10 gives 99.9 off, 899.1, shown as 899.
                Float discount = Float.parseFloat(businessService.getOfferPercenatge());
                Float discountPer = discount / 100;
                holder.textOfferPercentage.setText(businessService.getOfferPercenatge());
                Float disPrice = Float.parseFloat(businessService.getPrice()) * discountPer;
                Float price = Float.parseFloat(businessService.getPrice());
                Float mainPrice = price - disPrice;
                Integer intOfferPrice = Math.round(mainPrice);
                holder.titleTextViewPrice1.setText(Html.fromHtml("₹ ") + intOfferPrice.toString());
            } else {
                // Without an offer, both price views show the base price and the offer text is
                // cleared, so a later image click passes an empty serviceOfferPer extra.
                holder.textOfferPercentage.setText("");
                holder.titleTextViewPrice1.setText(Html.fromHtml("₹ ") + businessService.getPrice());
            }
            // The service id, the image tag and the capacity text are stored on the views because
            // the click handlers in ViewHolder read them back from there, not from the list.
            holder.textServiceId.setText(businessService.getServiceId());

            // The image click sends this whole text, including the Capacity prefix, as the
            // maxCapacity extra.
            holder.maxCapacity.setText("Capacity " + businessService.getMaxCapacity());
            holder.imageView.setTag(businessService.getThumbnailUrl());
            // The liked state is set for every row, so a recycled card does not keep the icon
            // and tag of its earlier row.
            if (businessService.getWishListMobile().equals(mobile) && !businessService.getWishListId().equals("null")) {
                holder.likeImageView.setImageResource(R.drawable.ic_liked);
                holder.likeImageView.setTag("LIKED");
            } else {
                holder.likeImageView.setImageResource(R.drawable.ic_like);
                holder.likeImageView.setTag("UNLIKE");
            }

            // The caption goes through StringUtil.getEmptyString before its length is checked; the
            // plain price view is shown only together with a caption.
            String offerCaption = StringUtil.getEmptyString(businessService.getOfferCaption());

            //CHECK EMPTY STRING

            if (offerCaption.length() == 0) {
                holder.offerCaption.setVisibility(View.GONE); holder.titleTextViewPrice.setVisibility(View.GONE);
            } else {
                holder.offerCaption.setVisibility(View.VISIBLE); holder.titleTextViewPrice.setVisibility(View.VISIBLE);
                holder.offerCaption.setText(businessService.getOfferCaption());
            }

            // The rating view is hidden only when the rating is exactly the empty string; any
            // other value, including the text null, is shown with a trailing star.
            if (("").equals(businessService.getRating()) && businessService.getRating() != "null") {
                holder.rating.setVisibility(View.GONE);
            } else {
                holder.rating.setVisibility(View.VISIBLE);
                holder.rating.setText(businessService.getRating()+" *");
            }


        }

    }

    @Override
    public int getItemCount() {
        return businessServices.size();
    }

    /**
     * Holds the views of one card and wires its click handlers once per holder; the handlers read
     * values from the views, so they follow whichever row the holder was last bound to.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView maxCapacity;
        public NetworkImageView imageView;
        public TextView textViewCityName;
        public TextView textServiceId;
        public TextView textOfferPercentage;
        public TextView offerCaption;
        public TextView rating;
        public TextView titleTextViewHallName;
        public TextView titleTextViewPrice;
        public TextView titleTextViewPrice1;
        public ImageView likeImageView;
        Button sendenquiry;


        public ViewHolder(View itemView) {
            super(itemView);

            TextView textView = (TextView) itemView.findViewById(R.id.wish_list_count);
            sendenquiry = (Button)itemView.findViewById(R.id.sendenquiry);
            imageView = (NetworkImageView) itemView.findViewById(R.id.imageViewHero);
            textServiceId = (TextView) itemView.findViewById(R.id.textServiceId);
            textViewCityName = (TextView) itemView.findViewById(R.id.textViewCityName);
            titleTextViewHallName = (TextView) itemView.findViewById(R.id.titleTextViewHallName);
            titleTextViewPrice = (TextView) itemView.findViewById(R.id.price);
            titleTextViewPrice1 = (TextView) itemView.findViewById(R.id.priceTextView1);
            likeImageView = (ImageView) itemView.findViewById(R.id.likeImageView);
            offerCaption = (TextView) itemView.findViewById(R.id.offerCaption);
            rating = (TextView) itemView.findViewById(R.id.rating);
            textOfferPercentage = (TextView) itemView.findViewById(R.id.textOfferPercentage);
            maxCapacity = (TextView) itemView.findViewById(R.id.maxCapacity);

            // Reads the login mobile number under mobileKey, defaulting to empty, into the
            // adapter-wide field used by binding and by the wish-list requests.
            sharedpreferences = context.getSharedPreferences(Login_Details, Context.MODE_PRIVATE);
            mobile = sharedpreferences.getString(Mobile,"");

            likeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set during binding records the liked state; it is flipped and the
                    // icon changed at once, before the server answers, and a failed request only
                    // shows a toast.
                    if (("UNLIKE").equals(String.valueOf(v.getTag()))) {
                        likeImageView.setTag("LIKED");
                        likeImageView.setImageResource(R.drawable.ic_liked);
                        // The service id is read back from the textServiceId view that
                        // onBindViewHolder filled for this row.
                        serviceId = (String) textServiceId.getText();
                        addWishListByMobileAndService(serviceId,mobile);

                    } else {
                        likeImageView.setTag("UNLIKE");
                        likeImageView.setImageResource(R.drawable.ic_like);
                        serviceId = (String) textServiceId.getText();
                        removeWishListByMobileAndService(serviceId,mobile);
                    }
                }
            });

            if (!(status))
            {
                sendenquiry.setVisibility(View.GONE);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts DetailsActivity from the application context, which Android allows
                    // only with FLAG_ACTIVITY_NEW_TASK; any exception from the start is printed
                    // and the click does nothing more.
                    Intent activityChangeIntent = new Intent(context.getApplicationContext(), DetailsActivity.class);
                    activityChangeIntent.putExtra("service_id", textServiceId.getText().toString());
                    activityChangeIntent.putExtra("serviceOfferPer", textOfferPercentage.getText().toString());
                    activityChangeIntent.putExtra("service_name", titleTextViewHallName.getText().toString());
                    // The image tag holds the thumbnail URL set during binding.
                    activityChangeIntent.putExtra("service_base_imageUrl", imageView.getTag().toString());
                    activityChangeIntent.putExtra("booking_start_date", booking_start_date);
                    activityChangeIntent.putExtra("searchBy",searchBy);
                    activityChangeIntent.putExtra("maxCapacity",maxCapacity.getText().toString());
                    activityChangeIntent.putExtra("location", textViewCityName.getText().toString());
                    activityChangeIntent.putExtra("date",date);

                    try {
                        activityChangeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.getApplicationContext().startActivity(activityChangeIntent);
                    }
                    catch (Exception Ex)
                    {
                        Ex.printStackTrace();
                    }
                }
            });
            sendenquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the service name is passed to SendEnquiry; the new-task flag lets the
                    // start work when context is not an activity.
                    Intent it = new Intent(context, SendEnquiry.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("service_name", titleTextViewHallName.getText().toString());
                    context.startActivity(it);
                }
            });
        }

    }


    /**
     * Posts serviceId and mobile as form fields to the add wish-list endpoint on the shared Volley
     * queue; the reply body is ignored, success only triggers a count refresh, and a failure shows
     * the error message as a toast.
     */
    private void addWishListByMobileAndService(final String serviceId, final String mobile) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_WISHLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        getAllWishListCount(mobile);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("serviceId", serviceId);
                params.put("mobile", mobile);

                return params;
            }
        };
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(context).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Same request shape as the add call, sent to the remove endpoint, with the same count refresh
     * on success and toast on failure.
     */
    private void removeWishListByMobileAndService(final String serviceId, final String mobile) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_REMEOVE_WISHLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        getAllWishListCount(mobile);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("serviceId", serviceId);
                params.put("mobile", mobile);
                return params;
            }
        };
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(context).getRequestQueue();
        requestQueue.add(stringRequest);
    }


    /**
     * Broadcasts the count under the action custom-message with extra wishListCount; only
     * receivers registered with LocalBroadcastManager in this process get it.
     */
    public void update(String wishListCount) {
        Intent intent = new Intent("custom-message");
        intent.putExtra("wishListCount", wishListCount);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Posts the mobile number and treats the whole reply body as the count; a reply that is empty
     * after StringUtil.getEmptyString shows a connection toast instead of broadcasting.
     */
    public void getAllWishListCount(final String mobile) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GET_WISHLIST_COUNT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String wishListCount = StringUtil.getEmptyString(response);

                        if (("").equals(wishListCount)) {
                            Toast.makeText(context.getApplicationContext(), "Wish list response not received. Check internet connection", Toast.LENGTH_LONG).show();
                        } else {
                            update(wishListCount);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                return params;
            }
        };
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(context).getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
