/*
 * Backend stand-in: a caterer's thalis (master menu, make a thali, list them) and a decorator's
 * packages (name check, field values, submit, list, details).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers route handlers with Backend.on for a caterer's thalis and a decorator's packages; each
 * handler reads or writes named tables and answers with a status string or JSON text. The
 * add_thali handler splits menuItemString on "^" and stores one thali_items row for each non-empty
 * "#"-separated item, taking the category from before "|" and the limit from after the last "~".
 * It skips a category that has no "|" or whose last "~" comes before the bar. On submit, a package
 * without stored values is refused. A package with no service takes the first service with
 * category Decoration that has the package's mobile.
 */
public class MerchantThalis {

    static void register() {
        // The master menu, one row per (category, item), in seed order.
        Backend.on("ThaliController/get_thali_menu_master_item_app", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> m : Db.rows("menu_master")) {
                rows.add(Db.row("thali_menu_master_name", m.get("category_name"), "menu_items_name", m.get("item_name")));
            }
            return Json.result(rows);
        });

        // menuItemString: "<Category>|<item>#<item>#~<limit>^" per category.
        Backend.on("ThaliDetailController/add_thali", r -> {
            if (Db.first("services", "id", r.p("serviceId")) == null) {
                return "Failed";
            }
            Map<String, String> thali = Db.insert("thalis", Db.row("service_id", r.p("serviceId"),
                    "thali_name", r.p("thaliName"), "thali_price", r.p("thaliPrice"),
                    "thali_type", r.p("statusSwitchVegNonVeg")));
            for (String category : r.p("menuItemString").split("\\^")) {
                int bar = category.indexOf('|');
                int tilde = category.lastIndexOf('~');
                if (bar < 0 || tilde < bar) {
                    continue;
                }
                for (String item : category.substring(bar + 1, tilde).split("#")) {
                    if (!item.isEmpty()) {
                        Db.insert("thali_items", Db.row("thali_id", thali.get("id"),
                                "category_name", category.substring(0, bar), "item_name", item,
                                "item_limit", category.substring(tilde + 1)));
                    }
                }
            }
            return "Success";
        });

        // The thalis of a service, each with its menu as JSON text [{"<Category>":"<item>"},...].
        Backend.on("ThaliDetailController/get_thali", r -> {
            String serviceId = r.p("serviceId") != null ? r.p("serviceId") : r.arg(0);
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> thali : Db.where("thalis", "service_id", serviceId)) {
                List<Map<String, String>> menu = new ArrayList<>();
                for (Map<String, String> item : Db.where("thali_items", "thali_id", thali.get("id"))) {
                    menu.add(Db.row(item.get("category_name"), item.get("item_name")));
                }
                rows.add(Db.row("thali_id", thali.get("id"), "thali_name", thali.get("thali_name"),
                        "thali_menu_item", Json.write(menu)));
            }
            return Json.result(rows);
        });

        // "1" when no submitted package has the name, else "0".
        Backend.on("A_PackageController/is_package_name_unique", r -> {
            String name = r.p("p_name") == null ? "" : r.p("p_name").trim();
            for (Map<String, String> p : Db.where("packages", "status", "submitted")) {
                if (p.get("package_name").equalsIgnoreCase(name)) {
                    return "0";
                }
            }
            return name.isEmpty() ? "0" : "1";
        });

        // Adds (or replaces) the typed field values of a package: "1" when some were stored.
        Backend.on("A_PackageController/insert_package", r -> {
            Map<String, String> pkg = Db.first("packages", "id", r.p("package_id"));
            return pkg != null && Packages.saveValues(pkg.get("id"), r.p("sub_decoration")) > 0 ? "1" : "0";
        });

        // Stores the typed values too, then submits the package (it needs some values): "1" / "0".
        Backend.on("A_PackageController/submit_package", r -> {
            Map<String, String> pkg = Db.first("packages", "id", r.p("package_id"));
            if (pkg == null) {
                return "0";
            }
            Packages.saveValues(pkg.get("id"), r.p("sub_decoration"));
            if (Db.where("package_values", "package_id", pkg.get("id")).isEmpty()) {
                return "0";
            }
            if (Db.blank(pkg.get("mobile")) && !Db.blank(r.p("mobile"))) {
                pkg.put("mobile", r.p("mobile"));
            }
            if (Db.blank(pkg.get("service_id"))) {
                // The merchant's decoration business offers the package.
                for (Map<String, String> s : Db.where("services", "mobile", pkg.get("mobile"))) {
                    if ("Decoration".equals(s.get("category"))) {
                        pkg.put("service_id", s.get("id"));
                        pkg.put("service_name", s.get("name"));
                        break;
                    }
                }
            }
            pkg.put("status", "submitted");
            return "1";
        });

        // The submitted packages of a merchant.
        Backend.on("A_PackageController/viewPackages", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> p : Db.where("packages", "mobile", r.arg(0))) {
                if ("submitted".equals(p.get("status"))) {
                    rows.add(Db.row("p_name", p.get("package_name"), "p_amount", p.get("package_amount"),
                            "package_id", p.get("id")));
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("package_data", rows);
            return Json.write(reply);
        });

        // One package: its name, amount, types and sub types, and its field values.
        Backend.on("A_PackageController/viewPackagesDetails", r -> {
            Map<String, String> pkg = Db.first("packages", "id", r.arg(0));
            if (pkg == null) {
                return "0";
            }
            Set<String> types = new LinkedHashSet<>();
            Set<String> subTypes = new LinkedHashSet<>();
            List<Map<String, String>> fields = new ArrayList<>();
            for (Map<String, String> v : Db.where("package_values", "package_id", pkg.get("id"))) {
                types.add(v.get("decoration_type"));
                subTypes.add(v.get("sub_decoration_type"));
                fields.add(Db.row("name", v.get("field_name"), "field_value", v.get("field_value"),
                        "decoration_type", v.get("decoration_type"), "sub_decoration_type", v.get("sub_decoration_type")));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("packages_details", Db.row("p_name", pkg.get("package_name"), "p_amount", pkg.get("package_amount"),
                    "decoration_type", String.join(", ", types), "sub_decoration_type", String.join(", ", subTypes)));
            List<Object> outer = new ArrayList<>();
            outer.add(fields);
            reply.put("packages_field_details", outer);
            return Json.write(reply);
        });
    }
}
