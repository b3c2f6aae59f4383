/*
 * Backend stand-in: the in-memory data of the stand-in, loaded from a plain seed file. A table is
 * a list of rows; a row maps column names to text values, as the app reads them.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {

    /** The seed: "[table]" starts a table, its next line names the columns, each later line is a
     *  row; cells are split by "|"; "#" starts a comment line. */
    static File seedFile = locate("stubs/backend/seed.txt");

    /** Where the placeholder images live; any image path the app asks for is served from here. */
    static File imageDir = locate("stubs/backend/images");

    static final Map<String, List<Map<String, String>>> TABLES = new HashMap<>();

    /** Images the app uploaded, by the path they are served under. */
    static final Map<String, byte[]> UPLOADS = new HashMap<>();

    static File locate(String path) {
        File dir = new File("").getAbsoluteFile();
        while (dir != null && !new File(dir, path).exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? new File(path) : new File(dir, path);
    }

    /** Drops every change and loads the seed again. */
    public static synchronized void reset() throws IOException {
        TABLES.clear();
        UPLOADS.clear();
        String table = null;
        String[] columns = null;
        for (String line : Files.readAllLines(seedFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                table = line.substring(1, line.indexOf(']'));
                TABLES.put(table, new ArrayList<>());
                columns = null;
            } else if (columns == null) {
                columns = line.split("\\|", -1);
            } else {
                String[] cells = line.split("\\|", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], i < cells.length ? cells[i] : "");
                }
                TABLES.get(table).add(row);
            }
        }
    }

    public static synchronized List<Map<String, String>> rows(String table) {
        return TABLES.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The rows of a table whose column equals the value. */
    public static List<Map<String, String>> where(String table, String column, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows(table)) {
            if (value != null && value.equals(row.get(column))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose column equals the value, or null. */
    public static Map<String, String> first(String table, String column, String value) {
        List<Map<String, String>> found = where(table, column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row; it gets the next "id" when it has none. */
    public static Map<String, String> insert(String table, Map<String, String> row) {
        if (row.get("id") == null) {
            int max = 0;
            for (Map<String, String> r : rows(table)) {
                max = Math.max(max, Integer.parseInt(r.get("id")));
            }
            Map<String, String> withId = new LinkedHashMap<>();
            withId.put("id", String.valueOf(max + 1));
            withId.putAll(row);
            row = withId;
        }
        rows(table).add(row);
        return row;
    }

    /** Whether a value is missing: null or only blanks. */
    public static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** A value, or "" when there is none. */
    public static String text(String value) {
        return value == null ? "" : value;
    }

    /** A row from alternating names and values. */
    public static Map<String, String> row(String... namesAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            row.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    /** The bytes of an image path (an upload, or a placeholder file by its name), or null when the
     *  path is not an image. */
    static synchronized byte[] file(String path) throws IOException {
        String lower = path.toLowerCase();
        if (!(lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg"))) {
            return null;
        }
        if (UPLOADS.containsKey(path)) {
            return UPLOADS.get(path);
        }
        File named = new File(imageDir, new File(path).getName());
        return Files.readAllBytes((named.exists() ? named : new File(imageDir, "placeholder.png")).toPath());
    }
}
