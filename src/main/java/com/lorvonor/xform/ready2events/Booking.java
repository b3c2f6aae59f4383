/*
 * Holds one row of the booking lists as nineteen text fields, each with a plain getter and setter.
 * Nothing is parsed, checked or defaulted: dates, amounts, statuses and ids keep exactly the
 * string that was set. A field that is never set reads back as null, so code that shows a row must
 * allow for null in any field its source did not fill.
 */
package com.lorvonor.xform.ready2events;

/**
 * One row of the booking lists: a booking, an installment of one, a cash pickup or a package.
 */
public class Booking {
    /**
     * bookingId, inst_id and package_id are strings, so two ids are compared with equals and not
     * with ==.
     */
    private String bookingId;
    private String serviceName;
    private String slot;
    private String startDate;
    private String endDate;
    private String bookingPurpose;
    private String paymentMode;
    /**
     * paymentAmount, paidAmount and amount are three separate values; nothing here derives one
     * from another or checks that any of them is a number, so a caller doing sums must parse them
     * and handle text that is not numeric.
     */
    private String paymentAmount;
    private String paidAmount;
    /**
     * Cancel state and paid_status are free text like the rest; any test on them is a string match
     * made by the caller.
     */
    private String bookingCancel;
    private String thaliDetails;
    /**
     * Stored as given, with no check that it is a well-formed URL.
     */
    private String thumbnailUrl;
    private String address;
    private String amount;
    /**
     * Kept apart from startDate; setting one never changes the other, so a caller reads back only
     * the one it set.
     */
    private String bookingstartdate;
    private String inst_id;
    private String name;
    private String package_id;
    private String paid_status;

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getBookingPurpose() {
        return bookingPurpose;
    }

    public void setBookingPurpose(String bookingPurpose) {
        this.bookingPurpose = bookingPurpose;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getBookingCancel() {
        return bookingCancel;
    }

    public void setBookingCancel(String bookingCancel) {
        this.bookingCancel = bookingCancel;
    }

    public String getThaliDetails() {
        return thaliDetails;
    }

    public void setThaliDetails(String thaliDetails) {
        this.thaliDetails = thaliDetails;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBookingstartdate() {
        return bookingstartdate;
    }

    public void setBookingstartdate(String bookingstartdate) {
        this.bookingstartdate = bookingstartdate;
    }

    public String getInst_id() {
        return inst_id;
    }

    public void setInst_id(String inst_id) {
        this.inst_id = inst_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getPaid_status() {
        return paid_status;
    }

    public void setPaid_status(String paid_status) {
        this.paid_status = paid_status;
    }
}
