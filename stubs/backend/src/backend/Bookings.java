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
            return user != null && !Db.blank(user.get("first_name")) && !Db.blank(user.get("last_name"))
                    && !Db.blank(user.get("email")) ? "1" : "0";
        });

        // The saved profile of a person, as MyAccountFragment and EditProfileActivity read it.
        Backend.on("A_LoginController/get_customer_profile", r -> {
            List<Object> list = new ArrayList<>();
            Map<String, String> user = Db.first("users", "id", r.arg(0));
            if (user != null) {
                list.add(Db.row("first_name", Db.text(user.get("first_name")), "last_name", Db.text(user.get("last_name")),
                        "email", Db.text(user.get("email")), "mobile", Db.text(user.get("mobile"))));
            }
            return Json.result(list);
        });

        // Saves first name, last name and email of the person; all three must be given.
        Backend.on("UserController/save_edit_registration_data", r -> {
            Map<String, String> user = Db.first("users", "id", r.p("person_id"));
            if (user == null || Db.blank(r.p("first_name")) || Db.blank(r.p("last_name")) || Db.blank(r.p("email"))) {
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
            if (Db.blank(mobile) || Db.blank(r.p("service_name")) || Db.blank(date) || Db.blank(slot)) {
                return "0";
            }
            Map<String, String> service = Db.first("services", "name", r.p("service_name"));
            String serviceId = service == null ? "" : service.get("id");
            if (Details.slotTaken(serviceId, date, slot)) {
                return "0";
            }
            Map<String, String> user = Db.first("users", "mobile", mobile);
            Db.insert("enquiries", Db.row("mobile", mobile,
                    "first_name", user == null ? "" : Db.text(user.get("first_name")),
                    "last_name", user == null ? "" : Db.text(user.get("last_name")),
                    "service_name", r.p("service_name"), "service_id", serviceId,
                    "service_cat_id", Db.text(r.p("service_id")), "event_date", date, "slot", slot,
                    "booking_purpose", Db.text(r.p("booking_purpose_name")), "budget", Db.text(r.p("budget")),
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
                        "first_name", user != null ? Db.text(user.get("first_name")) : Db.text(e.get("first_name")),
                        "last_name", user != null ? Db.text(user.get("last_name")) : Db.text(e.get("last_name")),
                        "event_start_date", Db.text(e.get("event_date")),
                        "service_name", Db.text(e.get("service_name")),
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
                Map<String, String> service = Details.service(b.get("service_id"), b.get("service_name"));
                list.add(0, Db.row("booking_id", b.get("id"),
                        "service_name", Db.text(b.get("service_name")),
                        "slot", Db.text(b.get("slot")),
                        "booking_start_date", Db.text(b.get("booking_start_date")),
                        "booking_end_date", Db.text(b.get("booking_end_date")),
                        "booking_purpose", Db.text(b.get("booking_purpose")),
                        "payment_mode", Db.text(b.get("payment_mode")),
                        "payment_amount", number(b.get("payment_amount")),
                        "paid_amount", number(b.get("paid_amount")),
                        "service_base_image", service == null ? "" : Db.text(service.get("service_base_image")),
                        "address", service == null ? "" : Db.text(service.get("address")),
                        "thali_details", Db.text(b.get("thali_details")),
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

    /** The category name of an enquiry: by its category id, else by its service. */
    static String categoryName(Map<String, String> enquiry) {
        Map<String, String> category = Db.first("categories", "id", enquiry.get("service_cat_id"));
        if (category == null) {
            Map<String, String> service = Details.service(enquiry.get("service_id"), enquiry.get("service_name"));
            category = service == null ? null : Db.first("categories", "id", service.get("service_category_id"));
        }
        return category == null ? "" : category.get("service_category_name");
    }

    /** An amount as the app parses it: "0" when none was stored. */
    static String number(String s) {
        return Db.blank(s) ? "0" : s;
    }
}
