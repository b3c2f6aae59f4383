/*
 * Backend stand-in: a service's details (amenities, gallery, description, prices), its reviews and
 * ratings, booking purposes and decoration types, slot availability and slot bookings, and the
 * convenience fee / wallet data of a payment.
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Details {

    static final List<String> SLOTS = Arrays.asList("Morning", "Afternoon", "Evening", "WholeDay");

    static void register() {
        // The amenities attached to a service (DetailsActivity sends its name, ViewServiceDetailActivity its id).
        Backend.on("AmenitiesController/get_app_amenities_service_by_name", r -> {
            Map<String, String> service = service(r.p("service_name"), r.p("service_id"));
            List<Object> list = new ArrayList<>();
            if (service != null) {
                for (Map<String, String> link : Db.where("service_amenities", "service_id", service.get("id"))) {
                    Map<String, String> amenity = Db.first("amenities", "id", link.get("amenity_id"));
                    if (amenity != null) {
                        list.add(Db.row("amenity_image", amenity.get("amenity_image"),
                                "amenity_name", amenity.get("amenity_name")));
                    }
                }
            }
            return Json.result(list);
        });

        // The gallery images of a service, by its id (or its name, as PackageActivity sends it).
        Backend.on("GalleryController/get_app_gallery_service_by_id", r -> {
            Map<String, String> service = service(r.p("service_id"), r.p("service_name"));
            List<Object> list = new ArrayList<>();
            if (service != null) {
                for (Map<String, String> image : Db.where("gallery", "service_id", service.get("id"))) {
                    list.add(Db.row("image", image.get("image")));
                }
            }
            return Json.result(list);
        });

        // The service's average of each rating of its reviews and the number of reviews, as text:
        // location,value_for_money,service_quality,amenities,cleanness,N Reviews
        Backend.on("ServiceController/get_avg_rate", r -> {
            Map<String, String> service = service(r.p("serviceId"), r.p("service_id"), r.p("service_name"));
            List<Map<String, String>> reviews = service == null ? new ArrayList<>()
                    : Db.where("reviews", "service_id", service.get("id"));
            StringBuilder out = new StringBuilder();
            for (String column : new String[]{"location", "value_for_money", "service_quality", "amenities", "cleanness"}) {
                float sum = 0;
                for (Map<String, String> review : reviews) {
                    sum += number(review.get(column));
                }
                out.append(String.format(Locale.US, "%.1f", reviews.isEmpty() ? 0f : sum / reviews.size())).append(',');
            }
            return out.append(reviews.size()).append(" Reviews").toString();
        });

        // The description of a service, by its name or id, as plain text.
        Backend.on("ServiceController/get_description_by_service_cat", r -> {
            Map<String, String> service = service(r.p("service_name"), r.p("service_id"));
            return service == null ? "" : service.get("description");
        });

        // A registered user may review: "success", else "fail".
        Backend.on("ServiceController/add_review_enable_check", r ->
                Db.first("users", "mobile", r.p("mobile")) != null ? "success" : "fail");

        Backend.on("ServiceController/add_rate_review", r -> {
            Map<String, String> service = service(r.p("service_id"));
            if (service == null) {
                return "Service not found";
            }
            Db.insert("reviews", Db.row("service_id", service.get("id"), "mobile", Db.text(r.p("mobile")),
                    "rate", Db.text(r.p("rate")), "review", Db.text(r.p("review")), "location", Db.text(r.p("location")),
                    "value_for_money", Db.text(r.p("value_for_money")), "service_quality", Db.text(r.p("service_quality")),
                    "amenities", Db.text(r.p("amenities")), "cleanness", Db.text(r.p("cleanness"))));
            return "Success";
        });

        Backend.on("ServiceController/get_review_by_service_id", r -> {
            Map<String, String> service = service(r.p("service_id"));
            List<Object> list = new ArrayList<>();
            if (service != null) {
                for (Map<String, String> review : Db.where("reviews", "service_id", service.get("id"))) {
                    list.add(Db.row("review", review.get("review"), "rate", review.get("rate")));
                }
            }
            return Json.result(list);
        });

        // Each shift price of a service (by id or name); "price" is its whole-day price, the price
        // the service was listed with.
        Backend.on("ServiceController/get_service_offer_price_by_service_name", r -> {
            Map<String, String> service = service(r.p("service_id"), r.p("service_name"));
            List<Object> list = new ArrayList<>();
            if (service != null) {
                for (Map<String, String> price : Db.where("service_prices", "service_id", service.get("id"))) {
                    list.add(Db.row("service_shift", price.get("service_shift"),
                            "service_price", price.get("service_price"), "price", service.get("price")));
                }
            }
            return Json.result(list);
        });

        Backend.on("BookingPurposeController/get_purpose", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> purpose : Db.rows("purposes")) {
                list.add(Db.row("purpose_name", purpose.get("purpose_name")));
            }
            return Json.result(list);
        });

        Backend.on("BookingPurposeController/get_decoration_type", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> type : Db.rows("decoration_types")) {
                list.add(Db.row("decoration_type", type.get("decoration_type")));
            }
            return Json.result(list);
        });

        // The booked slots of a service (by id or name) on a day, or "Booking Not Available" when
        // none is booked.
        Backend.on("BookingController/get_available_slot", r -> {
            Map<String, String> service = service(r.p("service_id"), r.p("service_name"));
            List<String> booked = service == null ? new ArrayList<>()
                    : bookedSlots(service.get("id"), r.p("booking_start_date"));
            if (booked.isEmpty()) {
                return "Booking Not Available";
            }
            List<Object> list = new ArrayList<>();
            for (String slot : booked) {
                list.add(Db.row("is_full_day", slot));
            }
            return Json.result(list);
        });

        // A slot booking, from PaymentActivity (mobile, booking_end_date, wallet_amount) or from
        // EnquireFormHall (service_name, user_id, booked_by). A slot already booked that day is
        // refused, so is any slot of a day whose WholeDay is booked, and WholeDay when any part is.
        Backend.on("BookingController/add_booking", r -> {
            Map<String, String> service = service(r.p("service_id"), r.p("service_name"));
            String slot = r.p("slot");
            String date = day(r.p("booking_start_date"));
            if (service == null || date == null || date.isEmpty() || slot == null) {
                return "Booking details missing";
            }
            if (SLOTS.contains(slot) && slotTaken(service.get("id"), date, slot)) {
                return "Slot already booked";
            }
            String mobile = r.p("mobile") != null ? r.p("mobile") : Db.text(r.p("user_id"));
            Map<String, String> user = Db.first("users", "mobile", mobile);
            String end = r.p("booking_end_date");
            String mode = Db.text(r.p("payment_mode"));
            String amount = Db.text(r.p("payment_amount"));
            Db.insert("bookings", Db.row("service_id", service.get("id"), "service_name", service.get("name"),
                    "slot", slot, "booking_start_date", date,
                    "booking_end_date", end == null || end.isEmpty() ? date : day(end),
                    "mobile", mobile, "booked_by", r.p("booked_by") != null ? r.p("booked_by") : mobile,
                    "customer_name", user == null ? "" : (user.get("first_name") + " " + user.get("last_name")).trim(),
                    "booking_purpose", Db.text(r.p("booking_purpose")), "payment_mode", mode,
                    "payment_amount", amount, "paid_amount", "Online Payment".equals(mode) ? amount : "0",
                    "wallet_amount", r.p("wallet_amount") == null ? "0" : r.p("wallet_amount"),
                    "thali_details", "", "status", "Booked"));
            return "Success";
        });

        // convenience fee %, wallet offer % (table payment_settings) and the user's wallet amount
        Backend.on("OfferController/get_conv_fee_wallet_data", r -> {
            Map<String, String> settings = Db.rows("payment_settings").get(0);
            Map<String, String> user = Db.first("users", "mobile", r.p("wallet_user_mobile"));
            String wallet = user == null || Db.text(user.get("wallet")).isEmpty() ? "0" : user.get("wallet");
            return settings.get("convenience_fee_percent") + "," + settings.get("wallet_offer_percent") + "," + wallet;
        });
    }

    /** The first service found by id or by name among the given values. */
    static Map<String, String> service(String... idsOrNames) {
        for (String key : idsOrNames) {
            if (key == null || key.isEmpty()) {
                continue;
            }
            Map<String, String> service = Db.first("services", "id", key);
            if (service == null) {
                service = Db.first("services", "name", key);
            }
            if (service != null) {
                return service;
            }
        }
        return null;
    }

    /** The slots (Morning, Afternoon, Evening, WholeDay) of a service booked on a day. */
    static List<String> bookedSlots(String serviceId, String date) {
        List<String> slots = new ArrayList<>();
        String day = day(date);
        for (Map<String, String> booking : Db.where("bookings", "service_id", serviceId)) {
            if ("Booked".equals(booking.get("status")) && SLOTS.contains(booking.get("slot"))
                    && day != null && day.equals(day(booking.get("booking_start_date")))) {
                slots.add(booking.get("slot"));
            }
        }
        return slots;
    }

    /** Whether the slot is taken that day: by itself, by a WholeDay booking, or (for WholeDay) by any part. */
    static boolean slotTaken(String serviceId, String date, String slot) {
        List<String> booked = bookedSlots(serviceId, date);
        return booked.contains(slot) || booked.contains("WholeDay") || ("WholeDay".equals(slot) && !booked.isEmpty());
    }

    /** A date as dd-MM-yyyy ("5-3-2027" and "05-03-2027" are the same day); other text as it is. */
    static String day(String date) {
        if (date == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("d-M-yyyy", Locale.US);
            format.setLenient(false);
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(format.parse(date.trim()));
        } catch (ParseException e) {
            return date;
        }
    }

    static float number(String value) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
