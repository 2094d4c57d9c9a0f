/*
 * Serves current weather and a 3-hour forecast from one fixed record per city, so the values
 * repeat from day to day except for the per-day trend. Unlike OpenWeather, a city is found only by
 * its exact stored name, optionally followed by its country.
 */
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
        sys.add("country", city.get("country"));
        return Reply.obj("coord", coord(city), "weather", sky(Guide.str(now, "sky"), lang, isDay(city, epoch)), "base", "stations",
                "main", main, "visibility", now.get("visibility"), "wind", wind(now.get("wind").getAsDouble(), now.get("deg"), units),
                "clouds", Reply.obj("all", now.get("clouds")), "dt", epoch, "sys", sys, "timezone", offset(city, epoch),
                "id", city.get("id"), "name", city.get("name"), "cod", 200);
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
            // All four temperatures get the same value, and every slot gets the current pressure.
            // The real forecast varies these, and its main object also carries sea_level,
            // grnd_level and temp_kf, which are absent here.
            for (String key : new String[] {"temp", "feels_like", "temp_min", "temp_max"}) {
                main.addProperty(key, temperature(celsius, units));
            }
            main.add("pressure", city.getAsJsonObject("now").get("pressure"));
            main.add("humidity", slot.get("humidity"));
            // pop is fixed at 0.6 for rain and 0 otherwise, and visibility at 10000, where the
            // real API reports forecast values.
            list.add(Reply.obj("dt", at.toEpochSecond(), "main", main, "weather", sky(Guide.str(slot, "sky"), lang, daylight),
                    "clouds", Reply.obj("all", slot.get("clouds")), "wind", wind(slot.get("wind").getAsDouble(), slot.get("deg"), units),
                    "visibility", 10000, "pop", "rain".equals(Guide.str(slot, "sky")) ? 0.6 : 0, "sys", Reply.obj("pod", daylight ? "d" : "n"),
                    "dt_txt", at.format(DT_TXT)));
        }
        JsonObject sun = sun(city);
        JsonObject c = Reply.obj("id", city.get("id"), "name", city.get("name"), "coord", coord(city), "country", city.get("country"),
                "timezone", offset(city, epoch), "sunrise", sun.get("sunrise"), "sunset", sun.get("sunset"));
        return Reply.obj("cod", "200", "message", 0, "cnt", count, "list", list, "city", c);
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
        JsonArray list = new JsonArray();
        list.add(Reply.obj("id", condition.get("id"), "main", condition.get("main"),
                "description", descriptions.has(lang) ? descriptions.get(lang) : descriptions.get("en"),
                "icon", Guide.str(condition, "icon") + (daylight ? "d" : "n")));
        return list;
    }

    /** Today's sunrise and sunset in the city, as epoch seconds. */
    private static JsonObject sun(JsonObject city) {
        // Sunrise and sunset come from fixed local times in the record applied to today's date,
        // not from the city's real sun times, so they never shift with the season.
        ZoneId zone = ZoneId.of(Guide.str(city, "zone"));
        LocalDate today = LocalDate.now(zone);
        return Reply.obj("sunrise", today.atTime(LocalTime.parse(Guide.str(city, "sunrise"))).atZone(zone).toEpochSecond(),
                "sunset", today.atTime(LocalTime.parse(Guide.str(city, "sunset"))).atZone(zone).toEpochSecond());
    }

    private static boolean isDay(JsonObject city, long epoch) {
        LocalTime local = Instant.ofEpochSecond(epoch).atZone(ZoneId.of(Guide.str(city, "zone"))).toLocalTime();
        return !local.isBefore(LocalTime.parse(Guide.str(city, "sunrise"))) && local.isBefore(LocalTime.parse(Guide.str(city, "sunset")));
    }

    private static int offset(JsonObject city, long epoch) {
        return ZoneId.of(Guide.str(city, "zone")).getRules().getOffset(Instant.ofEpochSecond(epoch)).getTotalSeconds();
    }

    private static JsonObject coord(JsonObject city) {
        return Reply.obj("lon", city.get("lon"), "lat", city.get("lat"));
    }

    /** Wind in m/s (metric, standard) or miles per hour (imperial). */
    private static JsonObject wind(double metresPerSecond, JsonElement deg, String units) {
        return Reply.obj("speed", round(units.equals("imperial") ? metresPerSecond * 3600 / 1609.344 : metresPerSecond), "deg", deg);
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
        // The real API answers a bad key with a numeric "cod" and the other errors with a string.
        return Reply.json(code, Reply.obj("cod", code == 401 ? (Object) code : String.valueOf(code), "message", message));
    }
}
