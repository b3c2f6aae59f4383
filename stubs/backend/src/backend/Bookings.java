/*
 * Backend stand-in: the customer's profile, enquiries and bookings lists (profile check, edit
 * profile, enquiry form, my enquiries, my bookings, cancel).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Bookings {

    static void register() {
        // A bare 1 when first name, last name and email are all set, else 0.
        Backend.on("A_LoginController/check_is_user_profile_update", r -> {
            Map<String, String> user = Db.first("users", "id", r.arg(0));
            return user != null && !blank(user.get("first_name")) && !blank(user.get("last_name"))
                    && !blank(user.get("email")) ? "1" : "0";
        });

        // The saved profile of a person, as MyAccountFragment and EditProfileActivity read it.
        Backend.on("A_LoginController/get_customer_profile", r -> {
            List<Object> list = new ArrayList<>();
            Map<String, String> user = Db.first("users", "id", r.arg(0));
            if (user != null) {
                list.add(Db.row("first_name", text(user.get("first_name")), "last_name", text(user.get("last_name")),
                        "email", text(user.get("email")), "mobile", text(user.get("mobile"))));
            }
            return Json.result(list);
        });

        // Saves first name, last name and email of the person; all three must be given.
        Backend.on("UserController/save_edit_registration_data", r -> {
            Map<String, String> user = Db.first("users", "id", r.p("person_id"));
            if (user == null || blank(r.p("first_name")) || blank(r.p("last_name")) || blank(r.p("email"))) {
                return "Failed";
            }
            user.put("first_name", r.p("first_name").trim());
            user.put("last_name", r.p("last_name").trim());
            user.put("email", r.p("email").trim());
            return "Success";
        });

        // The enquiry form: service_id holds the category id, user_id the mobile. A slot that is
        // already booked for the service on that date is refused (0).
        Backend.on("A_EnquiriesController/add_enquiries_details", r -> {
            String mobile = r.p("user_id");
            String date = r.p("event_start_date");
            String slot = r.p("service_shift");
            if (blank(mobile) || blank(r.p("service_name")) || blank(date) || blank(slot)) {
                return "0";
            }
            Map<String, String> service = Db.first("services", "name", r.p("service_name"));
            String serviceId = service == null ? "" : service.get("id");
            if (isBooked(serviceId, r.p("service_name"), date, slot)) {
                return "0";
            }
            Map<String, String> user = Db.first("users", "mobile", mobile);
            Db.insert("enquiries", Db.row("mobile", mobile,
                    "first_name", user == null ? "" : text(user.get("first_name")),
                    "last_name", user == null ? "" : text(user.get("last_name")),
                    "service_name", r.p("service_name"), "service_id", serviceId,
                    "service_cat_id", text(r.p("service_id")), "event_date", date, "slot", slot,
                    "booking_purpose", text(r.p("booking_purpose_name")), "budget", text(r.p("budget")),
                    "message", "", "enquiry_date", new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
            return "1";
        });

        // The enquiries of one mobile (from the enquiry form and from a card's Send Enquiry).
        Backend.on("A_EnquiriesController/get_enquiries_details", r -> {
            String mobile = r.arg(0);
            List<Object> list = new ArrayList<>();
            Map<String, String> user = Db.first("users", "mobile", mobile);
            for (Map<String, String> e : Db.where("enquiries", "mobile", mobile)) {
                list.add(Db.row(
                        "first_name", user != null ? text(user.get("first_name")) : text(e.get("first_name")),
                        "last_name", user != null ? text(user.get("last_name")) : text(e.get("last_name")),
                        "event_start_date", text(e.get("event_date")),
                        "service_name", text(e.get("service_name")),
                        "service_category_name", categoryName(e),
                        "user_id", mobile));
            }
            return "{\"enquiries_details\":" + Json.write(list) + "}";
        });

        // The bookings of one customer mobile, newest first. A cancelled one carries
        // booking_cancel "cancel".
        Backend.on("BookingController/get_booking_by_mobile", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> b : Db.where("bookings", "mobile", r.arg(0))) {
                Map<String, String> service = service(b.get("service_id"), b.get("service_name"));
                list.add(0, Db.row("booking_id", b.get("id"),
                        "service_name", text(b.get("service_name")),
                        "slot", text(b.get("slot")),
                        "booking_start_date", text(b.get("booking_start_date")),
                        "booking_end_date", text(b.get("booking_end_date")),
                        "booking_purpose", text(b.get("booking_purpose")),
                        "payment_mode", text(b.get("payment_mode")),
                        "payment_amount", number(b.get("payment_amount")),
                        "paid_amount", number(b.get("paid_amount")),
                        "service_base_image", service == null ? "" : text(service.get("service_base_image")),
                        "address", service == null ? "" : text(service.get("address")),
                        "thali_details", text(b.get("thali_details")),
                        "booking_cancel", "Cancelled".equals(b.get("status")) ? "cancel" : ""));
            }
            return Json.result(list);
        });

        // Marks a booking cancelled; its slot is free again.
        Backend.on("BookingController/cancel_booking", r -> {
            Map<String, String> booking = Db.first("bookings", "id", r.p("booking_id"));
            if (booking == null) {
                return "Booking not found";
            }
            booking.put("status", "Cancelled");
            return "Success";
        });
    }

    /** Whether a booking that is not cancelled holds the slot (or the whole day) of the service on the date. */
    static boolean isBooked(String serviceId, String serviceName, String date, String slot) {
        for (Map<String, String> b : Db.where("bookings", "booking_start_date", date)) {
            boolean same = (!blank(serviceId) && serviceId.equals(b.get("service_id")))
                    || (serviceName != null && serviceName.equals(b.get("service_name")));
            String held = text(b.get("slot"));
            if (same && !"Cancelled".equals(b.get("status"))
                    && (held.equals(slot) || "WholeDay".equals(held) || "WholeDay".equals(slot))) {
                return true;
            }
        }
        return false;
    }

    static Map<String, String> service(String id, String name) {
        Map<String, String> service = Db.first("services", "id", id);
        return service != null ? service : Db.first("services", "name", name);
    }

    /** The category name of an enquiry: by its category id, else by its service. */
    static String categoryName(Map<String, String> enquiry) {
        Map<String, String> category = Db.first("categories", "id", enquiry.get("service_cat_id"));
        if (category == null) {
            Map<String, String> service = service(enquiry.get("service_id"), enquiry.get("service_name"));
            category = service == null ? null : Db.first("categories", "id", service.get("service_category_id"));
        }
        return category == null ? "" : category.get("service_category_name");
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String text(String s) {
        return s == null ? "" : s;
    }

    /** An amount as the app parses it: "0" when none was stored. */
    static String number(String s) {
        return blank(s) ? "0" : s;
    }
}
