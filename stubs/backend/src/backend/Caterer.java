/*
 * Backend stand-in: caterer thalis offered to customers, their menus, and caterer bookings.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Caterer {

    static void register() {
        // The thalis of a service, as tabs: name, id, price (a whole number).
        Backend.on("ThaliController/get_thali_name", r -> Json.result(tabs(Db.where("thalis", "service_id", r.p("service_id")), null)));

        // The thalis of the services of that name that have the type asked for (Veg / Non Veg).
        Backend.on("ThaliController/get_thali_name_veg_non_veg", r -> {
            List<Map<String, String>> thalis = new ArrayList<>();
            for (Map<String, String> service : Db.where("services", "name", r.p("name"))) {
                thalis.addAll(Db.where("thalis", "service_id", service.get("id")));
            }
            return Json.result(tabs(thalis, r.p("thali_type")));
        });

        // A thali's menu: one row per item, the items of a category together, categories in the
        // order they first appear.
        Backend.on("ThaliDetailController/get_thali_menu_by_thali_id", r -> {
            Map<String, List<Map<String, String>>> byCategory = new LinkedHashMap<>();
            for (Map<String, String> item : Db.where("thali_items", "thali_id", r.p("thali_id"))) {
                byCategory.computeIfAbsent(item.get("category_name"), c -> new ArrayList<>())
                        .add(Db.row("category_name", item.get("category_name"), "item_name", item.get("item_name")));
            }
            List<Map<String, String>> menu = new ArrayList<>();
            for (List<Map<String, String>> items : byCategory.values()) {
                menu.addAll(items);
            }
            return Json.result(menu);
        });

        // The thalis a customer chose at checkout, stored before payment.
        Backend.on("ThaliDetailController/add_customer_thali", r -> {
            if (Db.first("services", "id", r.p("service_id")) == null || Db.blank(r.p("thali_details"))) {
                return "failed";
            }
            Db.insert("customer_thalis", Db.row("service_id", r.p("service_id"), "booking_date", r.p("booking_date"),
                    "thali_details", r.p("thali_details"), "added_by", r.p("added_by")));
            return "success";
        });

        // A caterer booking, with its thalis. Paid only when made online.
        Backend.on("BookingController/add_booking_caterer", r -> {
            Map<String, String> service = Db.first("services", "id", r.p("service_id"));
            if (service == null || Db.blank(r.p("thali_details")) || Db.blank(r.p("user_id"))) {
                return "Failed";
            }
            Map<String, String> user = Db.first("users", "mobile", r.p("user_id"));
            String start = r.p("booking_start_date");
            String end = Db.blank(r.p("booking_end_date")) ? start : r.p("booking_end_date");
            String amount = r.p("payment_amount");
            Db.insert("bookings", Db.row("service_id", service.get("id"), "service_name", service.get("name"),
                    "slot", r.p("slot"), "booking_start_date", start, "booking_end_date", end,
                    "mobile", r.p("user_id"), "booked_by", r.p("booked_by"),
                    "customer_name", user == null ? "" : user.get("first_name") + " " + user.get("last_name"),
                    "booking_purpose", r.p("booking_purpose"), "payment_mode", r.p("payment_mode"),
                    "payment_amount", amount, "paid_amount", "Online Payment".equals(r.p("payment_mode")) ? amount : "0",
                    "wallet_amount", r.p("wallet_amount"), "thali_details", r.p("thali_details"), "status", "Booked"));
            return "Success";
        });
    }

    static List<Map<String, String>> tabs(List<Map<String, String>> thalis, String type) {
        List<Map<String, String>> tabs = new ArrayList<>();
        for (Map<String, String> thali : thalis) {
            if (type == null || type.equals(thali.get("thali_type"))) {
                tabs.add(Db.row("thali_name", thali.get("thali_name"), "thali_id", thali.get("id"),
                        "thali_price", thali.get("thali_price")));
            }
        }
        return tabs;
    }
}
