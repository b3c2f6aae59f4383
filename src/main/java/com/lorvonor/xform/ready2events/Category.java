package com.lorvonor.xform.ready2events;

import java.util.ArrayList;

/**
 * One menu category of a thali tab. selection holds the item names the customer has ticked.
 */
public class Category {

    String name;
    ArrayList<String> selection = new ArrayList<String>();

    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
