/*
 * Binds a list of ServicePrice entries to a list view. It inflates one list_service_price row per
 * visible entry and fills in that entry's shift and price text. The list passed in stays the
 * backing data, and setServicePrice can swap it.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ServicePriceAdapter extends BaseAdapter {

    private List<ServicePrice> servicePriceList;
    Context context;
    /**
     * Overwritten on each getView call, so they point at the views of the last row bound.
     */
    TextView textServiceShift, textServicePrice;

    public ServicePriceAdapter(Context context, List<ServicePrice> servicePriceList) {
        this.context = context;
        this.servicePriceList = servicePriceList;
    }

    @Override
    public int getCount() {
        return servicePriceList.size();
    }

    @Override
    public Object getItem(int position) {
        return servicePriceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses indexOf, and ServicePrice keeps identity equality, so this equals position unless
        // the same object sits in the list more than once; in that case the first index is
        // returned.
        return servicePriceList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the inflated layout, so only a null convertView is
        // inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_service_price, null);
        }
        textServiceShift = (TextView) convertView.findViewById(R.id.textServiceShift);
        textServicePrice = (TextView) convertView.findViewById(R.id.textServicePrice);

        ServicePrice service = servicePriceList.get(position);
        String service_shift = service.getService_shift();
        String service_price = service.getService_price();

        textServiceShift.setText(service_shift);
        textServicePrice.setText(service_price);
        return convertView;
    }

    public List<ServicePrice> getServicePrice() {
        return servicePriceList;
    }

    public void setServicePrice(List<ServicePrice> servicePriceList) {
        this.servicePriceList = servicePriceList;
    }
}
