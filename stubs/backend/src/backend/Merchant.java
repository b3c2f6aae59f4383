/*
 * Backend stand-in: the merchant side (list a business, my businesses, amenities, gallery, shift
 * prices, walk-in bookings, the bookings of a service) and the state/city/location lists.
 */
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Merchant {

    static void register() {
        Backend.on("ServiceCategoryController/get_servicecategory", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> c : Db.rows("categories")) {
                list.add(Db.row("service_category_name", c.get("service_category_name")));
            }
            return Json.result(list);
        });
        Backend.on("CityController/get_state_app", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> s : Db.rows("states")) {
                list.add(Db.row("state_id", s.get("id"), "state_name", s.get("state_name")));
            }
            return Json.result(list);
        });
        Backend.on("CityController/get_city_app", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> c : Db.where("cities", "state_id", r.p("state_id"))) {
                list.add(Db.row("city_id", c.get("id"), "city_name", c.get("city_name")));
            }
            return Json.result(list);
        });
        Backend.on("CityController/get_location_list_for_busness", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> l : Db.where("locations", "city_id", r.p("city_id"))) {
                list.add(Db.row("location_id", l.get("id"), "location_name", l.get("location_name")));
            }
            return Json.result(list);
        });

        // Stores the service with every column of the services table, so the customer search and
        // the details screen find it; its image is served under main_url afterwards.
        Backend.on("BusinessController/register_your_business", r -> {
            Map<String, String> category = Db.first("categories", "service_category_name", r.p("cat_text"));
            Map<String, String> location = Db.first("locations", "id", r.p("location"));
            Map<String, String> service = Db.insert("services", Db.row(
                    "name", r.p("name"),
                    "service_category_id", category == null ? "" : category.get("id"),
                    "category", r.p("cat_text"),
                    "city_id", r.p("city"),
                    "location_id", r.p("location"),
                    "location", location == null ? "" : location.get("location_name"),
                    "address", r.p("address"),
                    "price", r.p("price"),
                    "min_capacity", r.p("min_capacity"),
                    "max_capacity", r.p("max_capacity"),
                    "description", r.p("description"),
                    "service_base_image", "",
                    "mobile", r.p("addedby"),
                    "offer_id", "",
                    "offer_percentage", "",
                    "offer_caption", ""));
            service.put("service_base_image", "./" + upload("service" + service.get("id"), r.p("service_base_image")));
            return "Success";
        });
        Backend.on("BusinessController/get_busniess_by_mobile", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> s : Db.where("services", "mobile", r.p("addedby"))) {
                Map<String, String> city = Db.first("cities", "id", s.get("city_id"));
                list.add(Db.row("id", s.get("id"), "name", s.get("name"),
                        "service_category_name", s.get("category"),
                        "city", city == null ? "" : city.get("city_name"),
                        "location", s.get("location"), "service_base_image", s.get("service_base_image")));
            }
            return Json.result(list);
        });

        // Every amenity, checked Y when it is attached to the service.
        Backend.on("AmenitiesController/get_all_amenities", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> a : Db.rows("amenities")) {
                list.add(Db.row("amenity_id", a.get("id"), "amenity_name", a.get("amenity_name"),
                        "amenity_image", a.get("amenity_image"),
                        "amenity_check", attached(r.p("service_id"), a.get("id")) == null ? "N" : "Y"));
            }
            return Json.result(list);
        });
        Backend.on("AmenitiesController/add_app_amenity_service_by_id", r -> {
            if (attached(r.p("service_id"), r.p("amenity_name_id")) != null) {
                return "Amenity already exists";
            }
            Db.insert("service_amenities", Db.row("service_id", r.p("service_id"), "amenity_id", r.p("amenity_name_id")));
            return "Success";
        });
        Backend.on("AmenitiesController/delete_amenity_service_by_id", r -> {
            Map<String, String> link = attached(r.p("service_id"), r.p("amenity_name_id"));
            if (link == null) {
                return "Amenity does not exist";
            }
            Db.rows("service_amenities").remove(link);
            return "Success";
        });

        Backend.on("GalleryController/add_app_gallery_service_by_id", r -> {
            Map<String, String> image = Db.insert("gallery", Db.row("service_id", r.p("service_id"), "image", ""));
            image.put("image", "./" + upload("gallery" + image.get("id"), r.p("image")));
            return "Success";
        });

        Backend.on("ServiceController/get_service_price", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> p : Db.where("service_prices", "service_id", r.p("service_id"))) {
                list.add(Db.row("service_shift", p.get("service_shift"), "service_price", p.get("service_price")));
            }
            return Json.result(list);
        });
        // One price per shift: a second one for the same shift is refused.
        Backend.on("ServiceController/add_service_price", r -> {
            if (price(r.p("service_id"), r.p("service_shift")) != null) {
                return "Shift price already exist";
            }
            Db.insert("service_prices", Db.row("service_id", r.p("service_id"),
                    "service_shift", r.p("service_shift"), "service_price", r.p("service_price")));
            return "Success";
        });
        Backend.on("ServiceController/edit_service_price", r -> {
            Map<String, String> price = price(r.p("service_id"), r.p("service_shift"));
            if (price == null) {
                return "Shift price not found";
            }
            price.put("service_price", r.p("service_price"));
            return "Success";
        });

        // A walk-in booking made by the service's merchant. An empty slot is refused, and so is a
        // slot already booked that day (WholeDay blocks every slot; any part slot blocks WholeDay).
        Backend.on("BookingController/add_booking_by_merchant", r -> {
            String slot = r.p("slot");
            if (!Details.SLOTS.contains(slot)) {
                return "Please select a slot";
            }
            if (Details.slotTaken(r.p("service_id"), r.p("booking_start_date"), slot)) {
                return "Slot already booked";
            }
            Map<String, String> service = Db.first("services", "id", r.p("service_id"));
            Db.insert("bookings", Db.row("service_id", r.p("service_id"),
                    "service_name", service == null ? "" : service.get("name"),
                    "slot", slot, "booking_start_date", r.p("booking_start_date"),
                    "booking_end_date", r.p("booking_start_date"), "mobile", "",
                    "booked_by", service == null ? "" : service.get("mobile"), "customer_name", "",
                    "booking_purpose", "", "payment_mode", "", "payment_amount", "", "paid_amount", "",
                    "wallet_amount", "", "thali_details", "", "status", "Booked"));
            return "Success";
        });
        // The bookings of a service that stand (cancelled ones left out); first_name is null for a
        // merchant's walk-in booking.
        Backend.on("BookingController/get_merchant_booking", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> b : Db.where("bookings", "service_id", r.p("serviceId"))) {
                if ("Cancelled".equals(b.get("status"))) {
                    continue;
                }
                String firstName = null;
                String mobile = b.get("mobile");
                if (mobile != null && !mobile.isEmpty()) {
                    Map<String, String> user = Db.first("users", "mobile", mobile);
                    firstName = b.get("customer_name") != null && !b.get("customer_name").isEmpty() ? b.get("customer_name")
                            : user != null && !user.get("first_name").isEmpty() ? user.get("first_name") : mobile;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("booking_id", b.get("id"));
                row.put("first_name", firstName);
                row.put("is_full_day", b.get("slot"));
                row.put("booking_start_date", b.get("booking_start_date"));
                row.put("booked_by", b.get("booked_by"));
                row.put("booking_purpose", b.get("booking_purpose"));
                list.add(row);
            }
            return Json.result(list);
        });
    }

    /** Stores a Base64 image (line breaks allowed) as an upload; gives its path, "uploads/<name>.png". */
    static String upload(String name, String base64) {
        String path = "uploads/" + name + ".png";
        Db.UPLOADS.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    static Map<String, String> attached(String serviceId, String amenityId) {
        for (Map<String, String> link : Db.where("service_amenities", "service_id", serviceId)) {
            if (link.get("amenity_id").equals(amenityId)) {
                return link;
            }
        }
        return null;
    }

    static Map<String, String> price(String serviceId, String shift) {
        for (Map<String, String> p : Db.where("service_prices", "service_id", serviceId)) {
            if (p.get("service_shift").equals(shift)) {
                return p;
            }
        }
        return null;
    }
}
