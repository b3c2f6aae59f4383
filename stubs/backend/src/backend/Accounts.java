/*
 * Backend stand-in: the users' accounts (log in by mobile).
 */
package backend;

import java.util.Map;

public class Accounts {

    static void register() {
        // A known mobile is found, a new one is registered; the reply carries what the login task saves.
        Backend.on("A_LoginController/login_user", r -> {
            String mobile = r.p("mobile");
            Map<String, String> user = Db.first("users", "mobile", mobile);
            if (user == null) {
                user = Db.insert("users", Db.row("mobile", mobile, "first_name", "", "last_name", "",
                        "email", "", "wallet", "0"));
            }
            return Json.write(Db.row("person_id", user.get("id"), "first_name", user.get("first_name"),
                    "mobile", mobile));
        });
    }
}
