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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
            return pkg != null && storeValues(pkg, r.p("sub_decoration")) > 0 ? "1" : "0";
        });

        // Stores the typed values too, then submits the package (it needs some values): "1" / "0".
        Backend.on("A_PackageController/submit_package", r -> {
            Map<String, String> pkg = Db.first("packages", "id", r.p("package_id"));
            if (pkg == null) {
                return "0";
            }
            storeValues(pkg, r.p("sub_decoration"));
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

    static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    static final Pattern PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    /**
     * Stores each non-empty value of {"sub_decoration":[{"sub_decoration_type_id":"<field id>",
     * "name":"<value>",...}]} under its field's sub type and type; returns how many were stored.
     */
    static int storeValues(Map<String, String> pkg, String subDecoration) {
        int stored = 0;
        Matcher object = OBJECT.matcher(subDecoration == null ? "" : subDecoration);
        while (object.find()) {
            Map<String, String> entry = new LinkedHashMap<>();
            Matcher pair = PAIR.matcher(object.group());
            while (pair.find()) {
                entry.put(pair.group(1), unescape(pair.group(2)));
            }
            String value = entry.get("name") == null ? "" : entry.get("name").trim();
            Map<String, String> field = Db.first("sub_decoration_fields", "id", entry.get("sub_decoration_type_id"));
            if (value.isEmpty() || field == null) {
                continue;
            }
            Map<String, String> sub = Db.first("decoration_sub_types", "id", field.get("sub_decoration_type_id"));
            Map<String, String> type = Db.first("decoration_types", "id", sub.get("decoration_type_id"));
            Map<String, String> existing = null;
            for (Map<String, String> v : Db.where("package_values", "package_id", pkg.get("id"))) {
                if (v.get("sub_decoration_type").equals(sub.get("sub_decoration_type"))
                        && v.get("field_name").equals(field.get("field_name"))) {
                    existing = v;
                }
            }
            if (existing != null) {
                existing.put("field_value", value);
            } else {
                Db.insert("package_values", Db.row("package_id", pkg.get("id"),
                        "decoration_type", type.get("decoration_type"), "sub_decoration_type", sub.get("sub_decoration_type"),
                        "field_name", field.get("field_name"), "field_value", value));
            }
            stored++;
        }
        return stored;
    }

    /** The text of a JSON string's body. */
    static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                out.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u': out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: out.append(e);
            }
        }
        return out.toString();
    }
}
