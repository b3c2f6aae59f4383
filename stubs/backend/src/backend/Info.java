/*
 * Backend stand-in: announcements.
 */
package backend;

import java.util.List;
import java.util.Map;

public class Info {

    static void register() {
        // The latest announcement: the last one of the table.
        Backend.on("NotificationController/get_single_notification", r -> {
            List<Map<String, String>> all = Db.rows("notifications");
            Map<String, String> latest = all.get(all.size() - 1);
            return Json.write(Db.row("notification_name", latest.get("notification_name"),
                    "description", latest.get("description"), "image", latest.get("image")));
        });
    }
}
