package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The fields of a sub decoration type: each row shows the field's name and the EditText edit_name.
 * What is typed there is kept in the field's sub_decoration_type_edit, so a row scrolled off
 * screen keeps its value, and the package screens send it as that field's value.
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
            final EditText typed = (EditText) convertView.findViewById(R.id.edit_name);
            typed.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The tag is the field the row shows now.
                    ((getter_setter_decoration) typed.getTag()).setSub_decoration_type_edit(s.toString());
                }
            });
        }
        TextView field_name = (TextView) convertView.findViewById(R.id.field_name);
        EditText edit_name = (EditText) convertView.findViewById(R.id.edit_name);
        field_name.setText(fields.get(position).getSub_deco_field_name());
        edit_name.setTag(fields.get(position));
        edit_name.setText(fields.get(position).getSub_decoration_type_edit());
        edit_name.setHint(fields.get(position).getSub_deco_field_name());
        return convertView;
    }
}
