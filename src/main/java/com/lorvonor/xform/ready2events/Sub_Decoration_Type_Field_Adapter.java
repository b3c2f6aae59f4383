package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The fields of a sub decoration type: each row shows the field's name and holds the EditText
 * edit_name whose text the package screens send as that field's value.
 */
public class Sub_Decoration_Type_Field_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<getter_setter_decoration> fields;

    public Sub_Decoration_Type_Field_Adapter(Context context, ArrayList<getter_setter_decoration> fields) {
        this.context = context;
        this.fields = fields;
    }

    @Override
    public int getCount() {
        return fields.size();
    }

    @Override
    public Object getItem(int position) {
        return fields.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_decoration_field, parent, false);
        }
        TextView field_name = (TextView) convertView.findViewById(R.id.field_name);
        EditText edit_name = (EditText) convertView.findViewById(R.id.edit_name);
        field_name.setText(fields.get(position).getSub_deco_field_name());
        edit_name.setHint(fields.get(position).getSub_deco_field_name());
        return convertView;
    }
}
