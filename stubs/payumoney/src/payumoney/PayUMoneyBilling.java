/*
 * Stand-in for the PayUMoney billing service, which cannot be reached from here. It takes a
 * payment request and answers unpaid. Nothing here makes it answer paid: only test code may, by
 * setting the field `paid` itself.
 */
package payumoney;

public final class PayUMoneyBilling {

    private static volatile boolean paid;

    private PayUMoneyBilling() {
    }

    /** Takes a payment request (amount, what is paid for, the payer's mobile); true when paid. */
    public static boolean pay(String amount, String productInfo, String phone) {
        return paid;
    }
}
