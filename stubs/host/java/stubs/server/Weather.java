package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;

/**
 * OpenWeather 2.5 "weather" and "forecast" for the replacement server (api.openweathermap.org
 * can't be reached here): a city's stored conditions (data/weather.json, °C and m/s) in the units
 * and language asked for; the forecast runs in 3-hour UTC steps from now, like the real API.
 */
final class Weather {

    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject data;

    Weather(JsonObject data) {
        this.data = data;
    }

    Reply handle(String path, Map<String, String> q) {
        boolean now = path.equals("/data/2.5/weather");
        if (!now && !path.equals("/data/2.5/forecast")) {
            return null;
        }
        if (q.get("appid") == null || q.get("appid").isEmpty()) {
            return fail(401, "Invalid API key. Please see https://openweathermap.org/faq#error401 for more info.");
        }
        if (q.get("q") == null || q.get("q").isEmpty()) {
            return fail(400, "Nothing to geocode");
        }
        JsonObject city = city(q.get("q"));
        if (city == null) {
            return fail(404, "city not found");
        }
        String units = q.getOrDefault("units", "standard");
        String lang = "sp".equals(q.get("lang")) ? "es" : q.getOrDefault("lang", "en");
        long epoch = Instant.now().getEpochSecond();
        return Reply.json(now ? current(city, units, lang, epoch) : forecast(city, units, lang, epoch, q.get("cnt")));
    }

    private JsonObject current(JsonObject city, String units, String lang, long epoch) {
        JsonObject now = city.getAsJsonObject("now");
        JsonObject main = new JsonObject();
        for (String key : new String[] {"temp", "feels_like", "temp_min", "temp_max"}) {
            main.addProperty(key, temperature(now.get(key).getAsDouble(), units));
        }
        main.add("pressure", now.get("pressure"));
        main.add("humidity", now.get("humidity"));
        JsonObject sys = sun(city);
        sys.addProperty("country", Guide.str(city, "country"));
        JsonObject w = new JsonObject();
        w.add("coord", coord(city));
        w.add("weather", sky(Guide.str(now, "sky"), lang, isDay(city, epoch)));
        w.addProperty("base", "stations");
        w.add("main", main);
        w.add("visibility", now.get("visibility"));
        w.add("wind", wind(now.get("wind").getAsDouble(), now.get("deg").getAsInt(), units));
        w.add("clouds", clouds(now.get("clouds").getAsInt()));
        w.addProperty("dt", epoch);
        w.add("sys", sys);
        w.addProperty("timezone", offset(city, epoch));
        w.add("id", city.get("id"));
        w.add("name", city.get("name"));
        w.addProperty("cod", 200);
        return w;
    }

    private JsonObject forecast(JsonObject city, String units, String lang, long epoch, String cnt) {
        JsonArray slots = city.getAsJsonArray("slots");
        JsonArray trend = city.getAsJsonArray("trend");
        int count = cnt != null && cnt.matches("\\d{1,2}") ? Math.min(40, Integer.parseInt(cnt)) : 40;
        ZonedDateTime start = Instant.ofEpochSecond(epoch).atZone(ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS);
        start = start.withHour(start.getHour() / 3 * 3).plusHours(3);
        LocalDate firstDay = start.toLocalDate();
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            ZonedDateTime at = start.plusHours(3L * i);
            JsonObject slot = slots.get(at.getHour() / 3).getAsJsonObject();
            int day = (int) ChronoUnit.DAYS.between(firstDay, at.toLocalDate());
            double celsius = slot.get("temp").getAsDouble() + trend.get(Math.min(day, trend.size() - 1)).getAsDouble();
            boolean daylight = isDay(city, at.toEpochSecond());
            JsonObject main = new JsonObject();
            for (String key : new String[] {"temp", "feels_like", "temp_min", "temp_max"}) {
                main.addProperty(key, temperature(celsius, units));
            }
            main.add("pressure", city.getAsJsonObject("now").get("pressure"));
            main.add("humidity", slot.get("humidity"));
            JsonObject pod = new JsonObject();
            pod.addProperty("pod", daylight ? "d" : "n");
            JsonObject item = new JsonObject();
            item.addProperty("dt", at.toEpochSecond());
            item.add("main", main);
            item.add("weather", sky(Guide.str(slot, "sky"), lang, daylight));
            item.add("clouds", clouds(slot.get("clouds").getAsInt()));
            item.add("wind", wind(slot.get("wind").getAsDouble(), slot.get("deg").getAsInt(), units));
            item.addProperty("visibility", 10000);
            item.addProperty("pop", "rain".equals(Guide.str(slot, "sky")) ? 0.6 : 0);
            item.add("sys", pod);
            item.addProperty("dt_txt", at.format(DT_TXT));
            list.add(item);
        }
        JsonObject c = sun(city);
        c.add("id", city.get("id"));
        c.add("name", city.get("name"));
        c.add("coord", coord(city));
        c.add("country", city.get("country"));
        c.addProperty("timezone", offset(city, epoch));
        JsonObject f = new JsonObject();
        f.addProperty("cod", "200");
        f.addProperty("message", 0);
        f.addProperty("cnt", count);
        f.add("list", list);
        f.add("city", c);
        return f;
    }

    /** The city named in q ("name" or "name,country"), or null. */
    private JsonObject city(String q) {
        String[] parts = q.split(",");
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (Guide.str(city, "name").equalsIgnoreCase(parts[0].trim())
                    && (parts.length < 2 || Guide.str(city, "country").equalsIgnoreCase(parts[1].trim()))) {
                return city;
            }
        }
        return null;
    }

    private JsonArray sky(String name, String lang, boolean daylight) {
        JsonObject condition = data.getAsJsonObject("conditions").getAsJsonObject(name);
        JsonObject descriptions = condition.getAsJsonObject("description");
        JsonObject w = new JsonObject();
        w.add("id", condition.get("id"));
        w.add("main", condition.get("main"));
        w.add("description", descriptions.has(lang) ? descriptions.get(lang) : descriptions.get("en"));
        w.addProperty("icon", Guide.str(condition, "icon") + (daylight ? "d" : "n"));
        JsonArray list = new JsonArray();
        list.add(w);
        return list;
    }

    /** Today's sunrise and sunset in the city, as epoch seconds. */
    private static JsonObject sun(JsonObject city) {
        ZoneId zone = ZoneId.of(Guide.str(city, "zone"));
        LocalDate today = LocalDate.now(zone);
        JsonObject sys = new JsonObject();
        sys.addProperty("sunrise", today.atTime(LocalTime.parse(Guide.str(city, "sunrise"))).atZone(zone).toEpochSecond());
        sys.addProperty("sunset", today.atTime(LocalTime.parse(Guide.str(city, "sunset"))).atZone(zone).toEpochSecond());
        return sys;
    }

    private static boolean isDay(JsonObject city, long epoch) {
        LocalTime local = Instant.ofEpochSecond(epoch).atZone(ZoneId.of(Guide.str(city, "zone"))).toLocalTime();
        return !local.isBefore(LocalTime.parse(Guide.str(city, "sunrise"))) && local.isBefore(LocalTime.parse(Guide.str(city, "sunset")));
    }

    private static int offset(JsonObject city, long epoch) {
        return ZoneId.of(Guide.str(city, "zone")).getRules().getOffset(Instant.ofEpochSecond(epoch)).getTotalSeconds();
    }

    private static JsonObject coord(JsonObject city) {
        JsonObject c = new JsonObject();
        c.add("lon", city.get("lon"));
        c.add("lat", city.get("lat"));
        return c;
    }

    private static JsonObject clouds(int all) {
        JsonObject c = new JsonObject();
        c.addProperty("all", all);
        return c;
    }

    /** Wind in m/s (metric, standard) or miles per hour (imperial). */
    private static JsonObject wind(double metresPerSecond, int deg, String units) {
        JsonObject w = new JsonObject();
        w.addProperty("speed", round(units.equals("imperial") ? metresPerSecond * 3600 / 1609.344 : metresPerSecond));
        w.addProperty("deg", deg);
        return w;
    }

    /** °C (metric), °F (imperial) or kelvin (standard, and any other value, as the real API does). */
    private static double temperature(double celsius, String units) {
        switch (units) {
            case "metric":
                return round(celsius);
            case "imperial":
                return round(celsius * 9 / 5 + 32);
            default:
                return round(celsius + 273.15);
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static Reply fail(int code, String message) {
        JsonObject error = new JsonObject();
        // The real API answers a bad key with a numeric "cod" and the other errors with a string.
        if (code == 401) {
            error.addProperty("cod", code);
        } else {
            error.addProperty("cod", String.valueOf(code));
        }
        error.addProperty("message", message);
        return Reply.json(code, error);
    }
}
