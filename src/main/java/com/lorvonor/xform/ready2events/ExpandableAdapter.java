/*
 * Backs an ExpandableListView with a LinkedHashMap from each header Item to its list of child
 * Items. The constructor copies the map's keys into a list, so group positions follow the map's
 * insertion order, and child lookups go back through the map by that key. Each child row is a
 * CheckBox that reads its state from its Item and writes ticks back to the same Item. The Items
 * therefore hold the selection, and the rows only mirror it.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The master menu as an expandable list: one group per menu header, one check box per item.
 * Ticking a box marks its Item checked.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ExpandableListView expandableListView;
    private LinkedHashMap<Item, ArrayList<Item>> groupList;
    private ArrayList<Item> groups;

    public ExpandableAdapter(Context context, ExpandableListView expandableListView, LinkedHashMap<Item, ArrayList<Item>> groupList) {
        this.context = context;
        this.expandableListView = expandableListView;
        this.groupList = groupList;
        // Keys are copied once here. A header put into the map later gets no group position, but
        // changes to a header's child list still show, because getChild reads the map each time.
        this.groups = new ArrayList<>(groupList.keySet());
    }

    /** The items of one menu header. */
    public ArrayList<Item> getChild(Item group) {
        // Returns null for an Item that is not a key in the map. getChildrenCount and
        // getChild(int, int) then throw NullPointerException.
        return groupList.get(group);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getChild(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChild(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is unique only within one group: child 0 of every group gets id 0. Because
        // hasStableIds returns false, the list does not rely on these ids across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_menu_group, parent, false);
        }
        TextView menuHeader = (TextView) convertView.findViewById(R.id.menu_header);
        menuHeader.setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_menu_item, parent, false);
        }
        final Item item = (Item) getChild(groupPosition, childPosition);
        CheckBox menuItem = (CheckBox) convertView.findViewById(R.id.menu_item);
        // A recycled row keeps its old listener, so it is dropped before the box is set.
        menuItem.setOnCheckedChangeListener(null);
        menuItem.setText(item.getName());
        menuItem.setChecked(item.isChecked());
        // The new listener captures this row's Item. A tick changes only the Item now shown, and
        // that Item keeps its state when the row scrolls away and is bound again.
        menuItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
