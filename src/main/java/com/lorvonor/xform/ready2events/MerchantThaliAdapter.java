/*
 * Backs a ListView with an ArrayList of MerchantThali held by reference. getCount and getItem
 * index straight into that list, and getView reuses or inflates a list_merchant_thali row and
 * writes the thali's name and menu text into it.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of ViewThaliActivity: each thali's name and its menu text.
 */
public class MerchantThaliAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MerchantThali> merchantThaliArrayList;

    public MerchantThaliAdapter(Context context, ArrayList<MerchantThali> merchantThaliArrayList) {
        this.context = context;
        this.merchantThaliArrayList = merchantThaliArrayList;
    }

    @Override
    public int getCount() {
        return merchantThaliArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return merchantThaliArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent with attachToRoot false applies the row's layout params for
            // this list without adding it; the ListView attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_merchant_thali, parent, false);
        }
        MerchantThali merchantThali = merchantThaliArrayList.get(position);
        TextView thaliName = (TextView) convertView.findViewById(R.id.thali_name);
        TextView thaliMenu = (TextView) convertView.findViewById(R.id.thali_menu);
        thaliName.setText(merchantThali.getThaliName());
        // Both fields are set on every call, so a recycled row carries nothing over; a null menu
        // text shows as empty.
        thaliMenu.setText(merchantThali.getThali_menu_item());
        return convertView;
    }
}
