/*
 * Plain holder of one booking's text fields, filled by the code that parses a service's bookings
 * and read back by MerchantBookingAdapter row by row.
 */
package com.lorvonor.xform.ready2events;

/**
 * One booking of a service as ViewMerchantBookingActivity lists it.
 */
public class MerchantBooking {
    /**
     * All six values stay as the strings received, with no parsing of dates or slots; each is null
     * until its setter runs, and bookingId is stored but not drawn by MerchantBookingAdapter.
     */
    private String bookingId, customerName, serviceSlot, bookingDate, bookedBy, bookingPurpose;

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getServiceSlot() {
        return serviceSlot;
    }

    public void setServiceSlot(String serviceSlot) {
        this.serviceSlot = serviceSlot;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getBookedBy() {
        return bookedBy;
    }

    public void setBookedBy(String bookedBy) {
        this.bookedBy = bookedBy;
    }

    public String getBookingPurpose() {
        return bookingPurpose;
    }

    public void setBookingPurpose(String bookingPurpose) {
        this.bookingPurpose = bookingPurpose;
    }
}
