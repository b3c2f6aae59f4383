/*
 * Backend stand-in: a booking's installments, cash pickup requests with their security code, and
 * the registered-mobile check of the cash pickup form.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Installments {

    static final Random RANDOM = new Random();

    static void register() {
        // A booking's installments: made the first time they are asked for (payment_amount split in
        // two, half due now and half on the event date; those covered by paid_amount are paid).
        Backend.on("BookingController/get_customer_booking_installments", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> inst : installmentsOf(r.arg(0))) {
                list.add(Db.row("due_date", inst.get("due_date"), "amount", inst.get("amount"),
                        "inst_id", inst.get("id"), "paid", inst.get("paid")));
            }
            return "{\"booking_inst\":" + Json.write(list) + "}";
        });

        // One installment with its booking and customer, to prefill the cash pickup form.
        Backend.on("BookingController/get_cust_inst_det", r -> {
            Map<String, String> inst = Db.first("installments", "id", r.arg(0));
            if (inst == null) {
                return "0";
            }
            Map<String, String> booking = Db.first("bookings", "id", inst.get("booking_id"));
            Map<String, String> user = Db.first("users", "mobile", booking.get("mobile"));
            return "{\"get_inst_data\":" + Json.write(Db.row(
                    "first_name", user == null ? booking.get("customer_name") : user.get("first_name"),
                    "last_name", user == null ? "" : user.get("last_name"),
                    "booked_by", booking.get("mobile"),
                    "email", user == null ? "" : user.get("email"),
                    "booking_start_date", booking.get("booking_start_date"),
                    "name", booking.get("service_name"),
                    "booking_id", booking.get("id"),
                    "service_id", booking.get("service_id"),
                    "amount", inst.get("amount"))) + "}";
        });

        // Records a cash pickup for an unpaid installment with a new 4-digit security code (a new
        // request for the same installment replaces the earlier one).
        Backend.on("BookingController/add_cashpickup_installment", r -> {
            Map<String, String> inst = Db.first("installments", "id", r.p("inst_id"));
            if (inst == null || "Paid".equals(inst.get("paid")) || r.p("booked_by") == null) {
                return "0";
            }
            Db.rows("cash_pickups").removeAll(Db.where("cash_pickups", "inst_id", inst.get("id")));
            Db.insert("cash_pickups", Db.row("inst_id", inst.get("id"), "booking_id", inst.get("booking_id"),
                    "service_id", r.p("service_id"), "full_name", r.p("full_name"), "booked_by", r.p("booked_by"),
                    "emailid", r.p("emailid"), "location", r.p("location"),
                    "installment_date", r.p("installment_date"), "amount", inst.get("amount"),
                    "security_code", String.format("%04d", RANDOM.nextInt(10000))));
            return "1";
        });

        // The mobile's pickups whose installment is still unpaid: service name, pickup date, amount.
        Backend.on("BookingController/get_admin_cash_data", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> pickup : Db.where("cash_pickups", "booked_by", r.arg(0))) {
                Map<String, String> inst = Db.first("installments", "id", pickup.get("inst_id"));
                if (!"Paid".equals(inst.get("paid"))) {
                    Map<String, String> booking = Db.first("bookings", "id", inst.get("booking_id"));
                    list.add(Db.row("name", booking.get("service_name"),
                            "booking_start_date", pickup.get("installment_date"),
                            "amount", pickup.get("amount"), "inst_id", pickup.get("inst_id")));
                }
            }
            return list.isEmpty() ? "0" : "{\"cash_pick_data\":" + Json.write(list) + "}";
        });

        // "1" when the code is the one of the installment's pickup, else "0".
        Backend.on("BookingController/validate_security_code", r -> {
            for (Map<String, String> pickup : Db.where("cash_pickups", "inst_id", r.arg(0))) {
                if (pickup.get("security_code").equals(r.arg(1))) {
                    return "1";
                }
            }
            return "0";
        });

        // The installment is paid; its amount is added to the booking's paid_amount.
        Backend.on("BookingController/update_installment_paid", r -> {
            Map<String, String> inst = Db.first("installments", "id", r.arg(0));
            if (inst == null || Db.where("cash_pickups", "inst_id", inst.get("id")).isEmpty()) {
                return "0";
            }
            if (!"Paid".equals(inst.get("paid"))) {
                inst.put("paid", "Paid");
                Map<String, String> booking = Db.first("bookings", "id", inst.get("booking_id"));
                booking.put("paid_amount", String.valueOf(number(booking.get("paid_amount")) + number(inst.get("amount"))));
            }
            return "1";
        });

        // URL_IS_MOBILE_EXISTS is main_url itself: form "mobile" → "1" when a user has it, else "0".
        Backend.on("", r -> Db.first("users", "mobile", r.p("mobile")) == null ? "0" : "1");
    }

    /** The installments of a booking, made on first request; none for an unknown booking. */
    static List<Map<String, String>> installmentsOf(String bookingId) {
        Map<String, String> booking = Db.first("bookings", "id", bookingId);
        if (booking == null) {
            return new ArrayList<>();
        }
        List<Map<String, String>> found = Db.where("installments", "booking_id", bookingId);
        if (found.isEmpty()) {
            long total = number(booking.get("payment_amount"));
            long paid = number(booking.get("paid_amount"));
            long first = total / 2;
            String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
            String[][] parts = {{today, String.valueOf(first), first <= paid ? "Paid" : "Unpaid"},
                    {booking.get("booking_start_date"), String.valueOf(total - first), total <= paid ? "Paid" : "Unpaid"}};
            for (String[] part : parts) {
                found.add(Db.insert("installments", Db.row("booking_id", bookingId, "due_date", part[0],
                        "amount", part[1], "paid", part[2])));
            }
        }
        return found;
    }

    /** A whole number of rupees from a stored amount ("" → 0, "1500.50" → 1501, "Rs. 500" → 500). */
    static long number(String amount) {
        String digits = amount == null ? "" : amount.replaceAll("[^0-9.]", "");
        return digits.isEmpty() || digits.equals(".") ? 0 : Math.round(Double.parseDouble(digits));
    }
}
