/*
 * Stand-in for the PayUMoney billing service, which cannot be reached from here. It takes a
 * payment request and answers unpaid; only test code may make it answer paid.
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

    /** For tests only: makes the stand-in answer paid (true) or unpaid (false). */
    public static void setPaidForTests(boolean answerPaid) {
        paid = answerPaid;
    }
}
