// Stand-in for the app's HTTP API server: a small JDK HttpServer that answers every endpoint the
// app calls from its own data file data.json (cities, their weather base values and alerts, life
// index rules, ad settings, the latest version). Weather lists are computed from the city's base
// values and the current time; searches filter the data; uploads are stored.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The API server. Every JSON answer is {"code", "msg", "data"}; code 0 is success.
 */
public class ApiServer implements HttpHandler {

    static class Data {
        String zone;
        Map<String, String> skyNames;
        List<City> cities;
        Map<String, Index> indices;
        Map<String, Integer> adSwitch;
        Map<String, Map<String, String>> adTypes;
        Version version;
    }

    static class City {
        int sid;
        String city, province, country, district;
        double latitude, longitude;
        boolean hot;
        Now now;
        List<String> outlook;
        List<Alert> alerts;
    }

    static class Now {
        String skycon;
        double temp, swing, humidity, wind, windDir;
        int aqi;
    }

    static class Alert {
        String title, code, status, description;
        double pubHour;
    }

    static class Index {
        String name, by;
        int type;
        List<Rule> rules;
    }

    static class Rule {
        double min;
        String key, detail;
        int level;
    }

    static class Version {
        int version, isupload;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Data data;
    private final ZoneId zone;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> stored = new ConcurrentHashMap<>();
    private volatile byte[] downloadFile;

    private ApiServer(int port) throws IOException {
        data = loadData();
        zone = ZoneId.of(data.zone);
        downloadFile = generatedFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** One line per request: "METHOD path {params}". */
    public List<String> log() {
        return Collections.unmodifiableList(log);
    }

    /** The last params (query, form fields and JSON body merged) received by an endpoint, e.g. "push/set". */
    public Map<String, String> stored(String endpoint) {
        return stored.get(endpoint);
    }

    /** Sets the ad switch that weather/channel answers for a channel. */
    public void setAdSwitch(String channel, int show) {
        data.adSwitch.put(channel, show);
    }

    /** Replaces the bytes served as the update file. */
    public void setDownloadFile(byte[] bytes) {
        downloadFile = bytes;
    }

    private static Data loadData() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = Files.newInputStream(new File("stubs/apiserver/data.json").toPath());
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, Data.class);
        }
    }

    /** 300 KB of a repeating pattern. */
    private static byte[] generatedFile() {
        byte[] bytes = new byte[300 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i % 251);
        }
        return bytes;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new LinkedHashMap<>();
            parsePairs(ex.getRequestURI().getRawQuery(), false, params);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parsePairs(body, true, params);
            } else if (type.startsWith("application/json") && !body.trim().isEmpty()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            String line = ex.getRequestMethod() + " " + path + " " + params + (range == null ? "" : " " + range);
            log.add(line);
            if (path.equals("download/app.apk")) {
                download(ex, range);
                return;
            }
            Object answer = route(path, params);
            if (answer == NOT_FOUND) {
                send(ex, 404, envelope(404, "接口不存在: " + path, null));
            } else {
                send(ex, 200, answer instanceof Failure ? envelope(((Failure) answer).code, ((Failure) answer).msg, null)
                        : envelope(0, "ok", answer));
            }
        } catch (Exception e) {
            send(ex, 200, envelope(500, "服务器错误: " + e, null));
        }
    }

    private static final Object NOT_FOUND = new Object();
    private static final Failure NO_CITY = new Failure(404, "未找到该城市");

    static class Failure {
        final int code;
        final String msg;

        Failure(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    private Object route(String path, Map<String, String> p) {
        stored.put(path, p);
        switch (path) {
            case "weather/data": {
                City c = resolve(address(p), p);
                return c == null ? NO_CITY : weather(c);
            }
            case "weather/component": {
                City c = resolve(address(p), p);
                Index index = data.indices.get(p.get("tag"));
                if (c == null) return NO_CITY;
                if (index == null) return new Failure(400, "不支持的生活指数: " + p.get("tag"));
                Map<String, Object> life = new LinkedHashMap<>();
                for (int k = -1; k <= 1; k++) {
                    Rule r = rule(index, c, k);
                    life.put("day" + (k + 2), map("title", r.key, "detail",
                            dayName(k) + skyName(sky(c, k)) + "，" + Math.round(mean(c, k) - c.now.swing) + "~"
                                    + Math.round(mean(c, k) + c.now.swing) + "°C。" + r.detail));
                }
                return life;
            }
            case "weather/widget": {
                JsonObject a = address(p);
                City c = resolve(a, p);
                if (c == null) return NO_CITY;
                return map("sid", a.has("sid") ? a.get("sid").getAsInt() : c.sid, "city", c.city,
                        "skycon", curSky(c), "temperature", round1(tempAt(c, 0, hourNow())),
                        "htemp", round1(mean(c, 0) + c.now.swing), "ltemp", round1(mean(c, 0) - c.now.swing), "aqi", c.now.aqi);
            }
            case "city/get": {
                String key = p.get("key") == null ? "" : p.get("key").trim();
                List<Object> found = new ArrayList<>();
                for (City c : data.cities) {
                    if (!key.isEmpty() && (c.city.contains(key) || c.district.contains(key) || c.province.contains(key))) {
                        found.add(cityInfo(c));
                    }
                }
                return found;
            }
            case "city/get-hot": {
                List<Object> hot = new ArrayList<>();
                for (City c : data.cities) {
                    if (c.hot) {
                        Map<String, Object> m = cityInfo(c);
                        m.put("skycon", curSky(c));
                        m.put("temp", round1(tempAt(c, 0, hourNow())));
                        hot.add(m);
                    }
                }
                return hot;
            }
            case "city/upload": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : JsonParser.parseString(p.get("address")).getAsJsonArray()) {
                    JsonObject a = e.getAsJsonObject();
                    City c = resolve(a, Collections.<String, String>emptyMap());
                    if (c != null) {
                        list.add(map("sid", a.has("sid") ? a.get("sid").getAsInt() : c.sid, "skycon", curSky(c),
                                "temp", round1(tempAt(c, 0, hourNow()))));
                    }
                }
                return list;
            }
            case "token/report":
            case "install/first":
            case "push/set":
            case "adv/report":
                return null;
            case "weather/channel": {
                Integer show = data.adSwitch.get(p.get("channel"));
                return map("show", show == null ? 0 : show);
            }
            case "ad": {
                Map<String, String> ad = data.adTypes.get(p.get("adv_pos"));
                return ad == null ? new Failure(404, "未找到该广告位") : ad;
            }
            case "app/update": {
                int sent;
                try {
                    sent = Integer.parseInt(p.get("versioncode"));
                } catch (NumberFormatException e) {
                    sent = 0;
                }
                if (data.version.version <= sent) return null;
                return map("version", data.version.version, "downurl", baseUrl() + "download/app.apk",
                        "isupload", data.version.isupload);
            }
            default:
                return NOT_FOUND;
        }
    }

    private void download(HttpExchange ex, String range) throws IOException {
        byte[] file = downloadFile;
        long start = 0;
        long end = file.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            start = Long.parseLong(se[0].trim());
            if (!se[1].trim().isEmpty()) {
                end = Math.min(Long.parseLong(se[1].trim()), file.length - 1);
            }
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = (int) (end - start + 1);
        ex.sendResponseHeaders(range == null ? 200 : 206, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file, (int) start, length);
        } catch (IOException ignored) {
            // the app's first "bytes=0-" request only reads the length and drops the body
        }
    }

    private Map<String, Object> weather(City c) {
        ZonedDateTime now = ZonedDateTime.now(zone);
        LocalDate today = now.toLocalDate();
        double[] sun = sunTimes(c, today);
        List<Object> hourly = new ArrayList<>();
        ZonedDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        for (int i = 0; i < 24; i++, hour = hour.plusHours(1)) {
            int k = (int) ChronoUnit.DAYS.between(today, hour.toLocalDate());
            double h = hour.getHour();
            double[] s = sunTimes(c, hour.toLocalDate());
            int aqi = aqiAt(c, k, h);
            hourly.add(map("aqi", aqi, "pm25", round1(aqi * 0.7), "skycon", withDayPart(sky(c, k), h >= s[0] && h < s[1]),
                    "temperature", round1(tempAt(c, k, h)), "time", hour.toEpochSecond(),
                    "windDirection", round1(windDirAt(c, k, h)), "windSpeed", Math.round(windAt(c, k, h))));
        }
        List<Object> daily = new ArrayList<>();
        for (int k = 0; k < 7; k++) {
            double high = mean(c, k) + c.now.swing;
            double low = mean(c, k) - c.now.swing;
            daily.add(map("aqi", aqiAt(c, k, 12), "skycon", withDayPart(sky(c, k), true),
                    "windDirection", round1(windDirAt(c, k, 14)), "windSpeed", Math.round(windAt(c, k, 14)),
                    "time", today.plusDays(k).atTime(12, 0).atZone(zone).toEpochSecond(),
                    "htemp", round1(high), "ltemp", round1(low), "daytemp", Math.round(high), "nighttemp", Math.round(low),
                    "uppic", withDayPart(sky(c, k), true), "downpic", withDayPart(sky(c, k), false)));
        }
        double[] minutely = new double[60];
        double intensity = new double[]{0, 0.15, 0.45, 1.2}[rainLevel(c.now.skycon)];
        int minuteOfDay = now.getHour() * 60 + now.getMinute();
        for (int i = 0; i < 60; i++) {
            minutely[i] = Math.round(intensity * (0.7 + 0.3 * Math.sin((minuteOfDay + i) / 7.0)) * 100) / 100.0;
        }
        List<Object> alerts = new ArrayList<>();
        for (Alert a : c.alerts) {
            ZonedDateTime pub = today.atStartOfDay(zone).plusMinutes((long) (a.pubHour * 60));
            if (pub.isAfter(now)) {
                pub = pub.minusDays(1);
            }
            alerts.add(map("Location", c.province + c.city + c.district, "Code", a.code, "City", c.city,
                    "Description", a.description, "Status", a.status,
                    "AlertId", c.sid + "-" + pub.toLocalDate().toString().replace("-", "") + "-" + a.code,
                    "Title", a.title, "Pubtimestamp", pub.toEpochSecond()));
        }
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("minutely", minutely);
        w.put("zone", data.zone);
        w.put("timestamp", now.toEpochSecond());
        w.put("cur", map("aqi", c.now.aqi, "desc", describe(c, intensity > 0), "skycon", curSky(c),
                "temperature", round1(tempAt(c, 0, hourNow())), "windDirection", c.now.windDir,
                "windSpeed", c.now.wind, "humidity", c.now.humidity));
        w.put("hourly", map("list", hourly, "sunup", clock(sun[0]), "sundown", clock(sun[1])));
        w.put("daily", daily);
        w.put("channel", channels(c, 0));
        w.put("channel2", channels(c, 1));
        w.put("channel3", channels(c, 2));
        w.put("alert", alerts.isEmpty() ? null : alerts.get(0));
        w.put("alerts", alerts);
        return w;
    }

    private List<Object> channels(City c, int k) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Index> e : data.indices.entrySet()) {
            Rule r = rule(e.getValue(), c, k);
            list.add(map("name", e.getValue().name, "tag", e.getKey(), "level", r.level, "tip", r.key, "type", e.getValue().type));
        }
        return list;
    }

    private String describe(City c, boolean raining) {
        String today = "今天" + skyName(sky(c, 0)) + "，" + Math.round(mean(c, 0) - c.now.swing) + "~"
                + Math.round(mean(c, 0) + c.now.swing) + "°C";
        if (raining) {
            return "未来一小时" + skyName(c.now.skycon) + "持续，出门记得带伞；" + today;
        }
        if (rainLevel(sky(c, 1)) > 0) {
            return today + "；明天有" + skyName(sky(c, 1));
        }
        return "未来一小时不会下雨；" + today;
    }

    /** The first rule (highest min first) whose min the day's measure reaches. */
    private Rule rule(Index index, City c, int k) {
        double v;
        double mean = mean(c, k);
        switch (index.by) {
            case "temp":
                v = mean;
                break;
            case "sun":
                String s = sky(c, k);
                v = (s.equals("CLEAR") ? 8 : s.equals("PARTLY_CLOUDY") ? 6 : rainLevel(s) > 0 ? 1
                        : s.equals("FOG") || s.equals("HAZE") ? 2 : 3) + (35 - c.latitude) / 10;
                break;
            case "wet":
                v = rainLevel(sky(c, k)) * 2 + rainLevel(sky(c, k + 1));
                break;
            case "comfort":
                v = Math.abs(mean - 20) * 0.6 + rainLevel(sky(c, k)) * 5 + windAt(c, k, 14) / 10 + aqiAt(c, k, 12) / 50.0;
                break;
            default: // "chill"
                v = c.now.swing * 1.5 + Math.abs(mean - mean(c, k - 1)) * 2 + Math.max(0, 10 - mean) * 0.5;
        }
        for (Rule r : index.rules) {
            if (v >= r.min) {
                return r;
            }
        }
        return index.rules.get(index.rules.size() - 1);
    }

    /** The sky of day k (0 = today): the base sky today, otherwise one of the outlook skies. */
    private String sky(City c, int k) {
        if (k == 0) {
            return c.now.skycon;
        }
        long day = LocalDate.now(zone).toEpochDay() + k + c.sid;
        return c.outlook.get((int) Math.floorMod(day, (long) c.outlook.size()));
    }

    private double mean(City c, int k) {
        return k == 0 ? c.now.temp : c.now.temp + 2.5 * Math.sin((LocalDate.now(zone).toEpochDay() + k) * 1.7 + c.sid)
                - rainLevel(sky(c, k));
    }

    private double tempAt(City c, int k, double hour) {
        return mean(c, k) + c.now.swing * Math.cos(2 * Math.PI * (hour - 15) / 24);
    }

    private double windAt(City c, int k, double hour) {
        return c.now.wind * (1 + 0.3 * Math.sin(2 * Math.PI * (hour - 8) / 24) + (k == 0 ? 0 : 0.2 * Math.sin(k + c.sid)));
    }

    private double windDirAt(City c, int k, double hour) {
        return Math.floorMod((long) (c.now.windDir + 15 * Math.sin(k * 24 + hour)), 360L);
    }

    private int aqiAt(City c, int k, double hour) {
        double f = 1 + 0.15 * Math.sin(2 * Math.PI * (hour - 8) / 24) + (k == 0 ? 0 : 0.2 * Math.sin(k * 2.1 + c.sid));
        return (int) Math.max(5, Math.round(c.now.aqi * f * (rainLevel(sky(c, k)) > 0 ? 0.7 : 1)));
    }

    private double hourNow() {
        ZonedDateTime now = ZonedDateTime.now(zone);
        return now.getHour() + now.getMinute() / 60.0;
    }

    private String curSky(City c) {
        double[] s = sunTimes(c, LocalDate.now(zone));
        double h = hourNow();
        return withDayPart(c.now.skycon, h >= s[0] && h < s[1]);
    }

    private static String withDayPart(String sky, boolean day) {
        return sky.equals("CLEAR") || sky.equals("PARTLY_CLOUDY") ? sky + (day ? "_DAY" : "_NIGHT") : sky;
    }

    /** 0 for dry skies, 1-3 for light, moderate and heavy rain or snow; sleet counts as 2. */
    private static int rainLevel(String sky) {
        if (!sky.startsWith("RAIN") && !sky.startsWith("SNOW") && !sky.equals("SLEET")) {
            return 0;
        }
        return sky.endsWith("_L") ? 1 : sky.endsWith("_H") ? 3 : 2;
    }

    private String skyName(String sky) {
        String name = data.skyNames.get(sky);
        return name == null ? sky : name;
    }

    private static String dayName(int k) {
        return k < 0 ? "昨天" : k == 0 ? "今天" : "明天";
    }

    /** Local sunrise and sunset hours of a day, from the declination and the city's latitude. */
    private double[] sunTimes(City c, LocalDate date) {
        double decl = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365));
        double cosH = -Math.tan(Math.toRadians(c.latitude)) * Math.tan(decl);
        double half = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
        double offset = zone.getRules().getOffset(date.atStartOfDay(zone).toInstant()).getTotalSeconds() / 3600.0;
        double noon = 12 + (offset * 15 - c.longitude) / 15;
        return new double[]{noon - half, noon + half};
    }

    private static String clock(double hour) {
        int minutes = (int) Math.round(hour * 60);
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** The city named by sid, else the data city nearest to the address's (or query's) coordinates. */
    private City resolve(JsonObject address, Map<String, String> query) {
        int sid = address.has("sid") ? address.get("sid").getAsInt() : 0;
        for (City c : data.cities) {
            if (c.sid == sid) {
                return c;
            }
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(address.has("latitude") ? address.get("latitude").getAsString() : query.get("latitude"));
            lon = Double.parseDouble(address.has("longitude") ? address.get("longitude").getAsString() : query.get("longitude"));
        } catch (RuntimeException e) {
            return null;
        }
        if (lat == 0 && lon == 0 || Double.isNaN(lat) || Double.isNaN(lon)) {
            return null;
        }
        City nearest = null;
        double best = Double.MAX_VALUE;
        for (City c : data.cities) {
            double dx = (c.longitude - lon) * Math.cos(Math.toRadians(lat));
            double d = dx * dx + (c.latitude - lat) * (c.latitude - lat);
            if (d < best) {
                best = d;
                nearest = c;
            }
        }
        return nearest;
    }

    private static JsonObject address(Map<String, String> p) {
        String a = p.get("address");
        return a == null || a.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(a).getAsJsonObject();
    }

    private static Map<String, Object> cityInfo(City c) {
        return map("sid", c.sid, "latitude", c.latitude, "longitude", c.longitude, "country", c.country,
                "state", c.province, "city", c.city, "subLocality", c.district);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static String envelope(int code, String msg, Object data) {
        return GSON.toJson(map("code", code, "msg", msg, "data", data));
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Splits "a=1&b=2" into the map, later keys winning; '+' means a space only in form bodies. */
    private static void parsePairs(String s, boolean form, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!form) {
                k = k.replace("+", "%2B");
                v = v.replace("+", "%2B");
            }
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
