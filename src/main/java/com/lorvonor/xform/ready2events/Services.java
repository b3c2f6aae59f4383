/*
 * Plain data holder for one service listing. ShowBusiness builds it with the empty constructor and
 * setters from each JSON entry and hands the list to ServicesAdapter.
 */
package com.lorvonor.xform.ready2events;

public class Services {
    /**
     * All six values are kept as strings, serviceId included; in ShowBusiness, service_base_image
     * holds the full image URL after the server path is prefixed.
     */
    String service_category_name, name, city_name, location, service_base_image, serviceId;

    public Services() {
    }

    /**
     * Arguments must follow this order: category, name, city, location, image, id. All are
     * strings, so swapped arguments still compile.
     */
    public Services(String service_category_name, String name, String city_name, String location, String service_base_image, String serviceId) {
        this.service_category_name = service_category_name;
        this.name = name;
        this.city_name = city_name;
        this.location = location;
        this.service_base_image = service_base_image;
        this.serviceId = serviceId;
    }

    public String getService_category_name() {
        return service_category_name;
    }

    public void setService_category_name(String service_category_name) {
        this.service_category_name = service_category_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getService_base_image() {
        return service_base_image;
    }

    public void setService_base_image(String service_base_image) {
        this.service_base_image = service_base_image;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
