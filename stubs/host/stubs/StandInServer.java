// Stand-in for the KBS config server and the KBS radio API, which can't be had here: an HTTPS server for
// config.example on 127.0.0.1:443 (runs map the name to this machine and trust the certificate the build makes).
// It serves data/config.json, and API answers computed from data/radio.json by the request's parameters,
// placeholder images and stream sources for the player core stand-in.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    public static final String BASE = "https://config.example";
    private static final String DATA = "stubs/host/data/";
    private static HttpsServer server;
    private static JsonObject radio;
    private static JsonObject colours;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        radio = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(DATA + "radio.json")), StandardCharsets.UTF_8), JsonObject.class);
        colours = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(DATA + "images.json")), StandardCharsets.UTF_8), JsonObject.class);
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.equals("/service/xml/onair/m_config_app.php")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.startsWith("Basic ")) send(ex, 401, "text/plain", "unauthorized".getBytes());
                else send(ex, 200, "application/json", Files.readAllBytes(Paths.get(DATA + "config.json")));
            } else if (path.startsWith("/api/")) {
                JsonElement body = api(path.substring(5), q);
                if (body == null) send(ex, 404, "text/plain", "unknown".getBytes());
                else send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                // one solid colour an image (data/images.json): the intro by its name, the icons by set, language, channel and state;
                // a name that it does not list gets grey
                String name = q.containsKey("set") ? q.get("set") + "/" + q.get("lang") + "_" + q.getOrDefault("ch", "") + "_" + q.getOrDefault("stat", "") : path.substring(5);
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
                int[] pixels = new int[64];
                Arrays.fill(pixels, 0xFF000000 | Integer.parseInt(colours.has(name) ? colours.get(name).getAsString().substring(1) : "9E9E9E", 16));
                image.setRGB(0, 0, 8, 8, pixels, 0, 8);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
            } else if (path.startsWith("/stream/")) {
                // a source the player core stand-in opens: on-demand ones tell their length
                if (radio.getAsJsonArray("off_air").contains(new JsonPrimitive(path.substring(path.lastIndexOf('/') + 1)))) {
                    send(ex, 404, "text/plain", "off air".getBytes());
                    return;
                }
                if (!path.startsWith("/stream/live/")) ex.getResponseHeaders().add("X-Duration", q.getOrDefault("ms", "1800000"));
                // The body is only the six bytes "stream", not audio. Only the status code and the
                // X-Duration header reach the player shadow, which decodes nothing.
                send(ex, 200, "audio/mpeg", "stream".getBytes());
            } else {
                send(ex, 200, "text/html", ("<html><body>" + path + "</body></html>").getBytes());
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes());
        }
    }

    private static JsonElement api(String name, Map<String, String> q) {
        ZonedDateTime now = ZonedDateTime.now(q.containsKey("utc") ? ZoneOffset.of(q.get("utc")) : ZoneId.systemDefault());
        JsonObject result = new JsonObject();
        JsonArray items = new JsonArray();
        switch (name) {
            case "streaming": {
                JsonObject channel = new JsonObject();
                channel.add("items", radio.get("groups"));
                result.add("Channel", channel);
                return result;
            }
            case "playlist": {
                // the program of the channel on air now, in the client's time zone
                JsonArray programs = schedule(q.get("ch"), now.getDayOfWeek().getValue() % 7);
                if (programs == null) return null;
                int minute = now.getHour() * 60 + now.getMinute();
                for (JsonElement p : programs) {
                    JsonObject o = p.getAsJsonObject();
                    int start = minutes(o.get("starttime")), end = minutes(o.get("endtime"));
                    if (start <= end ? start <= minute && minute <= end : start <= minute || minute <= end) {
                        o.addProperty("playurl", BASE + "/stream/live/" + q.get("ch"));
                        o.addProperty("broad_date", now.toLocalDate().toString());
                        return o;
                    }
                }
                result.addProperty("playurl", BASE + "/stream/live/" + q.get("ch"));
                return result;
            }
            case "playlist_listen":
                result.addProperty("playurl", q.get("url"));
                result.addProperty("broad_date", q.get("bdate"));
                return result;
            case "schedule": {
                JsonArray programs = schedule(q.get("ch"), Integer.parseInt(q.get("week")));
                result.add("items", programs == null ? items : programs);
                return result;
            }
            case "listen_again": {
                LocalDate date = LocalDate.parse(q.get("bdate"));
                JsonArray programs = radio.getAsJsonObject("listen_again").getAsJsonArray(q.get("lang"));
                if (programs != null && date.isBefore(now.toLocalDate())) {
                    for (int i = 0; i < programs.size(); i++) {
                        JsonObject o = programs.get(i).getAsJsonObject().deepCopy();
                        long ms = 60000L * (minutes(o.get("program_endtime")) - minutes(o.get("program_starttime")));
                        o.addProperty("broad_date", date.toString());
                        o.addProperty("playurl", BASE + "/stream/aod/" + q.get("lang") + "/" + date + "/" + i + "?ms=" + ms);
                        items.add(o);
                    }
                }
                result.add("items", items);
                return result;
            }
            case "listen_special": {
                JsonArray programs = radio.getAsJsonObject("listen_special").getAsJsonArray(q.get("lang"));
                for (int i = 0; programs != null && i < programs.size(); i++) {
                    JsonObject o = programs.get(i).getAsJsonObject().deepCopy();
                    o.addProperty("broad_date", now.toLocalDate().toString());
                    o.addProperty("playurl", BASE + "/stream/special/" + q.get("lang") + "/" + i);
                    items.add(o);
                }
                result.add("items", items);
                return result;
            }
            default:
                return null;
        }
    }

    private static int minutes(JsonElement hhmm) {
        return LocalTime.parse(hhmm.getAsString()).toSecondOfDay() / 60;
    }

    /** the programs of a channel on a weekday (0: Sunday), without their weekday lists */
    private static JsonArray schedule(String channel, int weekday) {
        JsonArray all = radio.getAsJsonObject("schedule").getAsJsonArray(channel);
        if (all == null) return null;
        JsonArray day = new JsonArray();
        for (JsonElement p : all) {
            JsonObject o = p.getAsJsonObject().deepCopy();
            if (o.remove("days").getAsJsonArray().contains(new JsonPrimitive(weekday))) day.add(o);
        }
        return day;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
