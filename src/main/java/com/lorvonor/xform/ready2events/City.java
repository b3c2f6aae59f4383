package com.lorvonor.xform.ready2events;

/**
 * A city of ListYourBusiness's city spinner: its name is the label, its id is sent (0 when unset).
 */
public class City {
    private String city_name;
    private int city_id;

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getCity_id() {
        return city_id;
    }

    @Override
    public String toString() {
        return city_name;
    }
}
