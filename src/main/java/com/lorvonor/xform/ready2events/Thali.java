/*
 * Plain data holder for a thali with four String properties. The no-argument constructor leaves
 * all four null, and the two-argument one sets only the display name and id, so price and name
 * come only from their setters.
 */
package com.lorvonor.xform.ready2events;

public class Thali {

    String thaliDisplayName, thaliId, thaliPrice, thaliName;

    public Thali(){
    }

    public Thali(String thaliDisplayName, String thaliId){
        this.thaliDisplayName = thaliDisplayName;
        this.thaliId = thaliId;
    }



    public String getThaliDisplayName() {
        return thaliDisplayName;
    }

    public void setThaliDisplayName(String thaliDisplayName) {
        this.thaliDisplayName = thaliDisplayName;
    }

    public String getThaliId() {
        return thaliId;
    }

    public void setThaliId(String thaliId) {
        this.thaliId = thaliId;
    }

    public String getThaliName() {
        return thaliName;
    }

    public void setThaliName(String thaliName) {
        this.thaliName = thaliName;
    }

    public String getThaliPrice() {
        return thaliPrice;
    }

    public void setThaliPrice(String thaliPrice) {
        this.thaliPrice = thaliPrice;
    }
}
