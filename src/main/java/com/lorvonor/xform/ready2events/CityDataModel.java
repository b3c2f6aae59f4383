/*
 * Holds one city name with a checked flag, both set through the constructor.
 */
package com.lorvonor.xform.ready2events;

public class CityDataModel {
    public String cityName;
    boolean checked;
    public CityDataModel(String cityName, boolean checked)
    {
        this.cityName = cityName;
        this.checked = checked;

    }
}
