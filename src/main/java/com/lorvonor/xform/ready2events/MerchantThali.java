package com.lorvonor.xform.ready2events;

/**
 * One thali of a caterer's service as the merchant sees it: its id, name and menu text.
 */
public class MerchantThali {

    private String thaliId;
    private String thaliName;
    private String thali_menu_item;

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

    public String getThali_menu_item() {
        return thali_menu_item;
    }

    public void setThali_menu_item(String thali_menu_item) {
        this.thali_menu_item = thali_menu_item;
    }
}
