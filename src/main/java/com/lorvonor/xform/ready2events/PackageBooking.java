package com.lorvonor.xform.ready2events;

/**
 * One decoration package of the details screen's spinner; the spinner shows its name.
 */
public class PackageBooking {
    private String package_name;
    private String package_price;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_price() {
        return package_price;
    }

    public void setPackage_price(String package_price) {
        this.package_price = package_price;
    }

    @Override
    public String toString() {
        return package_name;
    }
}
