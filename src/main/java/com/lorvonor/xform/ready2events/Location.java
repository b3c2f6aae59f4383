package com.lorvonor.xform.ready2events;

/**
 * A location of ListYourBusiness's location spinner: its name is the label, its id is sent (0 when unset).
 */
public class Location {
    private String location_name;
    private int location_id;

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public int getLocation_id() {
        return location_id;
    }

    @Override
    public String toString() {
        return location_name;
    }
}
