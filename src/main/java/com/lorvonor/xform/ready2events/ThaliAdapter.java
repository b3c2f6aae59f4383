/*
 * Binds a list of Thali objects to a ListView, inflating list_thali rows and showing each Thali's
 * name in the menuname TextView. Count, items and rows are read straight from the list the adapter
 * holds by reference, and setThalis swaps that reference.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ThaliAdapter extends BaseAdapter {

    Context context;
    private List<Thali> thalis;

    public ThaliAdapter(Context context, List<Thali> thalis){
        this.context = context;
        this.thalis = thalis;
    }
    @Override
    public int getCount() {
        return thalis.size();
    }

    @Override
    public Object getItem(int position) {
        return thalis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf finds the first element equal to this one, and Thali keeps Object identity
        // equality; if one object sits at positions 0 and 3, position 3 gets ID 0.
        return thalis.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView ==  null){
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates only when no recycled row is offered; a recycled row keeps its view and
            // only its text is replaced.
            convertView = layoutInflater.inflate(R.layout.list_thali, null);
        }

        TextView menuname = (TextView)convertView.findViewById(R.id.menuname);
        Thali thali = thalis.get(position);
        // Shows thaliName, which only setThaliName assigns; neither constructor sets it.
        String menu = thali.getThaliName();
        menuname.setText(menu);
        return convertView;
    }

    public List<Thali> getThalis() {
        return thalis;
    }

    public void setThalis(List<Thali> thalis) {
        // Only swaps the reference; getCount and getView read the new list on their next call.
        this.thalis = thalis;
    }
}
