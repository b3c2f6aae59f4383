/*
 * Holds one shift name and its price as plain strings for a row of ServicePriceAdapter.
 */
package com.lorvonor.xform.ready2events;

class ServicePrice {
   String service_shift;
   String service_price;

    public ServicePrice(String service_shift, String service_price) {
        this.service_shift = service_shift;
        this.service_price = service_price;
    }

    /**
     * The empty constructor leaves both fields null until the setters run.
     */
    public ServicePrice() {
    }

    public String getService_shift() {
        return service_shift;
    }

    public void setService_shift(String service_shift) {
        this.service_shift = service_shift;
    }

    public String getService_price() {
        return service_price;
    }

    public void setService_price(String service_price) {
        this.service_price = service_price;
    }

    /**
     * Debug text that wraps each field in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "ServicePrice{" +
                "service_shift='" + service_shift + '\'' +
                ", service_price='" + service_price + '\'' +
                '}';
    }
}
