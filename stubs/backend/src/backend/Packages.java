/*
 * Backend stand-in: decoration packages offered to customers (details, inclusions), the temp
 * package a package screen works on (a merchant's new one, or a customer's copy of a package to
 * customise), the fields of a decoration sub type, the customised package, and the booking of a
 * package.
 *
 * Tables: packages (status temp while being made, submitted when done; a customer's customised
 * copy has the run-time columns customized_from and booked_by), decoration_types,
 * decoration_sub_types, sub_decoration_fields, package_values, bookings.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Packages {

    static void register() {
        // The packages a service offers: {"package_data":[{p_name, p_amount, package_id, status}]}.
        Backend.on("A_PackageController/get_all_package", r ->
                packageData(offered(r.p("service_name"), null)));

        // The offered packages of that name (PackageActivity keeps the package_id).
        Backend.on("A_PackageController/get_package_details", r ->
                packageData(offered(null, r.p("p_name"))));

        // A package's inclusions, grouped by decoration type and sub type.
        Backend.on("A_PackageController/get_package_Data", r -> {
            List<Map<String, String>> found = offered(null, r.arg(0));
            List<List<Object>> groups = new ArrayList<>();
            Map<String, String> first = Db.row("decoration_type", "", "sub_decoration_type", "");
            if (!found.isEmpty()) {
                Map<String, List<Object>> byGroup = new LinkedHashMap<>();
                for (Map<String, String> v : Db.where("package_values", "package_id", found.get(0).get("id"))) {
                    byGroup.computeIfAbsent(v.get("decoration_type") + "\n" + v.get("sub_decoration_type"),
                            k -> new ArrayList<>()).add(Db.row("name", v.get("field_name"),
                            "field_value", v.get("field_value"), "decoration_type", v.get("decoration_type"),
                            "sub_decoration_type", v.get("sub_decoration_type")));
                }
                groups.addAll(byGroup.values());
                if (!groups.isEmpty()) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> v = (Map<String, String>) groups.get(0).get(0);
                    first = Db.row("decoration_type", v.get("decoration_type"),
                            "sub_decoration_type", v.get("sub_decoration_type"));
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("packages_details", first);
            reply.put("packages_field_details", groups);
            return Json.write(reply);
        });

        // Makes a temp package and answers it with every decoration type and sub type (what the
        // package screens keep in PACKAGE_DATA). Params p_name, p_amount, mobile (its maker);
        // package_id: the package a customer customises (the copy belongs to its service);
        // otherwise service_name, or else the maker's Decoration service.
        Backend.on("A_PackageController/add_temp_package", r -> {
            Map<String, String> from = blank(r.p("package_id")) ? null : Db.first("packages", "id", r.p("package_id"));
            Map<String, String> service = from != null ? Db.first("services", "id", from.get("service_id"))
                    : !blank(r.p("service_name")) ? Db.first("services", "name", r.p("service_name"))
                    : decorationServiceOf(r.p("mobile"));
            String name = !blank(r.p("p_name")) ? r.p("p_name") : from != null ? from.get("package_name") : "";
            String amount = !blank(r.p("p_amount")) ? r.p("p_amount") : from != null ? from.get("package_amount") : "0";
            Map<String, String> row = Db.row("service_id", service == null ? "" : service.get("id"),
                    "service_name", service == null ? "" : service.get("name"), "package_name", name,
                    "package_amount", amount, "mobile", r.p("mobile") == null ? "" : r.p("mobile"), "status", "temp");
            if (from != null) {
                row.put("customized_from", from.get("id"));
            }
            row = Db.insert("packages", row);
            List<Object> types = new ArrayList<>();
            for (Map<String, String> t : Db.rows("decoration_types")) {
                types.add(Db.row("decoration_type_id", t.get("id"), "decoration_type", t.get("decoration_type")));
            }
            List<Object> subTypes = new ArrayList<>();
            for (Map<String, String> s : Db.rows("decoration_sub_types")) {
                subTypes.add(Db.row("decoration_type_id", s.get("decoration_type_id"),
                        "sub_decoration_type_id", s.get("id"), "sub_decoration_type", s.get("sub_decoration_type")));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("temp_package", Db.row("package_id", row.get("id"), "p_name", name, "p_amount", amount));
            reply.put("decoration_type", types);
            reply.put("sub_decoration_type", subTypes);
            return Json.write(reply);
        });

        // The fields of a sub type of a decoration type, or the literal 0 when it has none.
        Backend.on("A_PackageController/sub_dec_type_data", r -> {
            Map<String, String> subType = Db.first("decoration_sub_types", "id", r.arg(1));
            List<Object> fields = new ArrayList<>();
            if (subType != null && subType.get("decoration_type_id").equals(r.arg(0))) {
                for (Map<String, String> f : Db.where("sub_decoration_fields", "sub_decoration_type_id", subType.get("id"))) {
                    fields.add(Db.row("sub_deco_field_id", f.get("id"), "name", f.get("field_name")));
                }
            }
            if (fields.isEmpty()) {
                return "0";
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("sub_dec_fields", fields);
            return Json.write(reply);
        });

        // A customer's customised package: its field values are saved, and the package is
        // submitted as booked by the customer for the event date. 1, or 0 for an unknown package.
        Backend.on("A_PackageController/customize_package", r -> {
            Map<String, String> pack = Db.first("packages", "id", r.p("package_id"));
            if (pack == null) {
                return "0";
            }
            saveValues(pack.get("id"), r.p("sub_decoration"));
            pack.put("booked_by", r.p("booked_by") == null ? "" : r.p("booked_by"));
            pack.put("event_date", r.p("event_date") == null ? "" : r.p("event_date"));
            pack.put("status", "submitted");
            return "1";
        });

        // A booking of an offered package; its amount is the package's price.
        Backend.on("BookingController/add_decoration_booking", r -> {
            Map<String, String> pack = Db.first("packages", "id", r.p("package_id"));
            if (pack == null || blank(r.p("user_id"))) {
                return "Failed";
            }
            Map<String, String> user = Db.first("users", "mobile", r.p("user_id"));
            Map<String, String> booking = Db.row("service_id", blank(r.p("service_id")) ? pack.get("service_id") : r.p("service_id"),
                    "service_name", blank(r.p("service_name")) ? pack.get("service_name") : r.p("service_name"),
                    "slot", "NA", "booking_start_date", r.p("booking_start_date"),
                    "booking_end_date", r.p("booking_start_date"), "mobile", r.p("user_id"),
                    "booked_by", r.p("booked_by"),
                    "customer_name", user == null ? "" : (user.get("first_name") + " " + user.get("last_name")).trim(),
                    "booking_purpose", r.p("booking_purpose"), "payment_mode", r.p("payment_mode"),
                    "payment_amount", pack.get("package_amount"), "paid_amount", "0", "wallet_amount", "0",
                    "thali_details", "", "status", "Booked", "package_id", pack.get("id"));
            Db.insert("bookings", booking);
            return "Success";
        });
    }

    /** {"package_data":[...]} of the given packages. */
    static String packageData(List<Map<String, String>> packs) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> p : packs) {
            list.add(Db.row("p_name", p.get("package_name"), "p_amount", p.get("package_amount"),
                    "package_id", p.get("id"), "status", p.get("status")));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("package_data", list);
        return Json.write(reply);
    }

    /** Submitted packages that are offered (not a customer's copy), of a service and/or a name. */
    static List<Map<String, String>> offered(String serviceName, String name) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> p : Db.rows("packages")) {
            if ("submitted".equals(p.get("status")) && blank(p.get("customized_from"))
                    && (serviceName == null || serviceName.equals(p.get("service_name")))
                    && (name == null || name.equals(p.get("package_name")))) {
                found.add(p);
            }
        }
        return found;
    }

    /** The first Decoration service listed by the mobile, or null. */
    static Map<String, String> decorationServiceOf(String mobile) {
        for (Map<String, String> s : Db.where("services", "mobile", mobile)) {
            if ("3".equals(s.get("service_category_id"))) {
                return s;
            }
        }
        return null;
    }

    /** Saves the non-empty values of {"sub_decoration":[{"sub_decoration_type_id":field id,"name":value}]}
     *  for the package, by field, replacing a value the field had; returns how many were saved. */
    @SuppressWarnings("unchecked")
    static int saveValues(String packageId, String subDecoration) {
        Object parsed = parse(subDecoration == null ? "{}" : subDecoration);
        Object entries = parsed instanceof Map ? ((Map<String, Object>) parsed).get("sub_decoration") : null;
        if (!(entries instanceof List)) {
            return 0;
        }
        int saved = 0;
        for (Object e : (List<Object>) entries) {
            Map<String, Object> entry = (Map<String, Object>) e;
            String value = entry.get("name") == null ? "" : String.valueOf(entry.get("name")).trim();
            Map<String, String> field = Db.first("sub_decoration_fields", "id", String.valueOf(entry.get("sub_decoration_type_id")));
            if (value.isEmpty() || field == null) {
                continue;
            }
            Map<String, String> subType = Db.first("decoration_sub_types", "id", field.get("sub_decoration_type_id"));
            Map<String, String> type = Db.first("decoration_types", "id", subType.get("decoration_type_id"));
            Db.rows("package_values").removeIf(v -> packageId.equals(v.get("package_id"))
                    && field.get("field_name").equals(v.get("field_name"))
                    && subType.get("sub_decoration_type").equals(v.get("sub_decoration_type")));
            Db.insert("package_values", Db.row("package_id", packageId, "decoration_type", type.get("decoration_type"),
                    "sub_decoration_type", subType.get("sub_decoration_type"), "field_name", field.get("field_name"),
                    "field_value", value));
            saved++;
        }
        return saved;
    }

    static boolean blank(String s) {
        return Db.blank(s) || "null".equals(s);
    }

    /** Reads JSON text into maps, lists, strings (numbers and literals as their text) and null. */
    static Object parse(String json) {
        int[] at = {0};
        return value(json, at);
    }

    static Object value(String s, int[] at) {
        skip(s, at);
        char c = s.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            at[0]++;
            skip(s, at);
            if (s.charAt(at[0]) == '}') {
                at[0]++;
                return map;
            }
            while (true) {
                skip(s, at);
                String key = string(s, at);
                skip(s, at);
                at[0]++; // ':'
                map.put(key, value(s, at));
                skip(s, at);
                if (s.charAt(at[0]++) == '}') {
                    return map;
                }
            }
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            at[0]++;
            skip(s, at);
            if (s.charAt(at[0]) == ']') {
                at[0]++;
                return list;
            }
            while (true) {
                list.add(value(s, at));
                skip(s, at);
                if (s.charAt(at[0]++) == ']') {
                    return list;
                }
            }
        }
        if (c == '"') {
            return string(s, at);
        }
        int start = at[0];
        while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) {
            at[0]++;
        }
        String word = s.substring(start, at[0]);
        return "null".equals(word) ? null : word;
    }

    static String string(String s, int[] at) {
        StringBuilder out = new StringBuilder();
        at[0]++; // opening quote
        for (char c; (c = s.charAt(at[0]++)) != '"'; ) {
            if (c == '\\') {
                char e = s.charAt(at[0]++);
                switch (e) {
                    case 'n': out.append('\n'); break;
                    case 't': out.append('\t'); break;
                    case 'r': out.append('\r'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u': out.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16)); at[0] += 4; break;
                    default: out.append(e);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    static void skip(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
    }
}
