/*
 * A plain holder for one enquiry: six String fields, each with a getter and a setter. Nothing is
 * checked, so every field is null until set, and any value, including null or an empty string, is
 * stored as given.
 */
package com.lorvonor.xform.ready2events;

/**
 * One enquiry of the user, as MyEnquiry fills it and AdapterMyEquiry shows it.
 */
public class GetterSetterMyEnquiry {
    private String fname;
    private String lname;
    /**
     * The date is kept as the text it was given; nothing here parses it or checks its format.
     */
    private String enquiry_date;
    private String service_name;
    private String service_cat_id;
    private String mobile;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getEnquiry_date() {
        return enquiry_date;
    }

    public void setEnquiry_date(String enquiry_date) {
        this.enquiry_date = enquiry_date;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_cat_id() {
        return service_cat_id;
    }

    public void setService_cat_id(String service_cat_id) {
        this.service_cat_id = service_cat_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
