/*
 * Backend stand-in: search, sort and filter of services, offers, cities and locations, wish lists
 * and the enquiry a customer sends from a result card.
 */
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers route handlers for search, offers, cities, locations, wish lists and enquiries.
 * Service searches begin with available(), which keeps services of the category that have no
 * Booked WholeDay booking on the requested date. The handlers then filter by location list, guest
 * range, price band or offer, and some sort by price. reply() builds the cards and shows offer
 * fields only when the offer holds on the date; with no results it answers "Service Not
 * Available". A date that does not parse as day-month-year disables the booking and offer date
 * checks, and numbers that fail to parse count as 0.
 */
public class Search {

    static final String NONE = "Service Not Available";

    static void register() {
        // The search of the home screen: category, date, location and guests.
        Backend.on("ServiceController/get_service_data", r -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> s : available(r.p("service_category_id"), r.p("booking_start_date"))) {
                if (inLocations(s, r.p("location")) && fits(s, r.p("minCapacity"), r.p("maxCapacity"))) {
                    found.add(s);
                }
            }
            return reply(found, r.p("booking_start_date"));
        });
        // The results of the category ordered by price, ASC or DESC.
        Backend.on("ServiceController/get_sorted_service_by_price", r -> {
            List<Map<String, String>> found = available(r.p("service_category_id"), r.p("booking_start_date"));
            found.sort(byPrice());
            if ("DESC".equalsIgnoreCase(r.p("sort_order"))) {
                java.util.Collections.reverse(found);
            }
            return reply(found, r.p("booking_start_date"));
        });
        // The filter sheet: locations, a price band and a capacity range, ordered by price.
        Backend.on("ServiceController/get_sorted_service_by_price_all_services", r -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> s : available(r.p("service_category_id"), r.p("booking_start_date"))) {
                if (inLocations(s, r.p("location")) && inBand(s, r.p("price"))
                        && fits(s, r.p("minValueCapacity"), r.p("maxValueCapacity"))) {
                    found.add(s);
                }
            }
            found.sort(byPrice());
            return reply(found, r.p("booking_start_date"));
        });
        // The services of an offer that is valid on the date.
        Backend.on("ServiceController/get_offer_services_data_app", r -> {
            Map<String, String> offer = Db.first("offers", "id", r.p("offer_id"));
            List<Map<String, String>> found = new ArrayList<>();
            if (offer != null && offerValid(offer, day(r.p("booking_start_date")))) {
                for (Map<String, String> s : available(null, r.p("booking_start_date"))) {
                    if (offer.get("id").equals(s.get("offer_id"))) {
                        found.add(s);
                    }
                }
            }
            return reply(found, r.p("booking_start_date"));
        });
        // Whether the offer holds on the date, as a message the app shows.
        Backend.on("ServiceController/get_deal_service_offer", r -> {
            Map<String, String> offer = Db.first("offers", "id", r.p("offer_id"));
            LocalDate date = day(r.p("booking_start_date"));
            if (offer == null || !offerValid(offer, date)) {
                return "Offer not available on this date";
            }
            int count = 0;
            for (Map<String, String> s : available(null, r.p("booking_start_date"))) {
                if (offer.get("id").equals(s.get("offer_id"))) {
                    count++;
                }
            }
            return offer.get("offer_name") + ": " + offer.get("offer_percentage") + "% off on " + count
                    + " services";
        });
        // The offers that have not ended yet.
        Backend.on("BannerController/get_offers_app", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> o : Db.rows("offers")) {
                LocalDate end = day(o.get("end_date"));
                if (end == null || !end.isBefore(LocalDate.now())) {
                    list.add(Db.row("offer_id", o.get("id"), "offer_name", o.get("offer_name"),
                            "offer_percentage", o.get("offer_percentage"), "offer_image", o.get("offer_image")));
                }
            }
            return Json.result(list);
        });

        Backend.on("CityController/get_city", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> c : Db.rows("cities")) {
                list.add(Db.row("city_name", c.get("city_name"), "city_id", c.get("id")));
            }
            return Json.result(list);
        });
        Backend.on("CityController/get_location_app", r -> locations(Db.rows("locations")));
        // By the city's name, as the app sends it.
        Backend.on("CityController/get_location_by_city_id_app", r -> {
            Map<String, String> city = Db.first("cities", "city_name", r.p("city_name"));
            return locations(city == null ? new ArrayList<>() : Db.where("locations", "city_id", city.get("id")));
        });

        Backend.on("ServiceController/add_wishlist", r -> {
            if (wished(r.p("mobile"), r.p("serviceId")).isEmpty()) {
                Db.insert("wishlist", Db.row("service_id", r.p("serviceId"), "mobile", r.p("mobile")));
            }
            return "Success";
        });
        Backend.on("ServiceController/remove_wishlist", r -> {
            Db.rows("wishlist").removeAll(wished(r.p("mobile"), r.p("serviceId")));
            return "Success";
        });
        Backend.on("ServiceController/remove_wishlist_service", r -> {
            Db.rows("wishlist").removeAll(wished(r.p("mobile"), r.p("serviceId")));
            return "Success";
        });
        Backend.on("ServiceController/get_wishlist_count", r ->
                String.valueOf(Db.where("wishlist", "mobile", r.p("mobile")).size()));
        Backend.on("ServiceController/get_all_service_wishlist_by_mobile", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> w : Db.where("wishlist", "mobile", r.p("mobile"))) {
                Map<String, String> s = Db.first("services", "id", w.get("service_id"));
                if (s != null) {
                    Map<String, String> city = Db.first("cities", "id", s.get("city_id"));
                    list.add(Db.row("id", s.get("id"), "name", s.get("name"),
                            "city", city == null ? "" : city.get("city_name"), "location", s.get("location"),
                            "price", s.get("price"), "mobile", w.get("mobile"), "max_capacity", s.get("max_capacity"),
                            "offer_percentage", s.get("offer_percentage"), "category_for_multisearch", s.get("category"),
                            "service_base_image", s.get("service_base_image")));
                }
            }
            return Json.result(list);
        });

        // A card's Send Enquiry: stored with the customer's mobile; "1" when saved.
        Backend.on("A_EnquiriesController/send_customer_enquiry", r -> {
            if (Db.blank(r.p("mobile")) || Db.blank(r.p("service_name")) || Db.blank(r.p("event_date"))) {
                return "0";
            }
            Map<String, String> s = Db.first("services", "name", r.p("service_name"));
            Map<String, String> user = Db.first("users", "mobile", r.p("mobile"));
            Db.insert("enquiries", Db.row("mobile", r.p("mobile"),
                    "first_name", user == null ? "" : user.get("first_name"),
                    "last_name", user == null ? "" : user.get("last_name"),
                    "service_name", r.p("service_name"), "service_id", s == null ? "" : s.get("id"),
                    "service_cat_id", s == null ? "" : s.get("service_category_id"),
                    "event_date", r.p("event_date"), "slot", "", "booking_purpose", "", "budget", "",
                    "message", r.p("message"),
                    "enquiry_date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))));
            return "1";
        });
    }

    /** The services of the category (any when null or empty) not booked for the whole date. */
    static List<Map<String, String>> available(String categoryId, String date) {
        LocalDate day = day(date);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> s : Db.rows("services")) {
            if ((Db.blank(categoryId) || categoryId.equals(s.get("service_category_id"))) && !bookedAllDay(s, day)) {
                found.add(s);
            }
        }
        return found;
    }

    static boolean bookedAllDay(Map<String, String> service, LocalDate day) {
        if (day == null) {
            return false;
        }
        for (Map<String, String> b : Db.where("bookings", "service_id", service.get("id"))) {
            if ("WholeDay".equals(b.get("slot")) && "Booked".equals(b.get("status"))
                    && day.equals(day(b.get("booking_start_date")))) {
                return true;
            }
        }
        return false;
    }

    /** A date as dd-MM-yyyy or dd-MM-yy (the offer screen's), or null when it is neither. */
    static LocalDate day(String text) {
        if (text == null) {
            return null;
        }
        String[] p = text.trim().split("-");
        try {
            int year = Integer.parseInt(p[2]);
            return LocalDate.of(year < 100 ? 2000 + year : year, Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (Exception e) {
            return null;
        }
    }

    static boolean offerValid(Map<String, String> offer, LocalDate day) {
        LocalDate start = day(offer.get("start_date"));
        LocalDate end = day(offer.get("end_date"));
        return day == null || ((start == null || !day.isBefore(start)) && (end == null || !day.isAfter(end)));
    }

    /** Locations as one name or "A,B," (empty: any). */
    static boolean inLocations(Map<String, String> s, String locations) {
        Set<String> names = new HashSet<>();
        for (String name : (locations == null ? "" : locations).split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names.isEmpty() || names.contains(s.get("location"));
    }

    /** The guests range overlaps the service's capacity; a service with capacity 0 takes any. */
    static boolean fits(Map<String, String> s, String min, String max) {
        int cap = num(s.get("max_capacity"));
        if (cap == 0) {
            return true;
        }
        return (Db.blank(min) || cap >= num(min)) && (Db.blank(max) || num(s.get("min_capacity")) <= num(max));
    }

    /** less: below 50,000; between: 50,000 to 5,00,000; greater: above 5,00,000; else any. */
    static boolean inBand(Map<String, String> s, String band) {
        int price = num(s.get("price"));
        if ("less".equals(band)) {
            return price < 50000;
        } else if ("between".equals(band)) {
            return price >= 50000 && price <= 500000;
        } else if ("greater".equals(band)) {
            return price > 500000;
        }
        return true;
    }

    static int num(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static Comparator<Map<String, String>> byPrice() {
        return Comparator.comparingInt(s -> num(s.get("price")));
    }

    static List<Map<String, String>> wished(String mobile, String serviceId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> w : Db.where("wishlist", "mobile", mobile)) {
            if (w.get("service_id").equals(serviceId)) {
                found.add(w);
            }
        }
        return found;
    }

    static String locations(List<Map<String, String>> rows) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> l : rows) {
            list.add(Db.row("location_name", l.get("location_name"), "location_id", l.get("id")));
        }
        return Json.result(list);
    }

    /** The result cards, or the app's literal when there are none. */
    static String reply(List<Map<String, String>> services, String date) {
        if (services.isEmpty()) {
            return NONE;
        }
        LocalDate day = day(date);
        List<Object> list = new ArrayList<>();
        for (Map<String, String> s : services) {
            Map<String, String> offer = Db.first("offers", "id", s.get("offer_id"));
            boolean onOffer = offer != null && offerValid(offer, day);
            // No request names the user, so the card carries the latest wish of the service.
            List<Map<String, String>> wishes = Db.where("wishlist", "service_id", s.get("id"));
            Map<String, String> wish = wishes.isEmpty() ? null : wishes.get(wishes.size() - 1);
            list.add(Db.row("id", s.get("id"), "name", s.get("name"), "location", s.get("location"),
                    "price", s.get("price"), "addedby", s.get("mobile"),
                    "offer_caption", onOffer ? s.get("offer_caption") : "",
                    "offer_percentage", onOffer ? s.get("offer_percentage") : "",
                    "rate", rate(s.get("id")), "is_full_day", "", "max_capacity", s.get("max_capacity"),
                    "wishlist_id", wish == null ? "" : wish.get("id"), "mobile", wish == null ? "" : wish.get("mobile"),
                    "service_base_image", s.get("service_base_image"), "category_for_multisearch", s.get("category")));
        }
        return Json.result(list);
    }

    /** The average of the service's reviews, one decimal, or "0" without any. */
    static String rate(String serviceId) {
        List<Map<String, String>> reviews = Db.where("reviews", "service_id", serviceId);
        if (reviews.isEmpty()) {
            return "0";
        }
        double sum = 0;
        for (Map<String, String> review : reviews) {
            try {
                sum += Double.parseDouble(review.get("rate"));
            } catch (Exception e) {
                // a rate that is not a number counts as 0
            }
        }
        return String.format(java.util.Locale.ROOT, "%.1f", sum / reviews.size());
    }
}
