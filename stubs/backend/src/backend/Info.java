/*
 * Backend stand-in: announcements, and invite codes that credit the users' wallets.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Info {

    /** What a used invite code credits to the wallets of both users. */
    static final long REFERRAL_AMOUNT = 100;

    static void register() {
        // The latest announcement: the last one of the table.
        Backend.on("NotificationController/get_single_notification", r -> {
            List<Map<String, String>> all = Db.rows("notifications");
            Map<String, String> latest = all.get(all.size() - 1);
            return Json.write(Db.row("notification_name", latest.get("notification_name"),
                    "description", latest.get("description"), "image", latest.get("image")));
        });

        // Every announcement, the latest first.
        Backend.on("NotificationController/get_notification", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> n : Db.rows("notifications")) {
                list.add(0, Db.row("notification_name", n.get("notification_name"),
                        "description", n.get("description"), "image", n.get("image")));
            }
            return Json.result(list);
        });

        // The user of a mobile, with the invite code (one is made when the user has none).
        Backend.on("UserController/get_user_data_by_mobile", r -> {
            Map<String, String> user = Db.first("users", "mobile", r.p("mobile"));
            if (user == null) {
                return "0";
            }
            if (user.get("referral_code") == null || user.get("referral_code").isEmpty()) {
                user.put("referral_code", "R2E" + user.get("id"));
            }
            return Json.write(Db.row("first_name", user.get("first_name"), "last_name", user.get("last_name"),
                    "email", user.get("email"), "mobile", user.get("mobile"), "referral_code", user.get("referral_code")));
        });

        // form mobile, referral_code (a friend's code): "1" both wallets credited, "2" this mobile
        // already used a code, "0" no such code (or the user's own).
        Backend.on("UserController/add_referral_code", r -> {
            Map<String, String> user = Db.first("users", "mobile", r.p("mobile"));
            String code = r.p("referral_code") == null ? "" : r.p("referral_code").trim();
            Map<String, String> friend = code.isEmpty() ? null : Db.first("users", "referral_code", code);
            if (user == null || friend == null || friend == user) {
                return "0";
            }
            if (Db.first("referrals", "mobile", user.get("mobile")) != null) {
                return "2";
            }
            Db.insert("referrals", Db.row("mobile", user.get("mobile"), "referral_code", code,
                    "amount", String.valueOf(REFERRAL_AMOUNT)));
            for (Map<String, String> u : java.util.Arrays.asList(user, friend)) {
                u.put("wallet", String.valueOf(Installments.number(u.get("wallet")) + REFERRAL_AMOUNT));
            }
            return "1";
        });
    }
}
