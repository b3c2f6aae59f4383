/*
 * Holds one booking purpose name.
 */
package com.lorvonor.xform.ready2events;

class BookingPurpose {
    private String purpose_name;

    public BookingPurpose(){}


    public BookingPurpose(String purpose_name) {
        this.purpose_name = purpose_name;

    }

    public String getPurpose_name() {
        return purpose_name;
    }

    public void setPurpose_name(String purpose_name) {
        this.purpose_name = purpose_name;
    }


    /**
     * Returns the bare name, so widgets that render items via toString show it; a null name yields
     * null.
     */
    @Override
    public String toString() {
        return getPurpose_name();
    }
}
