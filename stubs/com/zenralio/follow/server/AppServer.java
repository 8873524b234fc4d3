package com.zenralio.follow.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own http server (port 3000): a small working replacement, state in memory.
 * Serves number registration (the URLs of registration.Common), the registered-contacts lookup,
 * near-me users and the admin list, which it reads from admins.json beside this file (a path relative
 * to the project folder, where tests and the start command run). There is no SMS gateway: a one-time
 * code is written to stdout, and a test reads it with lastCode. JSON goes through org.json, as in the
 * app, so run alone it needs android-all on the class path.
 */
public class AppServer {

    public static final int PORT = 3000;
    public static final String ADMINS_FILE = "stubs/com/zenralio/follow/server/admins.json";
    static final double NEAR_KM = 50;
    static final String AUTH_METHOD = "sms";
    static final Charset UTF8 = Charset.forName("UTF-8");

    static HttpServer server = null;
    static final SecureRandom random = new SecureRandom();
    // Registered numbers by "<cc><in>"; the other maps use the same key
    static final Map<String, User> users = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, NearMe> nearMe = new HashMap<>();

    static class User {
        String cc, in, password;
        List<String> oldPasswords = new ArrayList<>();
    }

    static class NearMe {
        String userInfo;
        double latitude, longitude, distance;
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/mobile_number_verification/", new JsonHandler() {
            String answer(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
                String path = exchange.getRequestURI().getPath();
                return verification(path.substring(path.lastIndexOf('/') + 1), query, exchange);
            }
        });
        server.createContext("/nearme/users", new JsonHandler() {
            String answer(HttpExchange exchange, Map<String, String> query) throws JSONException {
                return nearMeUsers(query);
            }
        });
        server.createContext("/admin/", new JsonHandler() {
            String answer(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
                return admin(exchange.getRequestURI().getPath().substring("/admin/".length()), query);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("AppServer: listening on http://localhost:" + PORT);
    }

    /** The one-time code last issued for a number ("<cc><in>") and not used yet, or null. */
    public static synchronized String lastCode(String number) {
        return codes.get(number);
    }

    /** Registers a number as a successful registration does; answers its new password. */
    public static synchronized String register(String cc, String in) {
        User user = users.get(cc + in);
        if (user == null) {
            user = new User();
            user.cc = cc;
            user.in = in;
            users.put(cc + in, user);
        } else {
            user.oldPasswords.add(user.password);
        }
        user.password = newPassword();
        return user.password;
    }

    static synchronized String verification(String op, Map<String, String> query, HttpExchange exchange)
            throws IOException, JSONException {
        if (op.equals("contacts")) {
            JSONArray contacts = new JSONArray(new String(readAll(exchange.getRequestBody()), UTF8));
            JSONArray registered = new JSONArray();
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                User user = users.get(contact.optString("ccin"));
                if (user != null) {
                    registered.put(new JSONObject().put("cc", user.cc).put("in", user.in)
                            .put("name", contact.optString("name")));
                }
            }
            return registered.toString();
        }
        String number = query.get("number");
        if (number == null) {
            return null;
        }
        User user = users.get(number);
        switch (op) {
            case "userexist":
                JSONObject exist = new JSONObject();
                if (user != null) {
                    exist.put("password", user.password);
                }
                return exist.toString();
            case "oldpasswords":
                JSONObject old = new JSONObject();
                if (user != null) {
                    StringBuilder list = new StringBuilder();
                    for (String password : user.oldPasswords) {
                        list.append(list.length() > 0 ? "," : "").append(password);
                    }
                    old.put("oldpasswords", list.toString());
                }
                return old.toString();
            case "authmethod":
                return new JSONObject().put("method", AUTH_METHOD).toString();
        }
        String cc = query.get("cc");
        if (cc == null || !number.startsWith(cc) || number.length() <= cc.length()) {
            return null;
        }
        switch (op) {
            case "authrequest":
                if (!AUTH_METHOD.equals(query.get("method"))) {
                    return null;
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(number, code);
                System.out.println("AppServer: one-time code for +" + cc + " " + number.substring(cc.length()) + ": " + code);
                return "{}";
            case "register":
                if (!codes.containsKey(number) || !codes.get(number).equals(query.get("otp"))) {
                    exchange.sendResponseHeaders(401, -1);
                    return "";
                }
                codes.remove(number);
                String oldPassword = user == null ? "" : user.password;
                String password = register(cc, number.substring(cc.length()));
                return new JSONObject().put("password", password).put("oldpassword", oldPassword).toString();
        }
        return null;
    }

    static synchronized String nearMeUsers(Map<String, String> query) throws JSONException {
        if (query.get("cc") == null || query.get("in") == null) {
            return null;
        }
        String caller = query.get("cc") + query.get("in");
        NearMe me = new NearMe();
        me.userInfo = query.get("user_info");
        me.latitude = Double.parseDouble(query.get("latitude"));
        me.longitude = Double.parseDouble(query.get("longitude"));
        nearMe.put(caller, me);

        List<String> near = new ArrayList<>();
        for (Map.Entry<String, NearMe> entry : nearMe.entrySet()) {
            NearMe other = entry.getValue();
            if (entry.getKey().equals(caller) || !users.containsKey(entry.getKey())
                    || (me.latitude == 0 && me.longitude == 0) || (other.latitude == 0 && other.longitude == 0)) {
                continue;
            }
            other.distance = distanceKm(me.latitude, me.longitude, other.latitude, other.longitude);
            if (other.distance <= NEAR_KM) {
                near.add(entry.getKey());
            }
        }
        Collections.sort(near, new Comparator<String>() {
            public int compare(String a, String b) {
                return Double.compare(nearMe.get(a).distance, nearMe.get(b).distance);
            }
        });
        int start = Integer.parseInt(query.get("start_count"));
        int end = Math.min(near.size(), start + Integer.parseInt(query.get("count")));
        JSONArray answer = new JSONArray();
        for (int i = start; i < end; i++) {
            User user = users.get(near.get(i));
            answer.put(new JSONObject().put("cc_number", user.cc + "_" + user.in)
                    .put("user_info", nearMe.get(near.get(i)).userInfo));
        }
        return answer.toString();
    }

    static String admin(String op, Map<String, String> query) throws IOException, JSONException {
        String text = Files.exists(Paths.get(ADMINS_FILE)) ? new String(Files.readAllBytes(Paths.get(ADMINS_FILE)), UTF8) : "[]";
        JSONArray admins = new JSONArray(text);
        switch (op) {
            case "contacts":
                return admins.toString();
            case "version":
                // Any edit of the admin list gives a new version, so the app reloads the list
                return new JSONArray().put(new JSONObject().put("adminversion", String.valueOf(admins.toString().hashCode()))).toString();
            case "access":
                boolean access = false;
                for (int i = 0; i < admins.length(); i++) {
                    access |= admins.getJSONObject(i).optString("adminnumber").equals(query.get("number"));
                }
                return new JSONObject().put("access", String.valueOf(access)).toString();
        }
        return null;
    }

    // Great-circle distance on a sphere of the earth's mean radius
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String newPassword() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            password.append(chars.charAt(random.nextInt(chars.length())));
        }
        return password.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }

    /** Parses the query, writes the answer as JSON with 200; null means 400, a bad request. */
    abstract static class JsonHandler implements HttpHandler {

        abstract String answer(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException;

        public void handle(HttpExchange exchange) throws IOException {
            try {
                Map<String, String> query = new HashMap<>();
                String raw = exchange.getRequestURI().getRawQuery();
                if (raw != null) {
                    for (String pair : raw.split("&")) {
                        int equals = pair.indexOf('=');
                        if (equals > 0) {
                            query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                        }
                    }
                }
                String answer;
                try {
                    answer = answer(exchange, query);
                } catch (JSONException | RuntimeException e) {
                    answer = null;
                }
                if (answer == null) {
                    exchange.sendResponseHeaders(400, -1);
                } else if (exchange.getResponseCode() == -1) {
                    byte[] body = answer.getBytes(UTF8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
            } finally {
                exchange.close();
            }
        }
    }
}
