package com.lorvonor.xform.ready2events;

/**
 * One entry of the master menu list: a menu header or one of its items, ticked or not.
 */
public class Item {

    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
