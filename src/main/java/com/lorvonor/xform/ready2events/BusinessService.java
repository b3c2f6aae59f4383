/*
 * Carries one service card as fifteen string fields, each set one at a time through its setter. No
 * field is parsed or checked, and there is no constructor that sets defaults, so a getter for a
 * field never set returns null. Prices, ratings, capacity and offer values stay text until a
 * caller converts them.
 */
package com.lorvonor.xform.ready2events;

/**
 * One service card of the search results and the wish list (all values as text).
 */
public class BusinessService {
    private String serviceId;
    private String serviceName;
    private String city;
    private String thumbnailUrl;
    /**
     * Kept as text, such as "1500"; a caller doing arithmetic must parse it and handle a value
     * that is not a number.
     */
    private String price;
    private String mobile;
    private String offerCaption;
    private String offerPercenatge;
    private String rating;
    private String slot;
    private String maxCapacity;
    /**
     * wishListId and wishListMobile are separate from serviceId and mobile; setting one pair
     * leaves the other pair as it was.
     */
    private String wishListId;
    private String wishListMobile;
    private String date;
    /**
     * Any string is stored; no set of allowed values is enforced here.
     */
    private String searchBy;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOfferCaption() {
        return offerCaption;
    }

    public void setOfferCaption(String offerCaption) {
        this.offerCaption = offerCaption;
    }

    public String getOfferPercenatge() {
        return offerPercenatge;
    }

    public void setOfferPercenatge(String offerPercenatge) {
        this.offerPercenatge = offerPercenatge;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getMaxCapacity() {
        return maxCapacity;
    }

    public void setMaxCapacity(String maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public String getWishListId() {
        return wishListId;
    }

    public void setWishListId(String wishListId) {
        this.wishListId = wishListId;
    }

    public String getWishListMobile() {
        return wishListMobile;
    }

    public void setWishListMobile(String wishListMobile) {
        this.wishListMobile = wishListMobile;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSearchBy() {
        return searchBy;
    }

    public void setSearchBy(String searchBy) {
        this.searchBy = searchBy;
    }
}
