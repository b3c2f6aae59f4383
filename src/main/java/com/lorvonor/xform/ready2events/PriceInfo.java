/*
 * Holds one price breakdown as preformatted two-decimal strings. It is filled by
 * PaymentCatererActivity.getPriceCalcInfo and read back through the getters to display each amount
 * and to forward the total and the wallet discount.
 */
package com.lorvonor.xform.ready2events;

public class PriceInfo {
    /**
     * The amount due: the price after the service offer, plus the convenience fee.
     */
    String totalPrice;
    String convenieceFees;
    String walletDiscount;//2
    String offerDiscount;//1
    String totalSavings;//1+2
    /**
     * The thali amount before any discount or fee, in the same "0.00" format.
     */
    String bookingQuote;

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getConvenieceFees() {
        return convenieceFees;
    }

    public void setConvenieceFees(String convenieceFees) {
        this.convenieceFees = convenieceFees;
    }

    public String getWalletDiscount() {
        return walletDiscount;
    }

    public void setWalletDiscount(String walletDiscount) {
        this.walletDiscount = walletDiscount;
    }

    public String getOfferDiscount() {
        return offerDiscount;
    }

    public void setOfferDiscount(String offerDiscount) {
        this.offerDiscount = offerDiscount;
    }

    public String getTotalSavings() {
        return totalSavings;
    }

    public void setTotalSavings(String totalSavings) {
        this.totalSavings = totalSavings;
    }

    public String getBookingQuote() {
        return bookingQuote;
    }

    public void setBookingQuote(String bookingQuote) {
        this.bookingQuote = bookingQuote;
    }
}
