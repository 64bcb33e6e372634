/*
 * Serves JSON over the JDK HTTP server under /Api/, choosing the reply by the first path segment.
 * start reads the data file, skips lines that begin with "#", and keys each ';'-split line by its
 * first field; a third field holds the grams as comma-separated id=name pairs. The handler is
 * synchronized, decodes the url-encoded form body, numbers new users from one up, and answers 404
 * to any other path.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend behind Const.API_BASE_URL, which can't be had here. JDK only.
 * Keeps the users that sign up (in memory), answers login by looking the number up, and serves the
 * panchayats and their grams from stubs/backend/panchayats.txt.
 * Run from the project's root: java stubs/backend/ApiServer.java PORT, then point the app at
 * http://127.0.0.1:PORT/Api/ with the system property API_BASE_URL.
 */
public class ApiServer {
    private final Map<String, String[]> panchayats = new LinkedHashMap<>();
    private final Map<String, String[]> users = new HashMap<>();

    public static HttpServer start(int port) throws IOException {
        ApiServer api = new ApiServer();
        for (String line : Files.readAllLines(Path.of("stubs/backend/panchayats.txt"))) {
            if (!line.startsWith("#")) {
                String[] fields = line.split(";");
                api.panchayats.put(fields[0], fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Api/", api::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Serving http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort() + "/Api/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/Api/".length()).split("/");
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String body;
        if (path[0].equals("login")) {
            String[] user = users.get(form.get("mobile_no"));
            body = user == null ? answer(false, "Mobile Number Not Registered", null) : answer(true, "Welcome", user);
        } else if (path[0].equals("signup")) {
            String mobile = form.get("mobile_no");
            if (users.containsKey(mobile)) {
                body = answer(false, "Mobile Number Already Registered", null);
            } else {
                String[] user = {String.valueOf(users.size() + 1), mobile, form.get("gram"), form.get("panchayat"), form.get("name")};
                users.put(mobile, user);
                body = answer(true, "Registered", user);
            }
        } else if (path[0].equals("get_panchayat")) {
            List<String> list = new ArrayList<>();
            for (String[] p : panchayats.values()) {
                list.add("{\"id\":" + p[0] + ",\"name\":" + quote(p[1]) + "}");
            }
            body = "[" + String.join(",", list) + "]";
        } else if (path[0].equals("get_grams") && path.length == 2) {
            List<String> list = new ArrayList<>();
            String[] p = panchayats.get(path[1]);
            if (p != null && p.length > 2) {
                for (String gram : p[2].split(",")) {
                    String[] g = gram.split("=", 2);
                    list.add("{\"id\":" + g[0] + ",\"gramName\":" + quote(g[1]) + "}");
                }
            }
            body = "[" + String.join(",", list) + "]";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** user: id, mobile, gram, panchayat, name */
    private static String answer(boolean ok, String message, String[] user) {
        String data = user == null ? "null" : "{\"id\":" + user[0] + ",\"mobile_no\":" + quote(user[1])
                + ",\"gram_id\":" + quote(user[2]) + ",\"panchayat_id\":" + quote(user[3]) + ",\"name\":" + quote(user[4]) + "}";
        return "{\"ok\":" + ok + ",\"message\":" + quote(message) + ",\"data\":" + data + "}";
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
