/*
 * Backend stand-in: a small working replacement for the app's server, built on the JDK's HTTP
 * server. It serves the paths under AppConfig.main_url that the app calls, keeps its data in memory
 * (loaded from stubs/backend/seed.txt) and answers each endpoint as the app's code reads it.
 * Each area of the app registers its endpoints from its own class (see AREAS).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class Backend {

    /** One endpoint: gets the request, returns the body of the reply. */
    public interface Handler {
        String handle(Req r) throws Exception;
    }

    /** A request: its form and query parameters, and the path parts after the endpoint's name. */
    public static class Req {
        public final Map<String, String> params = new LinkedHashMap<>();
        public String[] args = new String[0];

        public String p(String name) {
            return params.get(name);
        }

        /** The path part at index i after the endpoint, or "" when there is none. */
        public String arg(int i) {
            return i < args.length ? args[i] : "";
        }
    }

    /** The prefix of every path the app calls, as in AppConfig.main_url. */
    public static final String PREFIX = "/service/";

    static final Map<String, Handler> ROUTES = new TreeMap<>();

    /** Each area of the app registers its endpoints here. */
    static final Runnable[] AREAS = {
            Accounts::register,
            Info::register,
            Search::register,
            Details::register,
            Bookings::register,
            Caterer::register,
            Packages::register,
            Installments::register,
            Merchant::register,
            MerchantThalis::register,
    };

    private static HttpServer server;

    public static void on(String endpoint, Handler handler) {
        ROUTES.put(endpoint, handler);
    }

    /** Starts the server on 127.0.0.1 at the given port, once; later calls reload the seed and the endpoints only. */
    public static synchronized void start(int port) throws IOException {
        Db.reset();
        ROUTES.clear();
        for (Runnable area : AREAS) {
            area.run();
        }
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Backend::serve);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
    }

    static void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "text/html; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath();
            path = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path.substring(1);
            byte[] file = Db.file(URLDecoder.decode(path, "UTF-8"));
            if (file != null) {
                body = file;
                type = "image/png";
            } else {
                body = route(ex, path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = ("error: " + e).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Finds the longest registered endpoint that the path starts with and runs it. */
    static String route(HttpExchange ex, String path) throws Exception {
        String endpoint = null;
        for (String name : ROUTES.keySet()) {
            if ((path.equals(name) || path.startsWith(name.endsWith("/") ? name : name + "/"))
                    && (endpoint == null || name.length() > endpoint.length())) {
                endpoint = name;
            }
        }
        if (endpoint == null) {
            throw new IllegalArgumentException("no endpoint for " + path);
        }
        Req r = new Req();
        String rest = path.substring(endpoint.length());
        if (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        if (!rest.isEmpty()) {
            r.args = rest.split("/", -1);
            for (int i = 0; i < r.args.length; i++) {
                r.args[i] = URLDecoder.decode(r.args[i], "UTF-8");
            }
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String charset = contentType != null && contentType.toLowerCase().contains("charset=utf-8")
                ? "UTF-8" : "ISO-8859-1";
        parse(ex.getRequestURI().getRawQuery(), "UTF-8", r.params);
        parse(new String(readAll(ex.getRequestBody()), "ISO-8859-1"), charset, r.params);
        synchronized (Db.class) {
            return ROUTES.get(endpoint).handle(r);
        }
    }

    static void parse(String form, String charset, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in: java backend.Backend [port] [seed file]. */
    public static void main(String[] args) throws Exception {
        if (args.length > 1) {
            Db.seedFile = new File(args[1]);
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + PREFIX);
    }

    static byte[] readFile(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }
}
